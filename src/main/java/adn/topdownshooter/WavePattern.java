package adn.topdownshooter;

/**
 * Pattern for wave
 * 
 */
public enum WavePattern {
	/**
	 * Straight flight
	 */
	Linear,
	/**
	 * Sine wave pattern
	 */
	Sine
}
