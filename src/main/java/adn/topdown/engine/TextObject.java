package adn.topdown.engine;

import adn.gfx.Colour;
import adn.gfx.Sprite;
import adn.gfx.Vector3;
import adn.topdown.managers.SpriteManager;
import adn.topdown.managers.TextManager;

/** static text rendered on the screen as a sprite **/
public class TextObject extends GameObject implements IRenderableObject, ITerminableObject {
    /** scale of the text **/
    private float m_fScale;

    /** text to render **/
    private String m_strText;

    /** dimensions of the text when rendered **/
    protected float m_fWidth;
    /**
     * Width and height are scaled from the measured text by the font size over 120 and 80
     * respectively.
     */
    protected float m_fHeight;

    /**
     * Create a new instance of TextObject
     * @param _center
     * @param _fontSize
     * @param _text
     */
    public TextObject(TopDownRenderer renderer, Vector3 _center, int _fontSize, String _text){
        // Defaults to drawing through the sprite manager.
        this(renderer, _center, _fontSize, _text, true);
    }

    /**
     *
     * @param _center
     * @param _text
     * @param addToSpriteManager whether the Text Object iwll draw itself or not
     */
    public TextObject(TopDownRenderer renderer, Vector3 _center, int _fontSize, String _text, boolean addToSpriteManager, Colour _colour, int depth){
        // Depth is set after the chained constructor has already called init with the popup depth,
        // so this value wins.
        this(renderer, _center, _fontSize, _text, addToSpriteManager, _colour);
        m_baseSprite.setDepth(depth);
    }

    public TextObject(TopDownRenderer renderer, Vector3 _center, int _fontSize, String _text, boolean addToSpriteManager, Colour _colour){
        this(renderer, _center, _fontSize, _text, addToSpriteManager);
        // A null colour keeps the sprite's default colour.
        if(_colour != null)
            m_baseSprite.setColour(_colour);
    }

    public TextObject(TopDownRenderer renderer, Vector3 _center, int _fontSize, String _text, Colour _colour, int depth){
        this(renderer, _center, _fontSize, _text, true, _colour);
        m_baseSprite.setDepth(depth);
    }

    public TextObject(TopDownRenderer renderer, Vector3 _center, int _fontSize, String _text, Colour _colour){
        this(renderer, _center, _fontSize, _text, true, _colour);
    }

    /**
     *
     * @param _center
     * @param _fontSize
     * @param _text
     * @param addToSpriteManager whether the Text Object iwll draw itself or not
     */
    public TextObject(TopDownRenderer renderer, Vector3 _center, int _fontSize, String _text, boolean addToSpriteManager){
        super();
        m_strText = _text;

        //measure the text to determine how big to make the bitmap texture
        Vector3 textScale = TextManager.GetInstance().measureText(_text, _fontSize);
        // For example, text measured 240 by 40 at size 60 gives a 120 by 30 sprite.
        m_fWidth = textScale.X*_fontSize/120f;
        m_fHeight = textScale.Y*_fontSize/80f;

        //create the base sprite
        m_baseSprite = new Sprite(
                m_fWidth,
                m_fHeight,
                true);
        m_baseSprite.setPosition(_center);
        m_baseSprite.setUvOffset(new Vector3(0,0,0));

        if(addToSpriteManager){
            // Added before the texture exists, so the manager may draw it for a frame before
            // setTexture runs.
            SpriteManager.GetInstance().add(m_baseSprite);
        }

        //get the texture from the texture manager
        int textureId = TextManager.GetInstance().getStringTexture(renderer, _text, textScale);
        // Must run on the GL thread since the texture is rendered through GL.
        m_baseSprite.setTexture(textureId);

        // A depth of -1 with the popup depth, ahead of any depth passed to another constructor.
        init(_center, -1, SpriteManager.POPUP_DEPTH, addToSpriteManager);
    }

    public void terminate(){
        // Guards the delete so repeated terminate calls free the GL texture only once.
        if(!m_bTerminated){
            TextureRenderer.GetInstance().deleteTexture(m_baseSprite.getTexture());
        }

        // Locks the manager so removal cannot overlap another thread iterating its sprites.
        synchronized (SpriteManager.GetInstance()){
            SpriteManager.GetInstance().remove(m_baseSprite);
        }

        //set the terminated flag
        super.terminate();
    }

    public void render(TopDownRenderer renderer, long dt){
        renderer.renderSprite(m_baseSprite);
    }
}
