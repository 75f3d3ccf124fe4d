/*
 * A clickable button. It is either a plain textured sprite or a text label rendered to a texture,
 * with an optional background sprite behind it. The text constructors measure the string through
 * setText, which sets the width and height used for bounds. A background is made only when the
 * texture id is positive; it is sized from those measurements and drawn one depth below the label.
 * The highlight, disable and colour setters recolour both sprites. terminate deletes the label
 * texture and removes both sprites from SpriteManager.
 */
package adn.topdown.engine;

import adn.gfx.Colour;
import adn.gfx.Sprite;
import adn.gfx.Vector3;
import adn.topdown.managers.SpriteManager;
import adn.topdown.managers.TextManager;

public class ButtonObject extends GameObject implements IRenderableObject, ITerminableObject
{
	/**
	 * Stays null for buttons without a background; intersects and the colour setters check for
	 * this.
	 */
	private Sprite m_backgroundSprite = null;
	/**
	 * Set only by the text constructors; setText reads it to place the label.
	 */
	private Vector3 m_vecPosition = null;
	private Colour m_colour = Colour.White; 
	private int m_nFontSize = 0, m_nDepth = 0;
	private boolean m_bHighlighted = false, m_bDisabled = false;
	private String m_strAction, m_strParam;
	private Object m_objTag = null;
		
	public ButtonObject (Vector3 _center, int _texture, float _scale, int _depth)
	{
		m_baseSprite = new Sprite (_texture, _scale);
		m_baseSprite.setPosition (_center);
		m_fWidth = m_baseSprite.getWidth();
		m_fHeight = m_baseSprite.getHeight();
		// Health -1 makes the button non-destroyable. Width and height are set first so init
		// builds bounds from the sprite size.
		init (_center, -1 /*health*/, _depth, true /* add to drawing list */);
	}

	public ButtonObject (TopDownRenderer renderer, Vector3 _center, int _fontSize, String _text, int _texture, float _width, int _depth)
	{
		// Font size, position and depth must be stored before setText, which reads all three.
		m_nFontSize = _fontSize;
		m_vecPosition = _center;
		m_nDepth = _depth;
		setText (renderer, _text);
		if (_texture > 0)
		{
			// A NaN width means the measured text width is used. The background height is 80% of
			// the label height.
			m_backgroundSprite = new Sprite (Float.isNaN(_width) ? m_fWidth : _width, m_fHeight * 0.8f);
			m_backgroundSprite.setPosition (_center);
			m_backgroundSprite.setUvOffset (new Vector3 (0, 0, 0));
			m_backgroundSprite.setTexture (_texture);
			m_backgroundSprite.setDepth (_depth - 1);
			// These replace the bounds init built from the text. Horizontally they span plus or
			// minus the background width.
			m_vecMin = new Vector3 (_center);
			m_vecMax = new Vector3 (_center);
			m_vecMin.Add (new Vector3 (Float.isNaN(_width) ? -m_fWidth : -_width, -m_fHeight, 0));
			m_vecMax.Add (new Vector3 (Float.isNaN(_width) ? m_fWidth : _width, m_fHeight, 0));
			SpriteManager.GetInstance().add (m_backgroundSprite);
		}
	}

	public ButtonObject (TopDownRenderer renderer, Vector3 _center, int _fontSize, String _text, Colour _colour, int _texture, float _width, int _depth)
	{
		this (renderer, _center, _fontSize, _text, _texture, _width, _depth);
		// The colour is applied after delegation, so the label is first built with the default
		// white and then recoloured.
		if (m_baseSprite != null)
		{
			m_baseSprite.setColour (_colour);
			m_colour = _colour;
		}
	}

	public ButtonObject (TopDownRenderer renderer, Vector3 _center, int _fontSize, String _text, Colour _colour, int _texture, int _depth)
	{
		this (renderer, _center, _fontSize, _text, _texture, Float.NaN, _depth);
		if (m_baseSprite != null)
		{
			m_baseSprite.setColour (_colour);
			m_colour = _colour;
		}
	}

	public ButtonObject (TopDownRenderer renderer, Vector3 _center, int _fontSize, String _text, int _texture, int _depth)
	{
		this (renderer, _center, _fontSize, _text, _texture, Float.NaN, _depth);
	}

	public void setText (TopDownRenderer renderer, String _text)
	{
		Vector3 textSize = TextManager.GetInstance().measureText (_text, m_nFontSize);
		// Display size is scaled from the measured size by the font size. For example, a measured
		// X of 60 at font 24 gives 60*24/120 = 12.
		m_fWidth = textSize.X * m_nFontSize / 120.0f;
		m_fHeight = textSize.Y * m_nFontSize / 80.0f;
		// The old text sprite and its texture are released first so repeated setText calls don't
		// leave stale sprites drawn.
		if (m_baseSprite != null)
		{
			SpriteManager.GetInstance().remove (m_baseSprite);
			TextureRenderer.GetInstance().deleteTexture (m_baseSprite.getTexture());
		}
		m_baseSprite = new Sprite (m_fWidth, m_fHeight, true /* text */);
		m_baseSprite.setPosition (new Vector3 (m_vecPosition));
		m_baseSprite.setUvOffset (new Vector3 (0, 0, 0));
		m_baseSprite.setColour (m_colour);
		int textureId = TextManager.GetInstance().getStringTexture (renderer, _text, textSize);
		m_baseSprite.setTexture (textureId);
		// init runs again on every setText, re-adding the sprite and resetting its bounds; a button
		// with a background keeps the background's bounds.
		Vector3 min = m_vecMin, max = m_vecMax;
		init (m_vecPosition, -1 /*health*/, m_nDepth, true /* add to drawing list */);
		if (m_backgroundSprite != null)
		{
			m_vecMin = min;
			m_vecMax = max;
		}
	}

	public void setAction (String _action, String _param)
	{
		m_strAction = _action;
		m_strParam = _param;
	}

	public String getAction ()
	{
		return m_strAction;
	}

	public void setTag (Object _object)
	{
		m_objTag = _object;
	}

	public Object getTag ()
	{
		return m_objTag;
	}

	public String getParam ()
	{
		return m_strParam;
	}

	public void setHighlighted ()
	{
		m_bHighlighted = !m_bHighlighted;
		setHighlighted (m_bHighlighted);
	}

	public void setHighlighted (boolean _highlighted)
	{
		// While disabled, highlight requests are ignored so the gray colour stays.
		if (!m_bDisabled)
		{
			m_bHighlighted = _highlighted;
			m_baseSprite.setColour (m_bHighlighted ? Colour.Red : m_colour);
			if (m_backgroundSprite != null)
				m_backgroundSprite.setColour (m_bHighlighted ? Colour.Red : m_colour);
		}
	}
	
	public void setDisabled (boolean _disabled)
	{
		m_bDisabled = _disabled;
		// Re-enabling restores m_colour, not the highlight colour.
		m_baseSprite.setColour (m_bDisabled ? Colour.Gray : m_colour);
		if (m_backgroundSprite != null)
			m_backgroundSprite.setColour (m_bDisabled ? Colour.Gray : m_colour);
	}

	public void setTextColour (Colour _colour)
	{
		m_colour = _colour;
		m_baseSprite.setColour (_colour);
	}

	public void setColour (Colour _colour)
	{
		setTextColour (_colour);
		if (m_backgroundSprite != null)
			m_backgroundSprite.setColour (_colour);
	}

	public boolean isDisabled ()
	{
		return m_bDisabled;
	}

	public void terminate ()
	{
		// The label texture is deleted only on the first call. The background removal and
		// super.terminate run on every call, and super only removes the label sprite once.
		if (!m_bTerminated)
		{
			TextureRenderer.GetInstance().deleteTexture (m_baseSprite.getTexture()); 
		}
		synchronized (SpriteManager.GetInstance())
		{
			SpriteManager.GetInstance().remove (m_backgroundSprite);
		}
		super.terminate ();
	}
	
	/**
	 * Empty because both sprites are drawn through SpriteManager.
	 */
	public void render (TopDownRenderer renderer, long elapsedTime) {}

	public boolean intersects (GameObject object)
	{
		// Uses the background's area when there is one, since it is larger than the label.
		return (m_backgroundSprite == null) ? m_baseSprite.intersects (object.getSprite()) : m_backgroundSprite.intersects (object.getSprite());
	}
}
