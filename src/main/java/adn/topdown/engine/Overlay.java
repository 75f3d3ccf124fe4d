package adn.topdown.engine;

import adn.gfx.Sprite;
import adn.gfx.Vector3;
import adn.topdown.managers.SpriteManager;

/**
 * Generic full screen overlay sprite.  can change depending on what data is supplied
 */
public class Overlay implements IRenderableObject, IUpdateableObject {

    /** base sprite **/
    protected Sprite m_baseSprite;

    /**
     * Only read back through getTag; the overlay itself never uses it.
     */
    protected String m_strTag;

    /** texture id for drawable resource **/
    protected int m_nTextureId;

    /** scale of the overlay **/
    protected float m_fScale;

    /** starting position of the overlay **/
    protected Vector3 m_vecPosition;

    /** whether this overlay still needs to be created **/
    protected boolean m_bFirstLoad;

    /** data to queue up until the GL thread has switched to this overlay instance **/
    protected Object m_objQueuedData;

    /** whether the overlay is flagged as visible **/
    protected boolean m_bVisible;

    /**
     * Create a new full screen overlay
     * @param tag name to refer to the overlay as in a list
     * @param position the position to place the overlay, with X and Y for the coordinates, and Z for scale
     * @param texture texture resource id
     */
    public Overlay(String tag, Vector3 position, int texture){
        m_strTag = tag;
        m_vecPosition = position;
        m_nTextureId = texture;
        // Z of the position doubles as the sprite scale, so the same vector sets both placement
        // and size.
        m_fScale = position.Z;
        m_bFirstLoad = true;

        m_objQueuedData = null;
        m_bVisible = false;
    }

    /** get the tag used to refer to this overlay **/
    public String getTag(){
        return m_strTag;
    }

    //region data

    /**
     * store data for the GL thread to use
     * @param _data data to apply on the next render
     */
    public void setData(Object _data){
        // Only stores the data; it is applied on the next render so GL work stays on the GL
        // thread, and a later call before then replaces it.
        m_objQueuedData = _data;
    }

    /**
     * custom method to set data when needing to start all OpenGL related actions from the GL thread
     * @param _data the queued data
     */
    public void setData(TopDownRenderer renderer, Object _data){
    }

    //endregion

    //region set up/ ticks

    /**
     * load any data if it hasn't been done already
     */
    public void loadData(TopDownRenderer renderer){
        //create the base sprite
        m_baseSprite = new Sprite(m_nTextureId,
                m_fScale);
        m_baseSprite.setPosition(m_vecPosition);
        // One below the overlay depth, leaving the overlay depth for content drawn over the base.
        m_baseSprite.setDepth(SpriteManager.OVERLAY_DEPTH-1);

        // Cleared after the sprite exists, so a subclass that calls super here gets its own setup
        // run once.
        m_bFirstLoad = false;
    }

    public void update(long dt){

    }

    public void render(TopDownRenderer renderer, long dt){
        // The sprite is created lazily on the first render, so nothing is drawn on any thread
        // before the GL context is ready.
        if(m_bFirstLoad){
            loadData(renderer);
        }

        // Applied after loadData so subclasses can rely on the base sprite existing; the field is
        // cleared so each piece of data is applied once.
        if(m_objQueuedData != null){
            setData(renderer, m_objQueuedData);
            m_objQueuedData = null;
        }

        // Drawn regardless of the visible flag; callers must check isVisible themselves.
        renderer.renderSprite(m_baseSprite);
    }

    /** hide the overlay **/
    public void hide(){
        m_bVisible = false;
    }

    /** show the overlay **/
    public void show(){
        m_bVisible = true;
    }

    /** get whether the overlay is visible or not **/
    public boolean isVisible(){
        return m_bVisible;
    }
    //endregion
}
