/*
 * Loads per-character glyph rectangles from an XML font description, scaled to fractions of the
 * font texture size, and uses them to measure strings and to draw a string into a new offscreen
 * texture. The constructor needs TextureManager to already hold the font texture and
 * ConstantManager to hold FORCE_POT, since loading reads both. measureText returns the texture
 * size to use, rounded to powers of two when needed, and puts the raw text width in Z;
 * getStringTexture takes that vector as its size.
 */
package adn.topdown.managers;

import adn.framework.MathUtil;
import adn.gfx.AnimatedTexture;
import adn.gfx.Sprite;
import adn.gfx.Vector3;
import adn.gfx.Vertex;
import adn.topdown.engine.TextObject;
import adn.topdown.engine.TextureRenderer;
import adn.topdown.engine.TopDownRenderer;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.util.Log;
import android.util.SparseArray;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TextManager {

  private static TextManager instance = null;
  /**
   * Next texture id to hand out; it is static, so ids keep rising across strings and instances.
   */
  private static int         TEXT_ID = 2000;
  /**
   * Converts sizes given as fractions into pixels, e.g. 0.0625 * 1024 = 64.
   */
  private static float       RESOLUTION = 1024.0f;
  
  private int                   m_nDefaultFont;
  private int                   m_nDefaultFontData;
  private SparseArray<CharacterData>    m_mapCharacterData;
  /**
   * True once the power-of-two decision is made. FORCE_POT settles it up front; otherwise
   * measureText queries the GL extension string on its first call, which needs a current GL
   * context.
   */
  private boolean               m_bNeedsPotSet = false;
  private boolean               m_bNeedsPowerOfTwo = false;
  
  /*
   * GetInstance
   */
  public static TextManager GetInstance() {
    return instance;
  }
  
  /*
   * TextManager
   */
  public TextManager(int _defaultFont, int _defaultFontData, Resources _resources) {
    Log.d("TextureRenderer", "TextureRenderer");

    if (instance == null)
      instance = this;

    m_nDefaultFont = _defaultFont;
    m_nDefaultFontData = _defaultFontData;
    m_mapCharacterData = new SparseArray<CharacterData>();
    
    if (ConstantManager.GetInstance().get("FORCE_POT").equalsIgnoreCase("TRUE")) {
      m_bNeedsPotSet = true;
      m_bNeedsPowerOfTwo = true;
    }
    
    loadCharacterArray(_resources);
  }
  
  /*
   * loadCharacterArray
   */
  private void loadCharacterArray(Resources _resources) {
    XmlPullParser xml = _resources.getXml(m_nDefaultFontData);
    CharacterData data = null;
    
    AnimatedTexture texture = (AnimatedTexture) TextureManager.GetInstance().get(m_nDefaultFont);
    float fWidth = texture.getWidth();
    float fHeight = texture.getHeight();
    
    try {
      int eventType = xml.getEventType();
      while (eventType != XmlPullParser.END_DOCUMENT) {
        if (eventType == XmlPullParser.START_TAG) {
          // Each character element starts a new record keyed by its first attribute parsed as an
          // integer; the x, y, width and height elements that follow fill in the most recent
          // record, so they must come after a character element.
          if (xml.getName().equalsIgnoreCase("character")) {
            data = new CharacterData();
            int id = Integer.parseInt(xml.getAttributeValue(0));
            m_mapCharacterData.put(id, data);
          } else if (xml.getName().equalsIgnoreCase("x")) {
            xml.next();
            // next() steps onto the text node, and the pixel value becomes a fraction of the
            // texture, e.g. 64 on a 512-wide texture gives 0.125.
            data.X = Integer.parseInt(xml.getText()) / fWidth;
          } else if (xml.getName().equalsIgnoreCase("y")) {
            xml.next();
            data.Y = Integer.parseInt(xml.getText()) / fHeight;
          } else if (xml.getName().equalsIgnoreCase("width")) {
            xml.next();
            data.Width = Integer.parseInt(xml.getText()) / fWidth;
          } else if (xml.getName().equalsIgnoreCase("height")) {
            xml.next();
            data.Height = Integer.parseInt(xml.getText()) / fHeight;
          }
        }
        eventType = xml.next();
      }
    } catch (XmlPullParserException e) {
      // A parse or read error stops loading; characters read before it stay in the map.
      Log.e("Level", "XmlPullParserException " + e.getMessage());
    } catch (IOException e) {
      Log.e("Level", "IOException " + e.getMessage());
    }
  }
  
  /*
   * getStringTexture
   */
  public int getStringTexture(TopDownRenderer _renderer, String _text, Vector3 _textureSize) {
    //  base this on the texture size
    int nWidth = (int) (_textureSize.X * RESOLUTION);
    // The text must be non-empty and its first character must have glyph data, or the offset below
    // fails on charAt(0) or on a null lookup.
    int nHeight = (int) (_textureSize.Y * RESOLUTION);
    
    //  set as draw target
    TextureRenderer.GetInstance().startDraw(nWidth, nHeight);
    
    float fCurrentHorizontalPosition = 0.0f;
    
    // Drawing targets the offscreen size until resetViewport() below restores the normal viewport.
    _renderer.resetViewport(nWidth, nHeight, false, true);
    // The start shifts left by twice the Z value (the raw text width from measureText) and right
    // by twice the first glyph's width.
    float fGlobalHorzontalOffset = -_textureSize.Z * 2.0f + m_mapCharacterData.get(_text.charAt(0)).Width * 2.0f;
    Vector3 vecGlobalStart = new Vector3(fGlobalHorzontalOffset, 0.0f, 0.0f);
    
    //  for each letter that we want
    for (int i = 0 ; i < _text.length() ; ++i) {
      //  create the quad for this character using the font data
      
      CharacterData data = m_mapCharacterData.get(_text.charAt(i));
      // The pen advances twice the glyph width before the quad is placed and again after it, so
      // glyphs 0.01 wide land at 0.02, 0.06 and 0.10. Characters without data add nothing and are
      // not drawn.
      if (data != null)
        fCurrentHorizontalPosition += data.Width * 2.0f;
      Vector3 vecPosition = Vector3.Add(vecGlobalStart, new Vector3(fCurrentHorizontalPosition, 0.0f, 0.0f));
      
      if (data != null) {
        // The texture V coordinate is flipped with 1 - Y - Height, converting the font data's
        // top-down Y into the texture's bottom-up coordinate.
        Vertex[] vecQuad = Vertex.GetQuadArray(data.Width * 2.0f, data.Height * 2.0f, true, data.X, 1.0f - data.Y - data.Height, data.Width, data.Height); 
        Sprite sprite = new Sprite(vecQuad);
        sprite.setPosition(vecPosition);
        sprite.setTexture(m_nDefaultFont);
        
        //  render the character
        _renderer.renderSprite(sprite);
      }
      
      //  update the positions
      if (data != null)
        fCurrentHorizontalPosition += data.Width * 2.0f;
    }

    //  reset the viewport
    _renderer.resetViewport();
    
    //  create a texture for it
    int nTextureId = TEXT_ID++; 
    // endDraw stores the offscreen drawing as a texture under the new id.
    TextureRenderer.GetInstance().endDraw(nTextureId);
    
    return nTextureId;
  }
  
  /*
   * measureTextInvariable
   */
  public Vector3 measureTextInvariable(String _text, int _size) {
    // Width adds 1.1 times each glyph width as spacing, and height is the tallest glyph: two
    // glyphs 0.02 wide give 0.044. Unknown characters add nothing.
    float fWidth = 0.0f;
    float fHeight = 0.0f;
    
    for (int i = 0 ; i < _text.length() ; ++i) {
      CharacterData data = m_mapCharacterData.get(_text.charAt(i));
      if (data != null) {
        fWidth += data.Width * 1.1f;
        fHeight = Math.max(fHeight, data.Height);
      }
    }
    
    return new Vector3(fWidth, fHeight, 0.0f);
  }
  
  /*
   * measureText
   */
  public Vector3 measureText(String _text, int _size) {
    //  figure out if we need power of twos
    if (!m_bNeedsPotSet) {
      // Power-of-two sizes are needed unless the driver lists the GL_OES_texture_npot extension.
      m_bNeedsPowerOfTwo = !(GLES20.glGetString(GLES20.GL_EXTENSIONS)).contains("GL_OES_texture_npot");
      m_bNeedsPotSet = true;
    }
    
    Vector3 vecLocal = measureTextInvariable(_text, _size);
    if (!m_bNeedsPowerOfTwo) {
      // Z carries the raw width in both branches, for getStringTexture's start offset.
      return new Vector3(vecLocal.X, vecLocal.Y, vecLocal.X);
    }
    
    int nWidth = (int) (vecLocal.X * RESOLUTION);
    int nHeight = (int) (vecLocal.Y * RESOLUTION);
    
    // E.g. a width of 0.044 gives 45 px, which rounds to 64 px and is returned as 0.0625.
    nWidth = MathUtil.powerOfTwo(nWidth);
    nHeight = MathUtil.powerOfTwo(nHeight);
    return new Vector3(nWidth / RESOLUTION, nHeight / RESOLUTION, vecLocal.X);
  }
  
  /*
   * addText
   */
  public TextObject addText(TopDownRenderer _renderer, Vector3 _position, String _text, int _size) {
    return new TextObject(_renderer, _position, _size, _text);
  }
  
  /**
   * One glyph's rectangle in the font texture, with every value a fraction of the texture's width
   * or height.
   */
  private class CharacterData {
    public float  X = 0.0f;
    public float  Y = 0.0f;
    public float  Width = 0.0f;
    public float  Height = 0.0f;
  }
}
