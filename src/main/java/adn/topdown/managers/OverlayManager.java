/*
 * Keeps a registry of overlays keyed by each overlay's tag and passes frame updates, drawing,
 * show/hide and data commands on to them. Callers add overlays first, then address them by tag
 * through setData, loadData and show. update reaches every registered overlay, while render draws
 * only those that report themselves visible. GetInstance creates a shared instance on first use,
 * and any later constructor call replaces it.
 */
package adn.topdown.managers;

import adn.topdown.engine.IRenderableObject;
import adn.topdown.engine.IUpdateableObject;
import adn.topdown.engine.Overlay;
import adn.topdown.engine.TopDownRenderer;

import android.support.v4.util.ArrayMap;
import android.util.Log;

public class OverlayManager implements IRenderableObject, IUpdateableObject {

  private static OverlayManager instance = null;
  ArrayMap<String, Overlay> m_arrOverlays;
  
  /*
   * GetInstance
   */
  public static OverlayManager GetInstance() {
    if (instance == null)
      instance = new OverlayManager();
    return instance;
  }
  
  /*
   * OverlayManager
   */
  public OverlayManager() {
    Log.d("OverlayManager", "OverlayManager");

    instance = this;
    
    m_arrOverlays = new ArrayMap<String, Overlay>();
  }
  
  /*
   * add
   */
  public void add(Overlay _overlay) {
    // A second overlay with a tag already in the map replaces the first, because the map holds one
    // overlay per tag.
    m_arrOverlays.put(_overlay.getTag(), _overlay);
  }
  
  /*
   * setData
   */
  public void setData(String _overlay, Object _data) {
    // A tag with no overlay is ignored without any log or error, here and in loadData and show.
    Overlay o = m_arrOverlays.get(_overlay);
    if (o != null)
      o.setData(_data);
  }
  
  /*
   * loadData
   */
  public void loadData(String _overlay, TopDownRenderer _renderer) {
    Overlay o = m_arrOverlays.get(_overlay);
    if (o != null)
      o.loadData(_renderer);
  }
  
  /*
   * show
   */
  public void show(String _tag) {
    Log.d("OverlayManager", "show " + _tag);
    Overlay o = m_arrOverlays.get(_tag);
    if (o != null)
      o.show();
  }
  
  /*
   * update
   */
  public void update(long _elapsedTime) {
    for (Overlay o : m_arrOverlays.values())
      o.update(_elapsedTime);
  }

  /*
   * render
   */
  public void render(TopDownRenderer _renderer, long _elapsedTime) {
    // Hidden overlays still received update above but are skipped when drawing.
    for (Overlay o : m_arrOverlays.values())
      if (o.isVisible())
        o.render(_renderer, _elapsedTime);
  }
  
  /*
   * hideAll
   */
  public void hideAll() {
    Log.d("OverlayManager", "hideAll");
    for (Overlay o : m_arrOverlays.values())
      o.hide();
  }
  
}
