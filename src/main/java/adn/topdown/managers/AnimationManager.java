/*
 * Plays one-shot sprite animations. Each added sprite is also registered with SpriteManager and
 * stepped one frame per tick until it runs past its texture's frame count, then dropped from both
 * lists. The caller drives update with elapsed time; explosion adds the configured texture plus an
 * optional sound. Only the first constructed instance becomes the singleton.
 */
package adn.topdown.managers;

import adn.gfx.AnimatedTexture;
import adn.gfx.Sprite;
import adn.gfx.Vector3;

import android.util.Log;

import java.util.Vector;

public class AnimationManager
{
	private static AnimationManager instance;
	
	public static AnimationManager GetInstance()
	{
		return instance;
	}
	
	public Vector<Sprite> m_arrAnimations;
	private int m_nTextureId;
	private int m_nSoundId;
	
	/**
	 * The tick length is three times ScreenManager.FRAME_DURATION, truncated to int.
	 */
	private int m_nFrameRate = (int)ScreenManager.FRAME_DURATION * 3;
	private int m_nCounter = 0;
	
	public AnimationManager(int textureId, int soundId)
	{
		Log.i("AnimationManager", "AnimationManager");
		if (instance == null)
			instance = this;
		
		m_nTextureId = textureId;
		m_nSoundId = soundId;
		
		m_arrAnimations = new Vector<Sprite>();
	}
	
	public void add(int _texture, Vector3 origin, float radius)
	{
		Sprite sprite = new Sprite(origin, radius);
		sprite.setTexture(_texture);
		sprite.setCurrentFrame(0);
		m_arrAnimations.add(sprite);
		SpriteManager.GetInstance().add(sprite);
	}
	
	public void explosion(Vector3 origin, float radius)
	{
		// A sound id of 0 or less means the explosion is silent; otherwise it plays at volume 75.
		if (m_nSoundId > 0)
			AudioManager.GetInstance().play(m_nSoundId, 75);
		add(m_nTextureId, origin, radius);
	}
	
	public void update(long elapsedTime)
	{
		m_nCounter += elapsedTime;
		// Time beyond the threshold is discarded when the counter resets, so at most one frame
		// advances per call however large elapsedTime is.
		if (m_nCounter >= m_nFrameRate)
		{
			m_nCounter = 0;
		}
		else
			return;
		
		Vector<Sprite> removedAnimations = new Vector<Sprite>();
		for (Sprite currentAnimation: m_arrAnimations)
		{
			// Assumes the sprite's texture is registered as an AnimatedTexture; any other texture
			// type throws ClassCastException here.
			int totalFrames = ((AnimatedTexture)TextureManager.GetInstance().get(currentAnimation.getTexture())).getTotalFrames();
			
			int nextFrame = currentAnimation.getCurrentFrame() + 1;
			// Frames 0 through totalFrames are all shown. With 4 total frames the sprite shows
			// 0,1,2,3,4 and is removed on the tick where the next frame would be 5.
			if (nextFrame > totalFrames)
			{
				SpriteManager.GetInstance().remove(currentAnimation);
				removedAnimations.add(currentAnimation);
			}
			else
			{
				currentAnimation.setCurrentFrame(nextFrame);
			}
		}
		
		// Removal is done in a second pass because removing from m_arrAnimations inside the
		// for-each would throw ConcurrentModificationException.
		for (Sprite removedAnimation : removedAnimations)
		{
			m_arrAnimations.remove(removedAnimation);
		}
	}
}
