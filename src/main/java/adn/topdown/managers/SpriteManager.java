/*
 * Keeps the draw list of sprites, sorted on every add so that render draws them in Sprite's
 * natural order. The depth constants name the layers, from the background at -50 up to popups at
 * +200. add, remove, clear and render all lock the list, so changes made from another thread do
 * not interleave with a render pass.
 */
package adn.topdown.managers;

import adn.gfx.Sprite;
import adn.topdown.engine.TopDownRenderer;

import android.util.Log;

import java.util.Collections;
import java.util.Vector;

public class SpriteManager {
  
  private static SpriteManager instance = null;

  public static int BACKGROUND_LAYER_DEPTH     = -50;
  public static int STRUCTURE_DEPTH            = -20;
  public static int WEAPON_DEPTH               = -10;
  public static int SHIP_DEPTH                 =  +10;
  public static int FOREGROUND_LAYER_DEPTH     = +100;
  public static int OVERLAY_DEPTH              = +140;
  public static int MENU_DEPTH                 = +150;
  public static int POPUP_DEPTH                = +200;
  
  private Vector<Sprite> sprites;
  
  /*
   * GetInstance
   */
  public static SpriteManager GetInstance() {
    if (instance == null)
      instance = new SpriteManager();
    return instance;
  }
  
  /*
   * SpriteManager
   */
  public SpriteManager() {
    Log.i("SpriteManager", "SpriteManager");
    sprites = new Vector<Sprite>();
    if (instance == null)
      instance = this;
  }

  /*
   * add
   */
  public void add(Sprite _sprite) {
    synchronized(sprites) {
      sprites.add(_sprite);
      // The whole list is re-sorted on each add, so adding n sprites one by one sorts n times.
      Collections.sort(sprites);
    }
  }
  
  /*
   * remove
   */
  public void remove(Sprite _sprite) {
    synchronized(sprites) {
      // Removing a sprite keeps the remaining sprites in their sorted order.
      sprites.remove(_sprite);
    }
  }
  
  /*
   * clear
   */
  public void clear() {
    synchronized(sprites) {
      sprites.clear();
    }
  }
  
  /*
   * getSprites
   */
  public Vector<Sprite> getSprites() {
    // Returns the live list rather than a copy; reads through it are not covered by the lock the
    // other methods take.
    return sprites;
  }
  
  /*
   * render
   */
  public void render(TopDownRenderer _renderer, long _elapsedMs) {
    synchronized(sprites) {
      for (Sprite sprite : sprites) {
        _renderer.renderSprite(sprite);
      }
    }
  }
}
