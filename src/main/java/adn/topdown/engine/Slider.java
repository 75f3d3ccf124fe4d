package adn.topdown.engine;

import adn.framework.TextureManager;
import adn.gfx.AnimatedTexture;
import adn.gfx.Sprite;

/**
 * Slider based on a custom animated texture containing the possible positions for the
 * slider knob
 */
public class Slider extends Sprite {

    /** lowest slider value **/
    private int m_nMin = 0;

    /** max slider value **/
    private int m_nMax = 100;

    /** current slider value **/
    private int m_nValue;

    /** number of frames in the animated texture **/
    private int m_nMaxFrame = 1;

    /**
     * create a slider between two values
     * @param textureId animated texture id
     * @param scale slider scale
     */
    public Slider(int textureId, float scale, int min, int max){
        super(textureId, scale);

        //store the value range
        m_nMin = min;
        // With min equal to max, setValue divides by zero and the frame index becomes undefined.
        m_nMax = max;

        //get number of animation frames
        AnimatedTexture texture = (AnimatedTexture)TextureManager.GetInstance().get(textureId);
        // The texture must already be registered as an AnimatedTexture, otherwise the cast throws.
        m_nMaxFrame = texture.getTotalFrames();

        //start at the lowest value
        setValue(m_nMin);
    }

    /** create a slider with values between 0 and 100 **/
    public Slider(int textureId, float scale){
        this(textureId, scale, 0, 100);

        //start at half way along the slider
        setValue(50);
    }

    /** get the current slider value **/
    public int getValue(){
        return m_nValue;
    }

    /** set the current value **/
    public void setValue(int value){
        m_nValue = value;
        // Maps value to 0..1, so with 0..100 and 10 frames, 50 gives 0.5 and frame 5; max itself
        // shows the last frame, and values outside the range are not clamped.
        float pos = ((float)value-m_nMin) / ((float)m_nMax-m_nMin);
        setCurrentFrame(Math.min((int)(pos*m_nMaxFrame), m_nMaxFrame-1));
    }
}
