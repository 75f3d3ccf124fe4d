package adn.components;

import adn.framework.MathUtil;
import adn.gfx.Colour;

/**
 * PulseBehaviour is simple helper class to change between color pulsing.
 * It allows simultaneous pulsing.
 */
public class PulseBehaviour
{
    /**
     * Runs from 0 up to 1 and back below 0; values under 0 end the pulse.
     */
    private float  m_fFactor           = 0;     // Current lerp factor
    private float  m_fInc;                      // Factor increment
    private long   m_nStep             = 10;    // Update step
    private long   m_nCounter          = 0;     // Interval update counter
    private Colour m_vecSource         = null;  // Original color.
    private Colour m_vecDestination    = null;  // Destination color.
    private boolean m_bPulsing         = false; // Is pulsing enabled.

    /**
    * Initializes a new instance of the PulseBehaviour class.
    * @param source The original color.
    * @param destination The destanation pulse color.
    */
    public PulseBehaviour(Colour source, Colour destination)
    {
        m_bPulsing   = false;
        m_vecSource      = source;
        m_vecDestination = destination;
    }

    /// <summary>
    /// Initializes a new instance of the PulseBehaviour class.
    /// </summary>
    /// <param name="source">The original color.</param>
    /// <param name="destination"> The destanation pulse color.</param>
    /// <param name="step">The pulse speed step.</param>
    public PulseBehaviour(Colour source, Colour destination, long step)
    {
        this(source, destination);
        m_nStep = step;
    }

    /// <summary>
    /// Initialize color pulsation
    /// </summary>
    public void pulse()
    {
        // Resetting the increment to positive is needed because a finished pulse leaves it
        // negative. The tick counter is not reset, so leftover ticks count towards the first step.
        m_bPulsing   = true;
        m_fInc  = 0.1f;
        m_fFactor    = 0;
    }

    /// <summary>
    /// Pulse update
    /// </summary>
    /// <param name="currentTicks">Time delta</param>
    /// <returns>Returns the interpolated color</returns>

    public Colour update(long currentTicks)
    {
        Colour pixel = null;

        if (!m_bPulsing)
        {
            pixel = m_vecSource;
        }

        else
        {
            m_nCounter += currentTicks;

            // Strictly greater: with step 10 and 4 ticks per call, the counter reads 4, 8, 12, so
            // the factor moves on the third call. Surplus ticks are dropped by the reset.
            if (m_nCounter > m_nStep)
            {
                m_nCounter = 0;

                m_fFactor += m_fInc;

                if (m_fFactor >= 1.0f)
                {
                    m_fInc = -m_fInc;
                    // Turning back lands on 0.9 rather than staying at 1.0, so the peak colour is
                    // held for one step only.
                    m_fFactor = 1.0f + m_fInc;
                }

                // The colour below is still built with this negative factor, so the last pulsing
                // frame lies slightly past the source. Later calls return the source itself.
                if (m_fFactor < 0.0f)
                    m_bPulsing = false;
            }

            // A new Colour is made on every pulsing call; when not pulsing, the source object
            // itself is returned.
            pixel = new Colour (
                MathUtil.lerp(m_vecSource.X, m_vecDestination.X, m_fFactor),
                MathUtil.lerp(m_vecSource.Y, m_vecDestination.Y, m_fFactor),
                MathUtil.lerp(m_vecSource.Z, m_vecDestination.Z, m_fFactor));
        }

        return pixel;
    }

    /**
     * Checks is pulsation active.
     * @return Is pulsation active
     */
    public boolean isPulsing()
    {
        return m_bPulsing;
    }
}
