/*
 * Loads every field of a generated resource class as an AnimatedTexture into the inherited sparse
 * array keyed by resource id, reading frame and layer counts from the field name, and unloads them
 * again on clear. Names starting with "common" are skipped. "sprx" names carry layers x frames
 * before the first underscore, e.g. sprx4x8_ship gives 4 layers and 8 frames. "spr" and "str"
 * names carry only a frame count, e.g. spr6_boom gives 6 frames, and all other names get one frame
 * and one layer.
 */
package adn.topdown.managers;

import adn.gfx.AnimatedTexture;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.util.Log;
import android.util.SparseArray;

import java.lang.reflect.Field;

/*
 * TextureManager
 */
@SuppressWarnings("unchecked")
public class TextureManager extends adn.framework.TextureManager {

  /*
   * GetInstance
   */
  public static TextureManager GetInstance() {
    // Returns the instance held by the base class, cast to this subclass.
    return (TextureManager) adn.framework.TextureManager.instance;
  }
  
  /*
   * Constructor
   */
  public TextureManager() {
    Log.i("TextureManager", "TextureManager");
    
    // The constructor takes the shared slot only if it is empty.
    if (instance == null)
      instance = this;
  }

  /*
   * clear
   */
  public void clear() {
    // Each texture is unloaded before the map is emptied, so their resources are released rather
    // than just forgotten.
    if (m_arrTextures != null) {
      for (int i=0 ; i<m_arrTextures.size() ; i++)
        m_arrTextures.get(m_arrTextures.keyAt(i)).unload();
      m_arrTextures.clear();
    }
  }
  
  /*
   * loadTextures
   */
  public void loadTextures(Resources _resources, Class _resourceClass) {
    // Reloading clears first, so the textures already held are unloaded before new ones replace
    // them.
    try {  
      //  create a new array if we don't have one
      if (m_arrTextures == null)
        m_arrTextures = new SparseArray<>();
      else
        clear();
      
      Field[] textureFields = _resourceClass.getFields();
      for (Field f : textureFields) {
        // getInt(null) reads the static field, which is the resource id.
        int textureId = f.getInt(null);
        String textureName = f.getName();
        int textureWidth = 1;
        int textureHeight = 1;
        
        if (textureName.startsWith("common")) {
          //  common resources are not loaded as textures
          continue;
        } else if (textureName.startsWith("sprx")) {
          // The size part runs from after the prefix to the first underscore, so these names need
          // an underscore after the size or the parse fails.
          String textureInfo = textureName.substring(4, textureName.indexOf("_"));
          textureHeight = Integer.parseInt(textureInfo.substring(0, textureInfo.indexOf("x")));
          textureWidth = Integer.parseInt(textureInfo.substring(textureInfo.indexOf("x") + 1, textureInfo.length()));
        } else if (textureName.startsWith("spr") || textureName.startsWith("str")) {
          textureWidth = Integer.parseInt(textureName.substring(3, textureName.indexOf("_")));
        }
        
        // Textures use GL_NEAREST and GL_LINEAR filtering with repeat wrapping and are loaded
        // immediately.
        AnimatedTexture texture = new AnimatedTexture(_resources, textureId, false, GLES20.GL_NEAREST, GLES20.GL_LINEAR, GLES20.GL_REPEAT, GLES20.GL_REPEAT);
        texture.setTotalFrames(textureWidth);
        texture.setTotalLayers(textureHeight);
        texture.load();
        m_arrTextures.put(textureId, texture);
      }
    } catch (IllegalAccessException ex) {
      // An access failure stops the loop; textures loaded before it stay in the map.
      Log.e("TextureManager","Unable to load textures from resources "+ ex.toString());
    }
  }
}
