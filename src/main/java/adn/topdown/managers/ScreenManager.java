/*
 * Converts touch positions in screen pixels into game coordinates, with Y running from -scale to
 * +scale and X from -ratio to +ratio, where ratio is the fixed scale times the aspect ratio.
 */
package adn.topdown.managers;

import adn.gfx.Vector3;

import android.graphics.Point;
import android.util.Log;

public class ScreenManager {
  
  private static ScreenManager instance = null;
  
  public static float FRAME_DURATION              = 17.0f;
  public static float FIXED_SCALE                 = 0.4f;

  private Point screenSize;
  private float scale;
  private float ratio;
  
  /*
   * GetInstance
   */
  public static ScreenManager GetInstance() {
    if (instance == null)
      instance = new ScreenManager(null);
    return instance;
  }
  
  /*
   * ScreenManager
   */
  public ScreenManager(Point _screenSize) {
    Log.i("ScreenManager", "ScreenManager");
    
    if (instance == null)
      instance = this;
    
    screenSize = _screenSize;
    scale = FIXED_SCALE;
    // For a 1280x720 screen, ratio = 0.4 * 1280 / 720 ≈ 0.711.
    ratio = scale * screenSize.x / screenSize.y;
  }

  /*
   * toGame
   */
  public Vector3 toGame(float _x, float _y) {
    return toGame(_x, _y, 1.0f);
  }

  /*
   * toGame
   */
  public Vector3 toGame(float _x, float _y, float _z) {
    // X is mirrored: pixel 0 maps to +ratio and the right edge to -ratio, while Y pixel 0 maps to
    // -scale. On 1280x720, the pixel (640, 360) maps to (0, 0).
    float fX = (screenSize.x - _x) / screenSize.x;
    float fY = _y / screenSize.y;
    fX *= ratio * 2.0f;
    fY *= scale * 2.0f;
    fX -= ratio;
    fY -= scale;
    return new Vector3(fX, fY, _z);
  }
  
  /*
   * getMaxHeight
   */
  public float getMaxHeight() {
    return scale;
  }
  
  /*
   * getMaxWidth
   */
  public float getMaxWidth() {
    return ratio;
  }
}
