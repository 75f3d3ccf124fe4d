package adn.topdown.engine;

import adn.framework.ResourceHelper;
import adn.framework.Shader;
import adn.framework.ShaderManager;
import adn.framework.ShaderProgram;
import adn.framework.VertexBuffer;
import adn.gfx.AnimatedTexture;
import adn.gfx.RendererBase;
import adn.gfx.Sprite;
import adn.gfx.Texture;
import adn.gfx.Vector3;
import adn.topdown.managers.ScreenManager;
import adn.topdown.managers.TextureManager;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * generic renderer for a top down type game incl. platformer
 */
public class TopDownRenderer extends RendererBase {
    private static String TAG = "TopDownRenderer";

    /** reference to the external rendering object **/
    IRenderableObject m_externalRenderingObject;

    /** default shader used to render all objects on the screen **/
    private ShaderProgram m_shaderDefault;

    /** projection matrix **/
    private float[] m_mProjection = new float[16];

    /** view matrix **/
    private float[] m_mView = new float[16];

    /** model-view-projection matrix **/
    private float[] m_mMvp = new float[16];

    /** model-view matrix, kept apart from the MVP so multiplyMM never writes into an operand **/
    private float[] m_mModelView = new float[16];

    /** matrix to transform the sprite vertex **/
    private float[] m_mModel = new float[16];

    /** storage for the previous tick update **/
    public long m_nPreviousTime;

    /** store the viewport size **/
    public int m_nWidth, m_nHeight;
    /**
     * Set by every resetViewport call; passed to the shader as uInvertCoord for each sprite.
     */
    public boolean m_bInvertTexture;

    /** id of vertex and fragment shader **/
    public int m_vshader, m_fshader;

    /** set the shader ids **/
    public void setShaderResources(int vshader, int fshader){
        m_vshader = vshader;
        m_fshader = fshader;
    }


    public TopDownRenderer(Context context, IRenderableObject _externalRenderingObject) {
        super(context);

        Log.d(TAG, "RendererTest");

        m_externalRenderingObject = _externalRenderingObject;

        // Create an OpenGL ES 2.0 context
        setEGLContextClientVersion(2);

        // Set the Renderer for drawing on the GLSurfaceView
        setRenderer(this);

        // Render the view continuously
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    //region initialization

    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        Log.d(TAG, "onSurfaceCreated");

        //release existing resources from previous loads
        ShaderManager.GetInstance().unloadAll();
        ShaderManager.GetInstance().cleanUp();
        // The GL context was recreated, so old handles are invalid and are dropped before
        // reloading.
        TextureManager.GetInstance().unloadAll();
        TextureManager.GetInstance().cleanUp();

        loadShaders();

        //basic shaders
        if(m_shaderDefault != null)
            m_shaderDefault.load();

        //free up memory
        ShaderManager.GetInstance().unloadAllShaders();

        // Set the camera position (View matrix)
        Matrix.setLookAtM(m_mView, 0,
                0, 0, 2,
                0f, 0f, 0f,
                0f, -1f, 0.0f);

        //store the creation time for updates
        m_nPreviousTime = SystemClock.uptimeMillis();
    }

    /** update the viewport **/
    public void resetViewport(){
        // Reuses the stored size and always turns inversion off.
        resetViewport(m_nWidth, m_nHeight, false, false);
    }

    /**
     * resolve the viewport dimensions
     * @param _width
     * @param _height
     * @param _inverseTexture whether to invert the vertical texture coordinates or not
     */
    public void resetViewport(int _width, int _height, boolean storeValues, boolean _inverseTexture){
        //update stored dimensions
        if(storeValues){
            m_nWidth = _width;
            m_nHeight = _height;
        }

        //determine possible dimensions of a 2d map
        GLES20.glViewport(0, 0, _width, _height);

        float scale = ScreenManager.FIXED_SCALE;
        // The frustum spans plus or minus FIXED_SCALE vertically; for example 1920 by 1080 with
        // scale 1 gives a half width of about 1.78.
        float ratio = _width*scale / _height;
        Matrix.frustumM(m_mProjection, 0, -ratio, ratio, -scale, scale, 1f, 100);

        m_bInvertTexture = _inverseTexture;
    }

    public void onSurfaceChanged(GL10 unused, int width, int height) {
        Log.d(TAG, "onSurfaceChanged");

        //release any stored resources
        ShaderManager.GetInstance().cleanUp();

        // Stores the size so the no-argument resetViewport can restore it.
        resetViewport(width, height, true, false);
    }

    //endregion

    public void onDrawFrame(GL10 unused) {
        //determine the elapsed time
        long nCurrentTime = SystemClock.uptimeMillis();
        // The first frame's dt counts from surface creation.
        long dt = nCurrentTime - m_nPreviousTime;
        m_nPreviousTime = nCurrentTime;

        // Redraw background color
        GLES20.glClearColor(0.0f, .2f, .2f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        //allow transparency
        GLES20.glEnable(GLES20.GL_BLEND);
        // ONE rather than SRC_ALPHA assumes textures with premultiplied alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        //render the external object
        m_externalRenderingObject.render(this, dt);

        //disable transparency
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * render a simple sprite texture using the default view matrix and projection matrix
     * @param sprite texture to render
     */
    public void renderSprite(Sprite sprite){
        //render the sprite on the top layer with some default matrices
        renderSprite(sprite, m_mView, m_mProjection);
    }

    /**
     * render a rectangle with a simple texture
     * @param sprite
     */
    public void renderSprite(Sprite sprite, float [] matView, float [] matProjection){
        // A null sprite is logged and skipped rather than thrown.
        if(sprite == null){
            Log.e(TAG, "Could not find sprite ");
            return;
        }

        //get the texture/sprite
        Texture texture = TextureManager.GetInstance().get(sprite.getTexture());

        if(texture==null){
            Log.e(TAG, "Could not find texture : "+sprite.getTexture());
            return;
        }

        // Loads the texture lazily on first draw from the GL thread.
        texture.load();

        //load the sprite shader
        m_shaderDefault.use();

        // The rotation angle is given in degrees, as setRotateM expects.
        float angle = sprite.getRotation();
        Vector3 position = sprite.getPosition();
        Vector3 uvOffset = sprite.getUvOffset();
        Vector3 colour = sprite.getColour();

        VertexBuffer buffer = sprite.getBuffer();

        float[] rotation = new float[16];
        float[] translation = new float[16];

        //translate without rotating
        Matrix.setRotateM(translation, 0, 0, 0, 0, 1.0f);
        // Z is fixed at 1 with the camera at 2, so sprite depth has no effect on placement.
        Matrix.translateM(translation, 0, position.X, position.Y, 1.0f);

        //set the rotation
        Matrix.setRotateM(rotation, 0, angle, 0, 0, 1.0f);

        //rotate then translate
        Matrix.multiplyMM(m_mModel, 0, translation, 0, rotation, 0);

        //calculate the model-view matrix by combinding with the view matrix
        Matrix.multiplyMM(m_mModelView, 0, matView, 0, m_mModel, 0);

        //also combine with the projection matrix
        Matrix.multiplyMM(m_mMvp, 0, matProjection, 0, m_mModelView, 0);

        float uvWidth = 1f;
        float uvHeight = 1f;
        float uvOffsetX = uvOffset.X;
        float uvOffsetY = uvOffset.Y;

        //support animated textures split into frames and layers
        if(texture instanceof AnimatedTexture){
            AnimatedTexture animTexture = (AnimatedTexture)texture;

            //determine the uv offsets from the current frame and layer
            // in uv space range 0-1
            if(animTexture.getTotalFrames() > 1){
                // Frames run across and layers run down the texture; with 4 frames and 2 layers
                // each cell is 0.25 by 0.5.
                uvWidth = 1/(float)animTexture.getTotalFrames();
                uvHeight = 1 / (float) animTexture.getTotalLayers();

                // The modulo makes the frame index wrap to the frame count.
                uvOffsetX += sprite.getCurrentFrame()%animTexture.getTotalFrames()*(uvWidth);
                uvOffsetY += sprite.getCurrentLayer()*(uvHeight);
            }
        }

        //pass variables to shader
        texture.bind(GLES20.GL_TEXTURE0, m_shaderDefault, "sTexture");
        GLES20.glUniform4f(m_shaderDefault.getUniformLocation("uvOffset"),
                uvOffsetX, uvOffsetX+uvWidth, uvOffsetY, uvOffsetY+uvHeight);
        GLES20.glUniformMatrix4fv(m_shaderDefault.getUniformLocation("uMVPMatrix"), 1, false, m_mMvp, 0);
        GLES20.glUniform1i(m_shaderDefault.getUniformLocation("uInvertCoord"), m_bInvertTexture?1:0);

        GLES20.glUniform4f(m_shaderDefault.getUniformLocation("uColour"),
                colour.X, colour.Y, colour.Z, sprite.getAlpha());

        //render the vertex buffer
        buffer.bind(m_shaderDefault, "aPosition", "aTextureCoord");
        buffer.draw(GLES20.GL_TRIANGLES);
        buffer.unbind(m_shaderDefault, "aPosition", "aTextureCoord");

        //unbind texture
        texture.unbind(GLES20.GL_TEXTURE0);
    }

    /**
     * load the shaders
     */
    private void loadShaders(){
        // A failure leaves m_shaderDefault null, so renderSprite would throw on use.
        try {
            ShaderManager shaderManager = ShaderManager.GetInstance();

            //store the shaders
            Shader vshader = shaderManager.createVertexShader(
                    ResourceHelper.loadRawString(openResource(m_vshader))
            );
            Shader fshader = shaderManager.createFragmentShader(
                    ResourceHelper.loadRawString(openResource(m_fshader))
            );

            //create the default shader program
            m_shaderDefault = new ShaderProgram(vshader, fshader);
        }
        catch(Exception ex){
            //will dislpay a blank screen. nothing else to do
            Log.e(TAG, "Unable to load shaders from resources "+ex.toString());
        }
    }
}
