package adn.topdown.engine;

import adn.gfx.Colour;
import adn.gfx.Sprite;
import adn.gfx.Vector3;
import adn.topdown.managers.AnimationManager;
import adn.topdown.managers.LocalizationManager;
import adn.topdown.managers.NavigationManager;
import adn.topdown.managers.SpriteManager;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Most basic menu
 */
public class Menu implements View.OnTouchListener,
        IUpdateableObject, ITerminableObject, IRenderableObject{
    /** reference to latest instance of the menu **/
    private static Menu instance = null;

    /** gets the current menu instance **/
    public static Menu GetInstance(){ return instance; }

    /** background sprite **/
    private Sprite m_sprBackground;

    /**
     * Buttons are hit-tested in insertion order, so when two overlap the one loaded first from the
     * xml wins.
     */
    protected Vector <ButtonObject> m_arrButtonObjects;
    private Vector <TextObject> m_arrTextObjects;

    /**
     * Once set, touches are ignored and onTouch returns false so the event is not consumed.
     */
    protected boolean m_bTerminated = false;

    /** package name for resources **/
    private String m_strPackageName;

    /**
     * Read lazily on the first render, not in the constructor, so parsing and GL texture creation
     * happen on the render thread.
     */
    private int m_nResourceId;

    /** resources reference **/
    protected Resources m_resources;

    /** xml parser for the menu **/
    private XmlResourceParser m_xmlParser = null;

    /**
     * Guards the lazy load so the xml is parsed only once, on the first render call.
     */
    private boolean m_bEverythingLoaded = false;

    /** default colour to use for fonts without a colour parameter **/
    private Colour m_defaultColour = null;

    /**
     * Create a menu from an xml resource
     * @param resourceId the xml file to load from
     * @param resources the app resources
     * @param packageName the package name for the app resources
     */
    public Menu(int resourceId, Resources resources, String packageName){
        Log.d("Menu", "Menu "+resourceId);

        // Each new menu replaces the static instance, so GetInstance always returns the most
        // recently constructed menu, even if an older one is still rendering.
        instance = this;

        m_arrButtonObjects = new Vector<ButtonObject>();
        m_arrTextObjects = new Vector<TextObject>();
        m_strPackageName = packageName;
        m_resources = resources;
        m_nResourceId = resourceId;
    }

//region xml parser

    /** loads from the xml file **/
    protected void load(TopDownRenderer renderer, Resources resources) {
        // A new parser is taken on every load; loadText and loadButton read attributes from this
        // field, so they must only be called while it sits on their start tag.
        m_xmlParser = resources.getXml(m_nResourceId);

        try {
            int type = m_xmlParser.getEventType();

            //go through and look at all the attributes
            while(type!= XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        // Unknown tags are skipped, and the menu tag's attributes apply only to
                        // later text and buttons, so default_colour must come on the menu tag
                        // before them.
                        if(m_xmlParser.getName().equalsIgnoreCase("menu")){
                            String attrName;
                            String attrValue;
                            for(int index = 0; index<m_xmlParser.getAttributeCount(); index++){
                                attrName = m_xmlParser.getAttributeName(index);
                                attrValue = m_xmlParser.getAttributeValue(index);

                                if(attrName.equalsIgnoreCase("background")) {
                                    //get the texture's image id
                                    int textureId = resources.getIdentifier(
                                            attrValue,
                                            "drawable",
                                            m_strPackageName);

                                    // An unknown drawable name gives id 0 from getIdentifier; the
                                    // sprite is still created, and renderSprite logs and skips it
                                    // if no texture is registered.
                                    m_sprBackground = new Sprite(textureId, 0.4f);
                                    m_sprBackground.setPosition(Vector3.Zero());
                                }
                                else if(attrName.equalsIgnoreCase("name")) {
                                }
                                else if(attrName.equalsIgnoreCase("default_colour")) {
                                    m_defaultColour = Colour.Get(attrValue);
                                }
                            }
                        }
                        else if(m_xmlParser.getName().equalsIgnoreCase("text")){
                            loadText(renderer);
                        }
                        else if(m_xmlParser.getName().equalsIgnoreCase("button")){
                            loadButton(renderer);
                        }
                        break;
                }

                // Advancing after handling the tag means child elements are reached as separate
                // start tags, so nesting depth does not matter.
                type = m_xmlParser.next();
            }
        }
        catch (XmlPullParserException e){
            // A parse error stops loading part way; items already read stay, and the flag in
            // render still prevents a retry.
            Log.e("Menu", "XmlPullParserException "+e.getMessage());
        }
        catch(IOException e){
            Log.e("Menu", "IOException "+e.getMessage());
        }
        finally {
            m_xmlParser.close();
        }
    }

    private void loadText(TopDownRenderer renderer){
        Log.d("Menu", "loadText");

        float x = 0;
        float y = 0;
        int fontSize = 0;
        String text = "";
        // Starts from the menu default, which may be null when no default_colour was given;
        // TextObject keeps its own colour then.
        Colour colour = m_defaultColour;

        //store additional params
        String attrName;
        String attrValue;

        for(int index = 0; index<m_xmlParser.getAttributeCount(); index++){
            attrName = m_xmlParser.getAttributeName(index);
            attrValue = m_xmlParser.getAttributeValue(index);
            if(attrName.equalsIgnoreCase("x")) {
                // Malformed numbers throw NumberFormatException, which the catches in load do not
                // handle.
                x = Float.parseFloat(attrValue);
            }
            else if(attrName.equalsIgnoreCase("y")) {
                y = Float.parseFloat(attrValue);
            }
            else if(attrName.equalsIgnoreCase("size")) {
                fontSize = Integer.parseInt(attrValue);
            }
            else if(attrName.equalsIgnoreCase("text")) {
                //get the text string from the app resources
                text = LocalizationManager.GetInstance().getResourceText(attrValue);
            }
            else if(attrName.equalsIgnoreCase("colour")){
                colour = Colour.Get(attrValue);
            }
        }

        //create the text object
        TextObject textObject = new TextObject(renderer,
                new Vector3(x, y, 0),
                fontSize,
                text,
                colour,
                SpriteManager.MENU_DEPTH+1);

        //add to the list of text objects so it gets cleaned up automatically
        m_arrTextObjects.add(textObject);
    }

    private void loadButton(TopDownRenderer renderer){
        Log.d("Menu", "loadButton");

        float x = 0;
        float y = 0;
        float scale = 0.1f;
        // NaN means no width attribute was given and is passed to ButtonObject unchanged.
        float width = Float.NaN;
        int fontSize = 0;
        // Zero is left when no texture attribute is present or the name is unknown.
        int textureId = 0;
        int textureFgId = 0;
        String text = "";
        String action = null;
        Colour colour = m_defaultColour;

        //store additional params
        String attrName;
        String attrValue;

        for(int index = 0; index<m_xmlParser.getAttributeCount(); index++){
            attrName = m_xmlParser.getAttributeName(index);
            attrValue = m_xmlParser.getAttributeValue(index);
            if(attrName.equalsIgnoreCase("x")) {
                x = Float.parseFloat(attrValue);
            }
            else if(attrName.equalsIgnoreCase("y")) {
                y = Float.parseFloat(attrValue);
            }
            else if(attrName.equalsIgnoreCase("scale")) {
                scale = Float.parseFloat(attrValue);
            }
            else if(attrName.equalsIgnoreCase("width")) {
                width = Float.parseFloat(attrValue);
            }
            else if(attrName.equalsIgnoreCase("size")) {
                fontSize = Integer.parseInt(attrValue);
            }
            else if(attrName.equalsIgnoreCase("text")) {
                //get the text string from the app resources
                text = LocalizationManager.GetInstance().getResourceText(attrValue);
            }
            else if(attrName.equalsIgnoreCase("action")) {
                action = attrValue;
            }
            else if(attrName.equalsIgnoreCase("colour")){
                colour = Colour.Get(attrValue);
            }
            else if(attrName.equalsIgnoreCase("texture")){
                //get the texture's image id
                textureId = m_resources.getIdentifier(
                        attrValue,
                        "drawable",
                        m_strPackageName);
            }
            else if(attrName.equalsIgnoreCase("texture_fg")){
                //get the foreground texture's image id
                textureFgId = m_resources.getIdentifier(
                        attrValue,
                        "drawable",
                        m_strPackageName);
            }
        }

        ButtonObject button;
        // Any localized text picks the text constructor, which ignores scale; without text, size,
        // colour and width are ignored instead.
        if(text.length() > 0){
            //create a button with text
            button = new ButtonObject(renderer, new Vector3(x, y, 0),
                    fontSize, text, colour, textureId, width, SpriteManager.MENU_DEPTH);
        }
        else
            //create a button
            button = new ButtonObject(new Vector3(x, y, 0), textureId, scale, SpriteManager.MENU_DEPTH);

        //set the button actions
        button.setAction(action, text);
        // Subclass hook runs before the button joins the hit-test list.
        postCreateButton(button);
        m_arrButtonObjects.add(button);
    }

    //endregion

    //region touch input

    /** touch-up event **/
    public boolean onTouch(View v, MotionEvent event){
        if(m_bTerminated)
            return false;

        // Only the up action is handled; other actions fall through and are still reported as
        // consumed.
        switch (event.getAction()){
            case MotionEvent.ACTION_UP:
                // A copy, as the render thread may still be adding buttons on the first frame.
                for (ButtonObject button : new Vector<ButtonObject>(m_arrButtonObjects)){
                    if (button.contains(event.getX(), event.getY())){
                        // Buttons without an action are skipped, so decorative buttons never block
                        // ones beneath them.
                        if(button.getAction()!=null){
                            //execute the button immediately and exit out of this handler
                            if(selectButton(button))
                                return true;
                        }
                    }
                }
        }

        // True is returned even when nothing was hit, so the view keeps receiving the gesture.
        return true;
    }

    /**
     * process a pushed button
     * @param button the button pushed
     * @return false to allow further buttons to be pushed
     */
    protected boolean selectButton(ButtonObject button){
        // Returning the result of advance lets onTouch stop at the first button that navigates and
        // try the next one otherwise.
        return NavigationManager.GetInstance().advance(
                button.getAction());
    }

    public void update(long dt){

    }

    /**
     * override point for additional custom behaviour to the created button
     * @param button the newly created button
     */
    protected void postCreateButton(ButtonObject button){
    }

    public void render(TopDownRenderer renderer, long dt){
        if(!m_bEverythingLoaded){
            // Loading here keeps all texture creation on the GL thread.
            load(renderer, m_resources);
            m_bEverythingLoaded = true;
        }

        //render the background first
        if(m_sprBackground != null)
            renderer.renderSprite(m_sprBackground);

        //render the other sprites included with the background
        SpriteManager.GetInstance().render(renderer, dt);

        //update any animations
        AnimationManager.GetInstance().update(dt);
    }

    public void terminate(){
        m_bTerminated = true;

        // Clears every sprite in the shared manager, not only this menu's, then releases the text
        // textures.
        SpriteManager.GetInstance().clear();

        //clean all the text objects
        for(TextObject textObject: m_arrTextObjects){
            textObject.terminate();
        }
    }

    /** override point to take a custom response when the back button is pressed **/
    public boolean onBackPressed(){
        // False means the menu does not handle back; subclasses return true to consume it.
        return false;
    }

}
