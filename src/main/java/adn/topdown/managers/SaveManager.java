/*
 * Wraps a private SharedPreferences file, opened by the constructor, to store and read integers by
 * key and to wipe all values. GetInstance returns the most recently constructed manager, or null
 * before one exists.
 */
package adn.topdown.managers;

import adn.topdown.engine.ITerminableObject;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SaveManager implements ITerminableObject {
  
  private static SaveManager instance = null;

  private SharedPreferences m_preferences = null;

  /*
   * GetInstance
   */
  public static SaveManager GetInstance() {
    return instance;
  }
  
  /*
   * SaveManager
   */
  public SaveManager(Context _context, String _fileName) {
    Log.i("ScreenManager", "ScreenManager");
    
    instance = this;
    
    m_preferences = _context.getSharedPreferences(_fileName, Context.MODE_PRIVATE);
  }

  /*
   * clear
   */
  public void clear() {
    SharedPreferences.Editor editor = m_preferences.edit();
    editor.clear();
    // commit writes synchronously, so the change is stored by the time the method returns; its
    // boolean result is not checked.
    editor.commit();
  }

  /*
   * setInt
   */
  public void setInt(String _key, int _val) {
    SharedPreferences.Editor editor = m_preferences.edit();
    editor.putInt(_key, _val);
    editor.commit();
  }
  
  /*
   * getInt
   */
  public int getInt(String _key, int _default) {
    return m_preferences.getInt(_key, _default);
  }
  
  /*
   * getInt
   */
  public int getInt(String _key) {
    // A key that was never stored reads as 0.
    return getInt(_key, 0);
  }
  
  /*
   * terminate
   */
  @Override
  public void terminate() {
  }

}
