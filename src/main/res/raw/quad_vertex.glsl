uniform mat4 uMVPMatrix;
uniform vec4 uvOffset;
uniform bool uInvertCoord;
attribute vec4 aPosition;
attribute vec2 aTextureCoord;
varying vec2 vTextureCoord;

void main() {
    gl_Position = uMVPMatrix * aPosition;
    // uvOffset holds u min, u max, v min and v max of the frame
    vec2 uv = vec2(mix(uvOffset.x, uvOffset.y, aTextureCoord.x),
                   mix(uvOffset.z, uvOffset.w, aTextureCoord.y));
    if (uInvertCoord)
        uv.y = 1.0 - uv.y;
    vTextureCoord = uv;
}
