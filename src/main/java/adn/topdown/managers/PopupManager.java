/*
 * Shows one popup at a time: a background sprite handed to SpriteManager, a title, an optional
 * message and a vertical column of buttons, each linked to an optional callback. show stores the
 * PopupData, clears the previous popup, rebuilds the background and raises a flag. The next render
 * call builds the buttons and text from that data, because they need the renderer. Releasing a
 * touch on a button tears the popup down and then runs that button's callback, or calls
 * NavigationManager.backFromPopup when the callback is null. GetInstance returns the most recently
 * constructed manager, or null before one exists.
 */
package adn.topdown.managers;

import adn.gfx.Colour;
import adn.gfx.Sprite;
import adn.gfx.Vector3;
import adn.topdown.engine.ButtonObject;
import adn.topdown.engine.IRenderableObject;
import adn.topdown.engine.TextObject;
import adn.topdown.engine.TopDownRenderer;

import android.content.res.Resources;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.Vector;

public class PopupManager implements IRenderableObject, View.OnTouchListener {
 
  private static PopupManager instance = null;

  private boolean               m_bPopupShowing    = false;
  private Sprite                m_sprBackground    = null;
  private Vector<ButtonObject>  m_arrButtonObjects = null;
  private TextObject            m_txtTitle         = null;
  private TextObject            m_txtMessage       = null;
  private PopupData             m_popupData        = null;
  /**
   * Set by show and cleared once render has built the widgets or clearPopup runs; while false,
   * render does nothing.
   */
  private Boolean               m_bNeedsInitialization = false;
  private int                   m_nTextureId = 0;
  private int                   m_nButtonTextureId = 0;
  /**
   * Read only when render builds the widgets, so setTextColour affects a popup only if it is
   * called before that render.
   */
  private Colour                m_vecTextColour = Colour.White;
  private Colour                m_vecHlTextColour = Colour.White;

  
  /*
   * PopupCallback
   */
  public interface PopupCallback {
    /**
     * Runs when its button is released; a null callback in PopupData makes onTouch go back from
     * the popup instead.
     */
    public abstract void func();
  }
  
  /*
   * PopupData
   */
  public static class PopupData {
    int                     m_nButtonCount   = 0;
    String                  m_strTitle       = null;
    String                  m_strMessage     = null;
    Vector<PopupCallback>   m_arrCallbacks   = null;
    Vector<String>          m_arrLabels      = null;
    boolean                 m_bCustomBackground = false;
    int                     m_nCustomTextureId  = 0;
    
    /*
     * PopupData
     */
    public PopupData(int _buttonCount, String _title) {
      // The button count comes from the labels later appended through add, not from _buttonCount.
      m_arrLabels = new Vector<String>();
      m_arrCallbacks = new Vector<PopupCallback>();
      m_strTitle = _title;
    }
    
    /*
     * PopupData
     */
    public PopupData(int _buttonCount, int _title) {
      // The int overloads treat their arguments as resource ids and turn them into text through
      // LocalizationManager.
      this(_buttonCount, LocalizationManager.GetInstance().getResourceText(_title));
    }
    
    /*
     * PopupData
     */
    public PopupData(int _buttonCount, int _title, int _message) {
      this(_buttonCount, LocalizationManager.GetInstance().getResourceText(_title), LocalizationManager.GetInstance().getResourceText(_message));
    }
    
    /*
     * PopupData
     */
    public PopupData(int _buttonCount, String _title, String _message) {
      // Without this assignment the message stays null and render creates no message text.
      this(_buttonCount, _title);
      m_strMessage = _message;
    }
    
    /*
     * PopupData
     */
    public PopupData(int _buttonCount, String _title, String _message, int _bgTexture) {
      this(_buttonCount, _title);
      m_strMessage = _message;
      m_nCustomTextureId = _bgTexture;
      // show uses this texture for the background instead of the manager's default.
      m_bCustomBackground = true;
    }
    
    /*
     * add
     */
    public void add(PopupCallback _callback, int _label) {
      add(_callback, LocalizationManager.GetInstance().getResourceText(_label));
    }
    
    /*
     * add
     */
    public void add(PopupCallback _callback, String _label) {
      // Callbacks and labels are appended in step, so index i in each list describes the same
      // button; a null callback is allowed.
      m_arrCallbacks.add(_callback);
      m_arrLabels.add(_label);
    }
    
    /*
     * getCallback
     */
    public PopupCallback getCallback(int _index) {
      return m_arrCallbacks.get(_index);
    }
    
    /*
     * getLabel
     */
    public String getLabel(int _index) {
      return m_arrLabels.get(_index);
    }
    
    /*
     * getButtonCount
     */
    public int getButtonCount() {
      // Counts appended labels, one per button.
      return m_arrLabels.size();
    }
    
    /*
     * getTitle
     */
    public String getTitle() {
      return m_strTitle;
    }
    
    /*
     * getMessage
     */
    public String getMessage() {
      return m_strMessage;
    }
    
    /*
     * isCustom
     */
    public boolean isCustom() {
      return m_bCustomBackground;
    }
    
    /*
     * getCustomTexture
     */
    public int getCustomTexture() {
      return m_nCustomTextureId;
    }
    
  }
  
  /*
   * GetInstance
   */
  public static PopupManager GetInstance() {
    // Returns null until a PopupManager has been constructed.
    return instance;
  }
  
  /*
   * PopupManager
   */
  public PopupManager(int _textureId, int _buttonTexture, Resources _res, String _packageName) {
    Log.d("PopupManager", "PopupManager");

    instance = this;
    
    m_nTextureId = _textureId;
    m_nButtonTextureId = _buttonTexture;
    // Builds the default background sprite but does not add it to SpriteManager; only show does
    // that.
    init(m_nTextureId);
    
  }
  
  /*
   * init
   */
  private void init(int _textureId) {
    //  create background sprite
    if (m_sprBackground != null)
      SpriteManager.GetInstance().remove(m_sprBackground);  
    // The background sits one depth below the buttons, which are created at POPUP_DEPTH, so they
    // are drawn over it.
    m_sprBackground = new Sprite(_textureId, 0.2f);
    m_sprBackground.setDepth(SpriteManager.POPUP_DEPTH - 1);
    m_sprBackground.setPosition(new Vector3(0.0f, 0.05f, 0.0f));
    // init swaps in a fresh empty list without terminating the old buttons, which is why show
    // calls clearPopup before init.
    m_arrButtonObjects = new Vector<ButtonObject>();
  }
  
  /*
   * setTextColour
   */
  public void setTextColour(Colour _colour, Colour _hlColour) {
    m_vecTextColour = _colour;
    m_vecHlTextColour = _hlColour;
  }
  
  /*
   * render
   */
  @Override 
  public void render(TopDownRenderer _renderer, long _elapsedMs) {   
    // Widgets are built once per show, here rather than in show, because ButtonObject and
    // TextObject need the renderer.
    if (m_bNeedsInitialization) {
      
      //  now create all the buttons and text
      Vector3 pos = new Vector3(0.0f, 0.15f, 0.0f);
      
      int nButtonCount = m_popupData.getButtonCount();
      for (int i = 0 ; i < nButtonCount ; ++i) {
        ButtonObject btn = new ButtonObject(_renderer, new Vector3(pos), 26, m_popupData.getLabel(i), m_nButtonTextureId, 0.15f, SpriteManager.POPUP_DEPTH);
        btn.setTextColour(m_vecTextColour);
        m_arrButtonObjects.add(btn);
        // Buttons step down by 0.07 from Y 0.15, so three buttons sit at 0.15, 0.08 and 0.01.
        pos.Y -= 0.07f;
      }
      
      //  add the title text
      if (m_popupData.getTitle() != null) {
        // Title and message use fixed positions whatever the number of buttons.
        m_txtTitle = new TextObject(_renderer, new Vector3(0.0f, -0.07f, 0.0f), 32, m_popupData.getTitle(), m_vecTextColour);
      }
      
      //  add message text
      if (m_popupData.getMessage() != null) {
        m_txtMessage = new TextObject(_renderer, new Vector3(0.0f, -0.01f, 0.0f), 20, m_popupData.getMessage(), m_vecTextColour);
      }
      
      m_bNeedsInitialization = false;
    }
  }
  
  /*
   * onTouch
   */
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Only ACTION_UP is handled, yet every event is reported as consumed by returning true.
    switch (event.getAction()) {
      case MotionEvent.ACTION_UP: {
        // k indexes both the button list and the callback list in PopupData.
        int k = 0;
        for (ButtonObject btn : m_arrButtonObjects) {
          if (btn.contains(event.getX(), event.getY())) {
            Log.d("PopupManager", "PopupManager::onTouch "+k);
            
            btn.setHighlighted(true);
            // The popup is torn down before the callback runs, so a callback can call show for a
            // new popup and nothing afterwards clears it.
            clearPopup();
            m_bPopupShowing = false;
            m_bNeedsInitialization = false;
            
            // clearPopup leaves m_popupData in place, so the callback lookup still finds the data
            // here.
            if (m_popupData != null) {
              if (m_popupData.getCallback(k) != null)
                m_popupData.getCallback(k).func();
              else
                NavigationManager.GetInstance().backFromPopup();
            }
            
            //  the button list has been cleared, stop iterating
            break;
          } else
            btn.setHighlighted(false);
          ++k;
        }
      } break;
    }
    return true;
  }
  
  /*
   * isPopupShowing
   */
  public boolean isPopupShowing() {
    return m_bPopupShowing;
  }
  
  /*
   * show
   */
  public void show(PopupData _popupData) {
    Log.d("PopupManager", "PopupManager::show " + m_bPopupShowing);
    m_popupData = _popupData;
    // clearPopup resets both flags to false, so it has to run before they are raised below.
    clearPopup();
      
    m_bNeedsInitialization = true;
    m_bPopupShowing = true;
    
    // The background is rebuilt on every show, with the custom texture when the data asks for one.
    init(_popupData.isCustom() ? _popupData.getCustomTexture() : m_nTextureId);
      
    //  add the background to the SpriteManager
    SpriteManager.GetInstance().add(m_sprBackground);
  }
  
  /*
   * clearPopup
   */
  public void clearPopup() {
    // Nothing needs to be showing when this is called: each part is null-checked or loops over a
    // possibly empty list.
    Log.d("PopupManager", "PopupManager::clearPopup");
    
    //  clean up all the buttons and text
    if (m_sprBackground != null)
      SpriteManager.GetInstance().remove(m_sprBackground);  
    if (m_txtTitle != null)
      m_txtTitle.terminate();
    if (m_txtMessage != null)
      m_txtMessage.terminate();
    // Nulling the fields keeps a later clearPopup from terminating the same text objects twice.
    m_txtTitle = m_txtMessage = null;
    for (ButtonObject btn : m_arrButtonObjects)
      btn.terminate();
    m_arrButtonObjects.clear();
    
    m_bPopupShowing = false;
    m_bNeedsInitialization = false;
  }
  

}
