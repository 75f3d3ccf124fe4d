package adn.framework;

import adn.gfx.Texture;

import android.util.SparseArray;

import java.util.Vector;

/**
 * Textures by id, plus the render textures and frame buffers made through it.
 */
public class TextureManager
{
	/**
	 * Protected and static so it can be replaced or cleared from outside.
	 */
	protected static TextureManager instance = null;

	protected SparseArray<Texture> m_arrTextures;

	private final Vector<RenderTexture> m_arrRenderTextures = new Vector<RenderTexture>();
	private final Vector<FrameBuffer> m_arrFrameBuffers = new Vector<FrameBuffer>();

	public static TextureManager GetInstance()
	{
		if (instance == null)
			instance = new TextureManager();
		return instance;
	}

	public Texture get(int id)
	{
		// A null map means nothing has been put yet.
		return m_arrTextures == null ? null : m_arrTextures.get(id);
	}

	public void put(int id, Texture texture)
	{
		if (m_arrTextures == null)
			m_arrTextures = new SparseArray<Texture>();
		// Putting an id that is already used replaces the entry without unloading the old texture.
		m_arrTextures.put(id, texture);
	}

	/** releases every texture from GL; those made from resources load again on their next use **/
	public void unloadAll()
	{
		if (m_arrTextures != null)
			for (int i = 0; i < m_arrTextures.size(); i++)
				m_arrTextures.valueAt(i).unload();
		// Frame buffers are deleted before the render textures they have attached.
		for (FrameBuffer frameBuffer : m_arrFrameBuffers)
			frameBuffer.unload();
		for (RenderTexture renderTexture : m_arrRenderTextures)
			renderTexture.unload();
	}

	/** forgets the render textures and frame buffers, which belong to the old GL context **/
	public void cleanUp()
	{
		// Call after unloadAll. Render textures do not reload themselves, so their owners must
		// create new ones.
		m_arrFrameBuffers.clear();
		m_arrRenderTextures.clear();
	}

	public RenderTexture createRenderTexture(int width, int height)
	{
		RenderTexture renderTexture = new RenderTexture(width, height);
		m_arrRenderTextures.add(renderTexture);
		return renderTexture;
	}

	public FrameBuffer createFrameBuffer(RenderTexture renderTexture)
	{
		FrameBuffer frameBuffer = new FrameBuffer(renderTexture);
		m_arrFrameBuffers.add(frameBuffer);
		return frameBuffer;
	}
}
