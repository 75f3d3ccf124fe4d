precision mediump float;
uniform sampler2D sTexture;
uniform vec4 uColour;
varying vec2 vTextureCoord;

void main() {
    // textures are premultiplied, so the alpha scales the colour as well
    gl_FragColor = texture2D(sTexture, vTextureCoord) * vec4(uColour.rgb * uColour.a, uColour.a);
}
