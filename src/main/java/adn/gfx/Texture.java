package adn.gfx;

import adn.framework.ShaderProgram;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.ETC1Util;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * A GL texture, either made from a drawable resource or wrapping a GL texture made elsewhere.
 * The image size is known after the first load even when no GL context is current yet; the
 * upload is retried on later loads until it succeeds.
 */
public class Texture
{
	protected int m_nWidth;
	protected int m_nHeight;

	private int m_nHandle;
	private Resources m_resources;
	private int m_nResourceId;
	private boolean m_bCompressed;
	private int m_nMinFilter, m_nMagFilter, m_nWrapS, m_nWrapT;

	/** wraps a texture that already lives in GL, such as a render target **/
	public Texture(int glHandle)
	{
		m_nHandle = glHandle;
	}

	public Texture(Resources resources, int resourceId, boolean compressed, int minFilter, int magFilter, int wrapS, int wrapT)
	{
		m_resources = resources;
		m_nResourceId = resourceId;
		m_bCompressed = compressed;
		m_nMinFilter = minFilter;
		m_nMagFilter = magFilter;
		m_nWrapS = wrapS;
		m_nWrapT = wrapT;
	}

	/**
	 * Decodes and uploads the resource unless it is already in GL.
	 * @return whether the texture is in GL
	 */
	public boolean load()
	{
		if (m_nHandle != 0)
			return true;
		if (m_resources == null)
			return false;

		// A compressed texture skips decoding. Its size comes from the ETC1 header instead.
		Bitmap bitmap = m_bCompressed ? null : BitmapFactory.decodeResource(m_resources, m_nResourceId);
		if (bitmap != null)
		{
			// The size is kept even if no GL name is made below.
			m_nWidth = bitmap.getWidth();
			m_nHeight = bitmap.getHeight();
		}

		int[] handles = new int[1];
		GLES20.glGenTextures(1, handles, 0);
		// Name 0 means there is no current context or generation failed. The handle stays 0, and
		// the next load decodes and tries again.
		if (handles[0] != 0)
		{
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handles[0]);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, m_nMinFilter);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, m_nMagFilter);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, m_nWrapS);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, m_nWrapT);
			if (bitmap != null)
				GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
			else
				loadCompressed();
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
			m_nHandle = handles[0];
		}

		// GL has copied the pixels by now. A bitmap whose upload did not happen is decoded again
		// on the next load.
		if (bitmap != null)
			bitmap.recycle();
		return m_nHandle != 0;
	}

	private void loadCompressed()
	{
		InputStream stream = m_resources.openRawResource(m_nResourceId);
		try
		{
			ETC1Util.ETC1Texture etc1 = ETC1Util.createTexture(stream);
			m_nWidth = etc1.getWidth();
			m_nHeight = etc1.getHeight();
			// Where ETC1 is not supported, ETC1Util decompresses to RGB 5-6-5 instead.
			ETC1Util.loadTexture(GLES20.GL_TEXTURE_2D, 0, 0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, etc1);
			stream.close();
		}
		catch (IOException e)
		{
			Log.e("Texture", "Could not load compressed texture " + m_nResourceId + " " + e.getMessage());
		}
	}

	/** releases the GL texture; a resource texture can be loaded again afterwards **/
	public void unload()
	{
		if (m_nHandle != 0)
			GLES20.glDeleteTextures(1, new int[] { m_nHandle }, 0);
		m_nHandle = 0;
	}

	public void bind(int textureUnit, ShaderProgram program, String samplerName)
	{
		GLES20.glActiveTexture(textureUnit);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_nHandle);
		// The sampler takes a unit index, not the enum: GL_TEXTURE2 gives 2. The program must be
		// in use for the uniform to apply.
		GLES20.glUniform1i(program.getUniformLocation(samplerName), textureUnit - GLES20.GL_TEXTURE0);
	}

	public void unbind(int textureUnit)
	{
		GLES20.glActiveTexture(textureUnit);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	}
}
