package adn.framework;

/**
 * Math utility.
 */
public class MathUtil
{
    /**
     * Clamps a value between a minimum and maximum values.
     * @param value The number to clamp.
     * @param min The minimum value.
     * @param max The maximum value.
     * @return Returns a clamped value.
     */
     public static int clamp(int value, int min, int max)
     {
         // Max is tested first, so if min exceeds max the result is max.
         return (value > max) ?  max : (value < min) ? min : value;
     }

     public static float clamp(float value, float min, float max)
     {
         return (value > max) ?  max : (value < min) ? min : value;
     }

    // Smallest power of two (at least 2) not below p
    public static int powerOfTwo(int p)
    {
        // Starting at 2 means any p of 2 or less gives 2. For example, 5 gives 8 and 8 gives 8.
        int i = 2;

        while (i < p)
            i *= 2;

        return i;
    }

    /**
     * Linear Interpolation
     * @param a From value.
     * @param b To value.
     * @param f Interpolation factor.
     * @return Returns the interpolated value.
     */
    public static float lerp(float a, float b, float f)
    {
        // f is not clamped: 0 gives a, 1 gives b, and values outside 0..1 extrapolate past them.
        return (1.0f - f) * a + b * f;
    }
}
