/*
 * Extends the base texture with a frame count and a layer count, both starting at 1, and exposes
 * the pixel width and height that the parent class holds. Sprite divides the width by the frame
 * count to get the width of a single frame.
 */
package adn.gfx;

import android.content.res.Resources;

public class AnimatedTexture extends Texture
{
	/**
	 * Starts at 1 so that dividing the texture width by this count gives the full width when no
	 * frames are set.
	 */
	private int m_nTotalFrames = 1;
	private int m_nTotalLayers = 1;
	
	public AnimatedTexture(Resources resources, int _resourceId, boolean compressed, int minFilter, int magFilter, int wrapS, int wrapT) {
		super(resources, _resourceId, compressed, minFilter, magFilter, wrapS, wrapT);
	}
	
	public void setTotalFrames(int _totalFrames){
		m_nTotalFrames = _totalFrames;
	}
	
	public int getTotalFrames(){
		return m_nTotalFrames;
	}
	
	public void setTotalLayers(int _totalLayers){
		m_nTotalLayers = _totalLayers;
	}
	
	public int getTotalLayers(){
		return m_nTotalLayers;
	}
	
	public int getWidth(){
		return m_nWidth;
	}
	
	public int getHeight(){
		return m_nHeight;
	}
	
}
