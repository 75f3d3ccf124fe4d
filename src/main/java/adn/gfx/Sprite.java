/*
 * Wraps a Quad with the per-instance draw state: texture id, position, UV offset, colour, alpha,
 * rotation, animation frame and layer, depth and speed. Vertices are built around the origin, and
 * the position is kept separately. compareTo orders sprites by depth. getBuffer turns the vertices
 * into a vertex buffer the first time it is called and caches it.
 */
package adn.gfx;

import adn.framework.TextureManager;
import adn.framework.VertexBuffer;

public class Sprite extends Quad implements Comparable<Sprite>
{
	private int m_nTextureId;
	private VertexBuffer m_buffer;
	
	protected Vector3 m_vecPosition;
	protected Vector3 m_vecUvOffset;
	private Vector3 m_vecColour;
	
	private float m_fAlpha = 1.0f;
	private float m_fWidth;
	private float m_fHeight;
	private float m_fRotation;
	private int m_nCurrentFrame;
	private int m_nCurrentLayer;
	private int m_nDepth;
	private Vector3 m_vecSpeed;
		
	/**
	 * Leaves position, colour, UV offset and speed null, and Vertices as four null entries from
	 * Quad's constructor.
	 */
	public Sprite() {
	}
	
	/**
	 * The texture id must map to an AnimatedTexture, or the cast throws. For example, a 256×64
	 * texture with 4 frames gives a 64-pixel frame width and an aspect of 1, so width = height =
	 * radius. These values are half-extents for GetQuadArray.
	 */
	public Sprite(int textureId, float radius) {
		
		Radius = radius;
		setTexture(textureId);
		
		AnimatedTexture texture = (AnimatedTexture)TextureManager.GetInstance().get(textureId);
		m_fWidth = texture.getWidth() / texture.getTotalFrames(); 
		m_fHeight = texture.getHeight();
		
		float aspect = m_fWidth / m_fHeight;
		
		m_fWidth = aspect * radius;
		m_fHeight = radius;
		
		m_vecPosition = Vector3.Zero();
		m_vecUvOffset = Vector3.Zero();
		m_nCurrentLayer = 0;
		m_vecColour = Vector3.One();
		
		Vertices = Vertex.GetQuadArray(m_fWidth,m_fHeight,false);
	}
	
	public Sprite(Vector3 _center, float radius, boolean invertX)
	{
		Radius = radius;
		Vertices = Vertex.GetQuadArray(radius,radius,invertX);
		// Stores the caller's vector itself, so later changes to it move this sprite; setPosition
		// behaves the same way.
		m_vecPosition = _center;
		m_vecUvOffset = Vector3.Zero();
		m_nDepth = 0;
		m_nCurrentLayer = 0;
		m_vecColour = Vector3.One();
	}
	
	public Sprite(Vertex A, Vertex B, Vertex C, Vertex D)
	{
		super(A,B,C,D);
		m_vecPosition = Vector3.Zero();
		m_vecUvOffset = Vector3.Zero();
		m_nCurrentLayer = 0;
		m_vecColour = Vector3.One();
	}
	
	public Sprite(float width, float height)
	{
		this(width, height, false);
	}
	
	/**
	 * Radius is not set on this path, so it stays 0 and intersects uses only the other sprite's
	 * radius.
	 */
	public Sprite(float width, float height, boolean invertX)
	{
		this(Vertex.GetQuadArray(width,height,invertX));
		m_fWidth = width;
		m_fHeight = height;
	}
	
	public Sprite(Vertex[] arrV)
	{
		this(arrV[0],arrV[1],arrV[2],arrV[3]);
	}
	
	public Sprite(Vector3 _center, float radius)
	{
		this(_center,radius,false);
	}
	
	public int getDepth()
	{
		return m_nDepth;
	}
	
	public void setDepth(int _depth)
	{
		m_nDepth = _depth;
	}
	
	public Vector3 getSpeed()
	{
		return m_vecSpeed;
	}
	
	public void setSpeed(Vector3 _speed)
	{
		m_vecSpeed = _speed;
	}
	
	public float getAlpha()
	{
		return m_fAlpha;
	}
	
	public void setAlpha(float _alpha)
	{
		m_fAlpha = _alpha;
	}
	
	/**
	 * Builds the buffer only once. Later vertex changes are not reflected, because updateBuffer is
	 * private and runs only while m_buffer is null. ToArray also overwrites the vertex normals.
	 */
	public VertexBuffer getBuffer()
	{
		if(m_buffer == null) {
			updateBuffer();
		}
		
		return m_buffer;
	}
	
	private void updateBuffer()
	{
		m_buffer = new VertexBuffer(ToArray(),new short[] {},true);
	}
	
	public float getWidth()
	{
		return m_fWidth;
	}
	
	public float getHeight()
	{
		return m_fHeight;
	}
	
	public Vector3 getPosition()
	{
		return m_vecPosition;
	}
	
	public float getRotation()
	{
		return m_fRotation;
	}
	
	public void setPosition(Vector3 _position)
	{
		m_vecPosition = _position;
	}
	
	public void setRotation(float _rotation)
	{
		m_fRotation = _rotation;
	}
	
	public int getTexture()
	{
		return m_nTextureId;
	}
	
	public void setTexture(int _textureResourceId)
	{
		m_nTextureId = _textureResourceId;
	}
	
	public void setCurrentFrame(int _currentFrame)
	{
		m_nCurrentFrame = _currentFrame;
	}
	
	public int getCurrentFrame()
	{
		return m_nCurrentFrame;
	}
	
	public void setCurrentLayer(int _currentLayer)
	{
		m_nCurrentLayer = _currentLayer;
	}
	
	public int getCurrentLayer()
	{
		return m_nCurrentLayer;
	}
	
	public Vector3 getUvOffset()
	{
		return m_vecUvOffset;
	}
	
	public void setUvOffset(Vector3 _uvOffset)
	{
		m_vecUvOffset = _uvOffset;
	}
	
	/**
	 * Does a box test on X and Y only, with strict inequality. For example, radii 1 and 2 with f =
	 * 0.5 give a limit of 1.5, so positions 1 apart on both axes intersect, while a gap of exactly
	 * 1.5 does not.
	 */
	public boolean intersects(Sprite s, float f)
	{
		Vector3 spos = s.getPosition();
		
		float halfRadius = (this.Radius + s.Radius) * f;
		
		return (Math.abs(m_vecPosition.X - spos.X) < halfRadius)  &&
			   (Math.abs(m_vecPosition.Y - spos.Y) < halfRadius);
		
	}
	
	public boolean intersects(Sprite s)
	{
		return intersects(s,1.0f);
	}

	/**
	 * Sorts ascending by depth; sprites of equal depth compare as 0 whatever their other state.
	 */
	public int compareTo(Sprite otherSprite) 
	{
		int otherDepth = otherSprite.getDepth();
		
		if(m_nDepth < otherDepth)
			return -1;
		else if(m_nDepth > otherDepth)
			return 1;
		
		return 0;
		
		
	}

	public void setColour(Vector3 _colour)
	{
		m_vecColour = _colour;
	}
	
	public Vector3 getColour()
	{
		return m_vecColour;
	}
	
}
