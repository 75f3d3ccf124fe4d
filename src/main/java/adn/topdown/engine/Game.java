/*
 * Base game object. It receives touch and sensor events and exposes no-op update, render, add and
 * touch hooks for subclasses to override. GetInstance returns the static instance field, which
 * nothing here assigns. Pause and mute buttons sit just under the overlay depth, and pauseResume
 * builds the pause popup from either default text or string ids. With gyro control enabled,
 * onSensorChanged turns each angular-rate sample into a rotation quaternion for that interval.
 */
package adn.topdown.engine;

import adn.gfx.Vector3;
import adn.topdown.managers.NavigationManager;
import adn.topdown.managers.PopupManager;
import adn.topdown.managers.SpriteManager;

import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class Game implements View.OnTouchListener, SensorEventListener, IUpdateableObject, IRenderableObject
{
	protected static Game instance;
	protected boolean m_bTerminated = false;
	protected ButtonObject m_btnPause = null, m_btnMute = null;
	/**
	 * Integer.MAX_VALUE marks an id as unset. pauseResume checks only the title id to choose
	 * between the two popup forms.
	 */
	protected int m_nPauseTitleId = Integer.MAX_VALUE;
	protected int m_nPauseResumeId = Integer.MAX_VALUE;
	protected int m_nPauseCancelId = Integer.MAX_VALUE;

	public static Game GetInstance ()
	{
		return instance;
	}

	/**
	 * Empty here, so objects passed in, such as BackgroundStructure's, are tracked only if a
	 * subclass overrides this.
	 */
	public void add (GameObject _object) {}
	public void terminate () { m_bTerminated = true; }
	public void update (long elapsedTime) {}
	public boolean onTouch (View view, MotionEvent event) { return false; }
	public void render (TopDownRenderer renderer, long elapsedTime) {}

	public boolean isTerminated ()
	{
		return m_bTerminated;
	}

	public Game ()
	{
		Log.d ("Game", "Game");
		// GYRO_ENABLED is static and read during construction, so it must be set before the Game
		// is created.
		if (GYRO_ENABLED) enableGyroControl();
	}

	public Game (int resourceId, Resources resources)
	{
		Log.d ("Game", "Game " + resourceId);
		if (GYRO_ENABLED) enableGyroControl();
	}

	public void setPauseButton (int textureId, float scale, Vector3 position)
	{
		m_btnPause = new ButtonObject (position, textureId, scale, SpriteManager.OVERLAY_DEPTH - 1);
	}
	
	public void setMuteButton (int textureId, float scale, Vector3 position)
	{
		m_btnMute = new ButtonObject (position, textureId, scale, SpriteManager.OVERLAY_DEPTH - 1);
	}

	public void pauseResume ()
	{
		PopupManager.PopupData data;
		if (m_nPauseTitleId == Integer.MAX_VALUE)
		{
			// Without ids, the popup has one "resume" entry with a null callback.
			data = new PopupManager.PopupData (1, "game paused");
			data.add (null, "resume");
		}
		else
		{
			// With ids set, there are two entries: resume with no callback, and cancel, whose
			// callback advances navigation with "CANCEL".
			data = new PopupManager.PopupData (2, m_nPauseTitleId);
			data.add (null, m_nPauseResumeId);
			data.add (new PopupManager.PopupCallback ()
			{
				public void func () { NavigationManager.GetInstance().advance ("CANCEL"); }
			}, m_nPauseCancelId);
		}
		NavigationManager.GetInstance().showPopup (data);
	}
	
	/*----------------------------------------------*
	 * codes related to gyro sensor
	 *----------------------------------------------*/
	public static boolean GYRO_ENABLED = false;					// flag to check whether to use Gyroscope
	protected boolean m_bGyroControl = false;					// flag to check whether gyro sensor has been activated

	private static final float NS2S = 1.0f / 1000000000.0f;		// nano seconds to seconds conversion
	private long m_nTimeStamp;									// timestamp of sensor changed
    /**
     * Holds x, y and z in slots 0 to 2 and w in slot 3.
     */
    protected final float[] m_fRotationVector = new float[4];	// quaternion

    public void enableGyroControl () { m_bGyroControl = true; }
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    public void onSensorChanged (SensorEvent event)
    {
        // The first event only records its timestamp, because dT needs a previous one.
        if (m_nTimeStamp != 0)
        {
            // Event timestamps are in nanoseconds. Two events 20,000,000 ns apart give a dT of
            // 0.02 s.
            final float dT = (event.timestamp - m_nTimeStamp) * NS2S;
            float axisX = event.values[0];
            float axisY = event.values[1];
            float axisZ = event.values[2];
            float omegaMagnitude = (float) Math.sqrt (axisX * axisX + axisY * axisY + axisZ * axisZ);
            // The axis is normalised only above 0.1. Below that it keeps its raw length, which
            // shrinks the rotation further.
            if (omegaMagnitude > 0.1f)
            {
                axisX /= omegaMagnitude;
                axisY /= omegaMagnitude;
                axisZ /= omegaMagnitude;
            }
            // Half the rotation angle: angular speed times dT, halved. For example, 1 over 0.02 s
            // gives 0.01.
            float thetaOverTwo = omegaMagnitude * dT / 2.0f;
            float sinThetaOverTwo = (float) Math.sin (thetaOverTwo);
            float cosThetaOverTwo = (float) Math.cos (thetaOverTwo);
            // The values are overwritten, not combined, so each event holds only its own
            // interval's rotation.
            m_fRotationVector[0] = sinThetaOverTwo * axisX;
            m_fRotationVector[1] = sinThetaOverTwo * axisY;
            m_fRotationVector[2] = sinThetaOverTwo * axisZ;
            m_fRotationVector[3] = cosThetaOverTwo;
        }
        m_nTimeStamp = event.timestamp;
    }
}
