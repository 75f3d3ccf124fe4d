package adn.topdown.engine;

import adn.gfx.Texture;
import adn.topdown.managers.TextureManager;

import android.opengl.GLES20;
import android.util.Log;

import java.util.HashMap;

/**
 * Render to textures instead of the screen
 */
public class TextureRenderer {

    /** reference to the current instance of the texture renderer **/
    private static TextureRenderer instance = null;

    /** gets the current instance of the texture renderer **/
    public static TextureRenderer GetInstance(){ return instance; }

    /** single frame buffer to draw to **/
    private int[] m_arrFrameBuffers = new int[1];

    /** single texture to write to **/
    private int[] m_arrTextures = new int[1];

    /**
     * Holds a placeholder texture so endDraw can register something even before createBuffer has
     * run.
     */
    private Texture m_renderTexture = null;

    /** storage for texture handles **/
    private HashMap<Integer, Integer> m_mapTextures;

    //region setup

    public TextureRenderer(){
        Log.d("TextureRenderer", "TextureRenderer");

        // Only the first renderer becomes the static instance; later ones are not reachable
        // through GetInstance.
        if(instance == null)
            instance=this;

        //create an instance so the endDraw method can use this
        m_renderTexture = new Texture(0);
        m_mapTextures = new HashMap<Integer, Integer>();
    }

    /**
     * create the frame buffer and texture to draw to
     * @param _width
     * @param _height
     */
    public void createBuffer(int _width, int _height){
        //create the frame buffer
        GLES20.glGenFramebuffers(1, m_arrFrameBuffers, 0);
        // Bound here so the attach below targets this buffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, m_arrFrameBuffers[0]);

        //create the texture
        GLES20.glGenTextures(1, m_arrTextures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_arrTextures[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D,
                0, GLES20.GL_RGBA,
                _width, _height,
                0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);

        //bind the texture to the frame buffer
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
                GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D,
                m_arrTextures[0],
                0);

        //unbind the frame buffer to avoid messing it up later
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // Points the shared render texture at the newly created GL texture.
        m_renderTexture = new Texture(m_arrTextures[0]);
    }

    /** delete the frame buffer **/
    public void deleteBuffer(){
        // Only the frame buffer is deleted; its texture stays alive because endDraw handed it over
        // to the texture map.
        GLES20.glDeleteFramebuffers(1, m_arrFrameBuffers, 0);
    }

    /**
     * delete a texture that is no longer required
     * @param id unique id of the texture
     */
    public void deleteTexture(int id){
        Log.d("TextureRenderer", "deleteTexture "+id);
        // Ids not created through endDraw are ignored.
        if(m_mapTextures.containsKey(id)){
            GLES20.glDeleteTextures(1, new int[] { m_mapTextures.get(id) }, 0);
            m_mapTextures.remove(id);
        }
    }

    //endregion

    //region render to texture

    /**
     * redraw the frame buffer
     * @param _width
     * @param _height
     */
    public void startDraw(int _width, int _height){
        // Each sized draw makes a new buffer and texture, so earlier results keep their own
        // textures.
        if(m_arrFrameBuffers[0]!=0)
            deleteBuffer();
        createBuffer(_width, _height);
        startDraw();
    }

    /**
     * render from the start of the frame buffer
     */
    public void startDraw(){
        // Reuses whatever buffer was created last, so the sized overload must have run once
        // before.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, m_arrFrameBuffers[0]);

        //clear to transparent
        GLES20.glClearColor(0,0,0,0);

        //clear the buffer
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    /**
     * finshed with the writing to the frame buffer
     * @param textureId the unique texture name to use
     */
    public void endDraw(int textureId){
        Log.d("TextureRenderer", "endDraw "+textureId);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // Blocks until drawing completes so the texture is complete before it is used elsewhere.
        GLES20.glFinish();

        //add the texture to the texture map

        TextureManager.GetInstance().put(textureId, //texture mapping
                m_renderTexture);

        // Remembers the GL texture name so deleteTexture can free it by the same id.
        m_mapTextures.put(textureId, //internal mapping
                m_arrTextures[0]);
    }

    //endregion
}
