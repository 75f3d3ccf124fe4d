/*
 * Keeps one MediaPlayer per sound resource id, built from the public fields of a resource class,
 * and plays, loops, mutes and releases them. loadSounds must run before add, play, terminate or
 * setMute, since the player map is null until then. Muting pauses only the players playing at that
 * moment and remembers them, so unmuting restarts those from the beginning.
 */
package adn.topdown.managers;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.util.SparseArray;

import java.lang.reflect.Field;
import java.util.Vector;

public class AudioManager
{
	private static AudioManager instance;
	
	public static AudioManager GetInstance()
	{
		return instance;
	}
	
	private SparseArray<MediaPlayer> m_arrMediaPlayers = null;
	private Vector<MediaPlayer> m_arrMutedPlayers = null;
	
	private boolean m_bMuted = false;
	
	public AudioManager()
	{
		Log.i("AudioManager", "AudioManager");
		instance = this;
	}
	
	/**
	 * @param object the class that contains the sounds configuration
	 */
	
	public void loadSounds(Context context, Class<?> object)
	{
		// A reload releases every existing player first. Only fields whose name starts with "sfx"
		// become players. A field that can't be read as a static int throws, which ends the loop
		// for all remaining fields and is only logged.
		try
		{
			if (m_arrMediaPlayers == null)
			{
				m_arrMediaPlayers = new SparseArray<MediaPlayer>();
			}
			else
			{
				terminate();
			}
			
			Field[] sfxFields = object.getFields();
			
			for (Field sfxField : sfxFields)
			{
				int sfxId = sfxField.getInt(null);
				if (sfxField.getName().startsWith("sfx"))
				{
					add(context, sfxId);
				}
			}
		}
		catch (Exception ex)
		{
			Log.e("AudioManager", "Unable to load audio from resources " + ex.toString());
		}
	}

	public void add(Context context, int _sound)
	{
		// Players are keyed by resource id, the same key play looks up; MediaPlayer.create returns
		// null when creation fails.
		m_arrMediaPlayers.put(_sound, MediaPlayer.create(context, _sound));
	}

	/**
	 * Defaults: this overload plays at volume 35 without looping, while the boolean overload plays
	 * at full volume 100.
	 */
	public void play(int _sound)
	{
		if (!m_bMuted)
			play(_sound, false, 35);
	}
	
	public void play(int _sound, int _volume)
	{
		if (!m_bMuted)
			play(_sound, false, _volume);
	}

	public void play(int _sound, boolean loop)
	{
		if (!m_bMuted)
			play(_sound, loop, 100);
	}
	
	public void play(int _sound, boolean loop, int _volume)
	{
		if (!m_bMuted)
		{
			MediaPlayer player = m_arrMediaPlayers.get(_sound);
			if (player != null)
			{
				// A sound that is already playing is rewound, so it restarts instead of being
				// ignored.
				if (player.isPlaying())
					player.seekTo(0);
				
				// Volume is a percentage mapped to MediaPlayer's 0–1 scale, e.g. 75 becomes 0.75
				// on both channels.
				float volume = _volume * 0.01f;
				
				player.start();
				player.setLooping(loop);
				
				player.setVolume(volume, volume);
			}
		}
	}
	
	public void terminate()
	{
		int nsize = m_arrMediaPlayers.size();
		for (int i = 0; i < nsize; i++)
		{
			MediaPlayer player = m_arrMediaPlayers.valueAt(i);
			
			player.release();
		}
		if (m_arrMutedPlayers != null)
			m_arrMutedPlayers.clear();
		m_arrMediaPlayers.clear();
	}
	
	public void setMute(boolean muted)
	{
		m_bMuted = muted;
		
		// Each mute builds a fresh list, so only players that are playing right now get resumed
		// later.
		if (m_bMuted)
		{
			// pause the music
			m_arrMutedPlayers = new Vector<MediaPlayer>();
			
			int nsize = m_arrMediaPlayers.size();
			for (int i = 0; i < nsize; i++)
			{
				MediaPlayer player = m_arrMediaPlayers.valueAt(i);
				
				if (player.isPlaying())
				{
					player.pause();
					m_arrMutedPlayers.add(player);
				}
			}
		}
		else
		{
			// un-pause the music
			if (!m_bMuted && m_arrMutedPlayers != null)
			{
				int nsize = m_arrMutedPlayers.size();
				for (int i = 0; i < nsize; i++)
				{
					MediaPlayer player = m_arrMutedPlayers.get(i);
					player.seekTo(0);
					player.start();
				}
			}
		}
	}
	
	public void setMute()
	{
		setMute(!m_bMuted);
	}
	
	public boolean isMuted()
	{
		return m_bMuted;
	}
}
