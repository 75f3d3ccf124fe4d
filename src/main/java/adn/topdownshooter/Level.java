/*
 * Builds a level from an XML resource: the level tag gives the name and maximum distance, and the
 * other tags add waves, a rolling background, scrolling layers and structures. update scrolls the
 * background texture, drives each wave whose start distance has been reached and moves the layers.
 * render draws the background, then the structures that have started. After stop, waves and
 * structures are no longer updated or drawn, but the background and layers go on scrolling.
 */
package adn.topdownshooter;

import adn.gfx.Sprite;
import adn.gfx.Vector3;
import adn.topdown.engine.BackgroundLayer;
import adn.topdown.engine.BackgroundStructure;
import adn.topdown.engine.TopDownRenderer;
import adn.topdown.managers.ScreenManager;
import adn.topdown.managers.SpriteManager;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Level
{
	
	/**
	 * This field is static, so a rolling tag's speed carries into every Level loaded later, and
	 * loadStructure reads whatever value is current when it parses.
	 */
	private static float ROLLING_SPEED = -0.002f;
	
	private int m_nMaxDistance;
	private Vector<Wave> m_arrWaves;
	private float m_fRollingOffset = 0.0f; 
	
	private int m_nLevelIndex = -1;
	private boolean m_bStopped;
	private Vector<BackgroundLayer> m_arrBackgroundLayers;
	
	private Vector<BackgroundStructure> m_arrBackgroundStructures;
	private Sprite m_rollingBackground;

	private String m_strPackageName;
	
	private String m_strName;
	
	
	public Level(int resourceId,Resources resources, String packageName)
	{
		Log.d("Level","Level ");
		
		m_strPackageName = packageName;
		
		XmlResourceParser xpp = resources.getXml(resourceId);
		String index = resources.getResourceName(resourceId);
		
		// the level index is the number following "level" in the resource name
		try{
			// Example: "pkg:xml/level3" gives 3; a name without a number after "level" fails to
			// parse and the index stays -1.
			m_nLevelIndex = Integer.parseInt(index.substring(index.indexOf("level") + "level".length()));
		}catch(Exception e){}
		
		load(xpp,resources);
		xpp.close();
		m_bStopped = false;
		
	}

	private void load(XmlPullParser parser,Resources resources)
	{
		Log.d("Level","load ");
		
		int eventType;
		m_arrWaves = new Vector<Wave>();
		m_arrBackgroundLayers = new Vector<BackgroundLayer>();
		m_arrBackgroundStructures = new Vector<BackgroundStructure>();
		
		int totalValues = 0;
		
		try {
			eventType = parser.getEventType();
			
			// Tags are dispatched by name alone, however deeply they are nested.
			while (eventType != XmlPullParser.END_DOCUMENT){
				if (eventType == XmlPullParser.START_TAG){
					
					Log.d("Level","StartTag " + parser.getName());
					
					if (parser.getName().equalsIgnoreCase("level")){
						for (int i = 0 ; i < parser.getAttributeCount();i++){
							String attName = parser.getAttributeName(i);
							String attValue = parser.getAttributeValue(i);
							
							if (attName.equalsIgnoreCase("name"))
								m_strName = attValue;
							else if (attName.equalsIgnoreCase("distance"))
								m_nMaxDistance = Integer.parseInt(attValue);
						}
					}else if (parser.getName().equalsIgnoreCase("wave") 
							|| parser.getName().equalsIgnoreCase("boss")
							|| parser.getName().equalsIgnoreCase("coins")){
						// Wave, boss and coins tags all go through loadWave, which tells them
						// apart by the tag name.
						totalValues += loadWave(parser,resources);
					}else if (parser.getName().equalsIgnoreCase("rolling")){
						loadRollingBackground(parser,resources);
					}else if (parser.getName().equalsIgnoreCase("layer")){
						loadLayer(parser,resources);
					}else if (parser.getName().equalsIgnoreCase("structure")){
						loadStructure(parser,resources);
					}
					
				}
				
				eventType = parser.next();
				
			}
		} catch (XmlPullParserException e) {
			Log.e("Level","XmlPullParserException " + e.getMessage());
		} catch (IOException e) {
			Log.e("Level","IOException " + e.getMessage());
		} 
		catch (Exception e) {
			Log.e("Level","Exception" + e.getMessage());
		} 
		Log.e("Level","Level " + m_nLevelIndex + " value: " + totalValues + "xp");
	}
	
	public String getName()
	{
		return m_strName;
	}
	
	public int getIndex()
	{
		return m_nLevelIndex;
	}
	
	private int loadWave(XmlPullParser parser, Resources resources) throws Exception
	{
		// NaN marks a float attribute as unset, and Wave receives it as NaN.
		int total = 1;
		int rate = 200;
		
		int textureId = 0;
		int health = 0;
		int time = 0;
		
		int value = 0;
		
		int weaponCategory = 0;
		int weaponLevel = -1;
		
		float speed = Float.NaN;
		float origin = Float.NaN;
		float scale = Float.NaN;
		float stop = Float.NaN;
		
		float patternParam = Float.NaN;
		
		WavePattern wavePattern = WavePattern.Linear;
		
		for (int i = 0; i< parser.getAttributeCount();i++){
			String attName = parser.getAttributeName(i);
			String attValue = parser.getAttributeValue(i);
			
			// The name attribute is accepted and ignored.
			if (attName.equalsIgnoreCase("name"))
				;
			else if (attName.equalsIgnoreCase("total"))
				total = Integer.parseInt(attValue);
			else if (attName.equalsIgnoreCase("rate"))
				rate = Integer.parseInt(attValue);
			else if (attName.equalsIgnoreCase("weaponCategory"))
				weaponCategory = Integer.parseInt(attValue);
			else if (attName.equalsIgnoreCase("weaponLevel"))
				weaponLevel = Integer.parseInt(attValue);
			else if (attName.equalsIgnoreCase("health"))
				health = Integer.parseInt(attValue);
			else if (attName.equalsIgnoreCase("time"))
				time = Integer.parseInt(attValue);
			else if (attName.equalsIgnoreCase("value"))
				value = Integer.parseInt(attValue);
			else if (attName.equalsIgnoreCase("texture")){
				textureId = resources.getIdentifier(attValue,"drawable",m_strPackageName);
				
				if (textureId == 0)
					throw new Exception("Could not find texture " + m_strPackageName + "drawable." +attValue );
			}
			else if (attName.equalsIgnoreCase("speed"))
				speed = Float.parseFloat(attValue);
			else if (attName.equalsIgnoreCase("origin"))
				origin = Float.parseFloat(attValue);
			else if (attName.equalsIgnoreCase("scale"))
				scale = Float.parseFloat(attValue);
			else if (attName.equalsIgnoreCase("stop"))
				stop = Float.parseFloat(attValue);
			else if (attName.equalsIgnoreCase("pattern"))
				wavePattern = WavePattern.valueOf(attValue);
			else if (attName.equalsIgnoreCase("patternParam"))
				patternParam = Float.parseFloat(attValue);
		}
		
		Wave newWave = new Wave(textureId,total,rate,speed,scale,time);
		if (!Float.isNaN(origin))
			newWave.setOrigin(new Vector3(origin,-ScreenManager.GetInstance().getMaxHeight()*2.0f,0));
		
		if (health>0){
			newWave.setHealth(health);
		}	
		
		// weaponLevel defaults to -1, so a weapon is set only when that attribute is given.
		if (weaponLevel>=0 && weaponCategory>=0){
			newWave.setWeapon(weaponCategory,weaponLevel);
		}
		
		if (!Float.isNaN(stop)){
			newWave.setStop(stop);
		}
		
		String pName = parser.getName(); 
		newWave.setBoss(pName.equalsIgnoreCase("boss"));
		newWave.setCoins(pName.equalsIgnoreCase("coins"));
			
		newWave.setValue(value);
		
		newWave.setPattern(wavePattern, patternParam);
		
		m_arrWaves.add(newWave);
		
		// Estimated value: total 5 at value 10 gives 50. Total 0 uses maxDistance/rate spawns, for
		// example 10000/200 = 50, so the level tag must come earlier and rate must not be 0.
		return total !=0? total*value:(m_nMaxDistance/rate) * value;	
	}

	private void loadRollingBackground(XmlPullParser parser,	Resources resources) throws Exception {
		int textureId = 0;
		
		float speed = Float.NaN;
		
		for (int i = 0; i< parser.getAttributeCount();i++){
			String attName = parser.getAttributeName(i);
			String attValue = parser.getAttributeValue(i);
			
			
			if (attName.equalsIgnoreCase("texture")){
				textureId = resources.getIdentifier(attValue,"drawable",m_strPackageName);
				
				if (textureId == 0)
					throw new Exception("Could not find texture "+ m_strPackageName + "drawable." +attValue );
			}
			else if (attName.equalsIgnoreCase("speed"))
				speed = Float.parseFloat(attValue);
		}
		
		// With no speed attribute the speed in effect stays.
		if (!Float.isNaN(speed))
			ROLLING_SPEED = speed; 
		// A fixed 0.4 by 0.4 sprite; scrolling comes from the UV offset that update changes.
		m_rollingBackground = new Sprite(0.4f,0.4f);
		m_rollingBackground.setTexture(textureId);
		m_rollingBackground.setUvOffset(new Vector3(0,0,0));
	}
	
	private void loadLayer(XmlPullParser parser, Resources resources) throws Exception
	{
		int total = 0;
		int rate = 0;
		int textureIds[] =  new int[0];
		
		float speed = Float.NaN;
		float scale = Float.NaN;
		
		
		int depth = SpriteManager.BACKGROUND_LAYER_DEPTH;
		
		for (int i = 0; i< parser.getAttributeCount();i++){
			String attName = parser.getAttributeName(i);
			String attValue = parser.getAttributeValue(i);
			
			if (attName.equalsIgnoreCase("total"))
				total = Integer.parseInt(attValue);
			else if (attName.equalsIgnoreCase("rate"))
				rate = Integer.parseInt(attValue);
			else if (attName.equalsIgnoreCase("texture")){
				Log.d("Level","textures  " + attValue );
				// Textures are separated by "|", so "a|b" gives two ids, and any missing one ends
				// the load.
				String [] textureNames = attValue.split("\\|"); 
				
				textureIds = new int[textureNames.length];
				for (int j =0 ; j<textureNames.length;j++){
					Log.d("Level","texture " + j + " " + textureNames[j] );
					
					textureIds[j] = resources.getIdentifier(textureNames[j],"drawable",m_strPackageName);
					
					if (textureIds[j] == 0)
						throw new Exception("Could not find texture " + m_strPackageName + "drawable." +attValue );
				}
				
			}
			else if (attName.equalsIgnoreCase("speed"))
				speed = Float.parseFloat(attValue);
			else if (attName.equalsIgnoreCase("scale"))
				scale = Float.parseFloat(attValue);
			else if (attName.equalsIgnoreCase("depth")){
				
				// Only "fore", in any case, selects the foreground; any other value gives the
				// background.
				if (attValue .equalsIgnoreCase("fore"))
					depth =SpriteManager.FOREGROUND_LAYER_DEPTH ;
				else
					depth = SpriteManager.BACKGROUND_LAYER_DEPTH ;
					
			}
		}
		
		// The speed is divided by 1.25, and an absent speed stays NaN.
		BackgroundLayer newLayer = new BackgroundLayer(textureIds,total,rate,scale,speed/1.25f,depth);
		
		m_arrBackgroundLayers.add(newLayer);
	}
	
	private void loadStructure(XmlPullParser parser, Resources resources)
			throws Exception {
		
		int width = 0;
		int height = 0;
		int textureId = 0;
		int health = 0;
		int time = 0;
		float origin = Float.NaN;
		float scale = Float.NaN;
		
		for (int i = 0; i< parser.getAttributeCount();i++){
			String attName = parser.getAttributeName(i);
			String attValue = parser.getAttributeValue(i);
			
			if (attName.equalsIgnoreCase("width"))
				width = Integer.parseInt(attValue);
			if (attName.equalsIgnoreCase("height"))
				height = Integer.parseInt(attValue);
			else if (attName.equalsIgnoreCase("health"))
				health = Integer.parseInt(attValue);
			else if (attName.equalsIgnoreCase("time"))
				time = Integer.parseInt(attValue);
			else if (attName.equalsIgnoreCase("texture")){
				textureId = resources.getIdentifier(attValue,"drawable",m_strPackageName);
				
				if (textureId == 0)
					throw new Exception("Could not find texture "+ m_strPackageName + "drawable." +attValue );
			}
			else if (attName.equalsIgnoreCase("origin"))
				origin = Float.parseFloat(attValue);
			else if (attName.equalsIgnoreCase("scale"))
				scale = Float.parseFloat(attValue);
		}
		
		// The structure speed comes from the current rolling speed: with the default -0.002 it is
		// 0.0016, so a rolling tag affects only structures parsed after it.
		BackgroundStructure newStructure = new BackgroundStructure(textureId,scale,-ROLLING_SPEED/1.25f,width,height,time);
		if (!Float.isNaN(origin))
			newStructure.setOrigin(new Vector3(origin,-ScreenManager.GetInstance().getMaxHeight()*2.0f,0));
		
		if (health>0){
				newStructure.setHealth(health);
		}
			
		m_arrBackgroundStructures.add(newStructure);
		
	}
	
	
	public void render(TopDownRenderer renderer, long elapsedTime,long currentDistance)
	{
		// The background is drawn first and even after stop; structures follow only once their
		// start distance is reached.
		renderer.renderSprite(m_rollingBackground);
		
		
		if (!m_bStopped){
			for (BackgroundStructure  currentStructure : m_arrBackgroundStructures)
				if (currentStructure.getStartDistance ()<=currentDistance)
					currentStructure.render(renderer,elapsedTime);

		}
	}
	
	public void update(long elapsedTime,long currentDistance)
	{
		// The offset moves by a fixed step per call, not scaled by elapsed time; at -0.002 it
		// wraps after about 500 calls, and a positive speed never wraps.
		m_fRollingOffset += ROLLING_SPEED;
		if (m_fRollingOffset < -1.0f)
			m_fRollingOffset += 1.0f;
		m_rollingBackground.setUvOffset(new Vector3(0,m_fRollingOffset,0));
		

		if (!m_bStopped){
			for (Wave currentWave : m_arrWaves)
				if (currentWave.getStartDistance()<=currentDistance)
					currentWave.update(currentDistance>m_nMaxDistance?0:elapsedTime);
		}
		// Layers scroll even after stop.
		for (BackgroundLayer currentLayer : m_arrBackgroundLayers)
			if (currentLayer!=null)	
			currentLayer.update(elapsedTime);
	}
	
	public void stop()
	{
		m_bStopped = true;
	}
	
	
	public boolean hasEnded(long currentDistance)
	{
		// Strictly greater, so a level exactly at its maximum distance has not yet ended.
		return currentDistance > m_nMaxDistance;
	}
}
