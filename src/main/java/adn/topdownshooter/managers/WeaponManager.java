/*
 * Loads weapon definitions from an XML resource into a tree of categories, each holding levels,
 * each holding weapons, and keeps a current category and level selection. Parsing is stateful: a
 * category tag sets the current category index, a level tag is appended to that category and sets
 * the current level index, and a weapon tag is added to the level at that pair, so tags must
 * appear in that order in the document. WeaponLevel groups its weapons so they start, stop,
 * update, scale and collide together, and it plays one sound at the pace of its fastest weapon.
 * The constructor registers the instance returned by GetInstance, loads the XML, then replaces the
 * parse-time indices with the saved category and level.
 */
package adn.topdownshooter.managers;

import adn.framework.MathUtil;
import adn.gfx.Vector3;
import adn.topdown.engine.GameObject;
import adn.topdown.managers.AudioManager;
import adn.topdown.managers.LocalizationManager;
import adn.topdown.managers.SaveManager;
import adn.topdownshooter.Weapon;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WeaponManager
{
	/**
	 * Named, ordered list of levels; a level's position in the list is the index getLevel and the
	 * loader use for it.
	 */
	class WeaponCategory
	{
		public String Name;
		
		private Vector<WeaponLevel>	m_arrWeaponLevels;
		
		public WeaponCategory(String strType, String strName)
		{
			Name = strName;
			
			m_arrWeaponLevels = new Vector<WeaponLevel>();
		}
		
		public void addLevel(WeaponLevel theWeaponLevel)
		{
			m_arrWeaponLevels.add(theWeaponLevel);
		}
		
		public WeaponLevel getLevel(int nIndex)
		{
			// An index past the end gives null instead of throwing; a negative index still throws
			// from Vector.
			if (nIndex >= m_arrWeaponLevels.size()) return null;
			return m_arrWeaponLevels.get(nIndex);
		}
		
		public int size()
		{
			return m_arrWeaponLevels.size();
		}
	}
	
	/**
	 * Group of weapons fired together as one upgrade level, with a total Dps, a price, a display
	 * name and an optional firing sound.
	 */
	public static class WeaponLevel
	{
		// ----------------------------------------------------------
		// Members
		// ----------------------------------------------------------
		private Vector<Weapon>	m_arrWeapons;
		public float			Dps			= 0;
		public int				Price		= 0;
		public String			Name		= "";
		
		private int				m_nSoundId	= -1;
		/**
		 * Shortest firing interval among the weapons; it starts at Integer.MAX_VALUE so the first
		 * weapon added always sets it.
		 */
		private long			m_nShortestRate = Integer.MAX_VALUE;
		/**
		 * Milliseconds accumulated since the firing sound last played.
		 */
		private long			m_nCounter = 0;
		
		private boolean			m_bIsFiring = false;
		
		// ----------------------------------------------------------
		// Constructor
		// ----------------------------------------------------------
		public WeaponLevel(int nPrice, String strName)
		{
			Price = nPrice;
			// The name is used as a format string with the price as its argument, so "Laser %d"
			// with price 100 becomes "Laser 100"; extra arguments are ignored by String.format, so
			// a name without a specifier stays as it is.
			Name = String.format(strName, nPrice);
			
			m_arrWeapons = new Vector<Weapon>();
		}
		
		public WeaponLevel(int nPrice, String strName, int nSoundId)
		{
			this(nPrice, strName);
			
			m_nSoundId = nSoundId;
		}
		
		public WeaponLevel(WeaponLevel theWeaponLevel)
		{
			// Copies price, name and sound, then adds a new Weapon built from each source weapon
			// through addWeapon, so Dps and the shortest rate are rebuilt rather than copied.
			this(theWeaponLevel.Price, theWeaponLevel.Name, theWeaponLevel.m_nSoundId);
			                        			
			for (Weapon iWeapon : theWeaponLevel.m_arrWeapons)
			{
				addWeapon(new Weapon(iWeapon));
			}
		}
		
		// ----------------------------------------------------------
		// Functions
		// ----------------------------------------------------------
		public void addWeapon(Weapon aWeapon)
		{
			m_arrWeapons.add(aWeapon);
			// Dps is a running sum and the shortest rate a running minimum, both kept only here,
			// so weapons must be added through this method for them to stay correct.
			Dps += aWeapon.getDps();
			m_nShortestRate = Math.min(aWeapon.getRate(), m_nShortestRate);
		}
		
		public boolean intersects(GameObject theObstacle)
		{
			boolean result = false;
			for (Weapon iWeapon : m_arrWeapons)
			{
				// The non-short-circuit |= calls intersects on every weapon even after one has
				// already hit.
				result |= iWeapon.intersects(theObstacle);
			}
			
			return result;
		}
		
		public void start()
		{
			m_bIsFiring = true;
			
			for (Weapon iWeapon : m_arrWeapons)
			{
				iWeapon.start();
			}
		}
		
		public void stop()
		{
			m_bIsFiring = false;
			for (Weapon iWeapon : m_arrWeapons)
			{
				iWeapon.stop();
			}
		}
		
		public boolean update(Vector3 theOriginPos, long nElapsedMilli)
		{
			return update(theOriginPos, nElapsedMilli, null);
		}
		
		public boolean update(Vector3 theOriginPos, long nElapsedMilli, Vector3 theTouchPoint)
		{
			boolean result = false;
			
			for (Weapon iWeapon : m_arrWeapons)
			{
				// Every weapon is updated each frame; the result is true if any weapon's update
				// returned true.
				result |= iWeapon.update(theOriginPos, nElapsedMilli, theTouchPoint);
			}
			
			// Play sound
			if (m_bIsFiring && m_nSoundId > 0)
			{
				// Plays only while firing and with a positive sound id, so both the default -1 and
				// a 0 from an unresolved resource mean silence; e.g. with a shortest rate of 200
				// ms and 16 ms frames the counter reaches 208 on the 13th frame, the sound plays
				// and the counter restarts at 0, dropping the 8 ms remainder.
				m_nCounter += nElapsedMilli;
				if (m_nCounter > m_nShortestRate)
				{
					AudioManager.GetInstance().play(m_nSoundId, 30);
					m_nCounter = 0;
				}
			}
			return result;
		}
		
		public void setDisplayScale(float fDisplayScale)
		{
			for (Weapon iWeapon : m_arrWeapons)
			{
				iWeapon.setDisplayScale(fDisplayScale);
			}
		}
		
		public void terminate()
		{
			for (Weapon iWeapon : m_arrWeapons)
			{
				iWeapon.terminate();
			}
		}
		
		// ----------------------------------------------------------
		// Accessor
		// ----------------------------------------------------------
		public Vector<Weapon> getArray()
		{
			// Returns the live vector; weapons added to it directly skip the Dps and rate
			// bookkeeping in addWeapon.
			return m_arrWeapons;
		}
	}
	
	// ================================================================================================
	// Members
	// ================================================================================================
	private Vector<WeaponCategory>	m_arrWeaponCategories;
	
	/**
	 * Serves first as the category being filled while parsing, then as the selected category.
	 */
	private int						m_nCategory		= 0;
	private int						m_nLevel		= 0;
	
	private int						m_nEnginePrice	= 0;
	private int						m_nEngineMax	= 0;
	private int						m_nArmorPrice	= 0;
	private int						m_nArmorMax		= 0;
	
	private String					m_strPackageName = "";
	
	// ================================================================================================
	// Singleton functions
	// ================================================================================================
	private static WeaponManager	instance		= null;

	/**
	 * Returns the most recently constructed manager, or null before any has been built.
	 */
	public static WeaponManager GetInstance()
	{
		return instance;
	}
	
	public WeaponManager(Resources theResources, String strPackageName, int nWeaponResourceId)
	{
		Log.d("WeaponManager", "WeaponManager");
		
		instance = this;
		
		m_strPackageName = strPackageName;
		loadAllWeapons(theResources, nWeaponResourceId);
		
		// Overwrites the indices left by the last category and level tags with the saved
		// selection.
		m_nCategory = SaveManager.GetInstance().getInt("CATEGORY");
		m_nLevel = SaveManager.GetInstance().getInt("LEVEL");
	}
	
	// ================================================================================================
	// Functions
	// ================================================================================================
	public void loadAllWeapons(Resources	theResources, int nResourceId)
	{
		// Each call starts a new list, so reloading replaces every category rather than adding to
		// them.
		m_arrWeaponCategories = new Vector<WeaponCategory>();
		
	    try
	    {
	        XmlResourceParser myParser = theResources.getXml(nResourceId);
	        try
	        {
				int eventType = myParser.getEventType();
				// Only start tags are dispatched and end tags are ignored, so nesting is not
				// checked; only the order of tags matters.
				while (eventType != XmlPullParser.END_DOCUMENT)
				{
					if(eventType == XmlPullParser.START_TAG)
					{
						// Get the tag name
						String name = myParser.getName();
						if (name.equalsIgnoreCase("weapon"))
						{
							loadWeapon(myParser, theResources);
						}
						else if (name.equalsIgnoreCase("level"))
						{
							loadLevel(myParser, theResources);
						}
						else if (name.equalsIgnoreCase("category"))
						{
							loadCategory(myParser, theResources);
						}
					}

					eventType = myParser.next();
				}
			}
	        catch (IOException ioe)
	        {
				Log.e("WeaponManager", "Could not parse XML " + ioe);
			}
	        finally
	        {
	        	// The finally block closes the parser even when reading fails; an
	        	// XmlPullParserException from next() also passes through it before reaching the
	        	// outer catch.
	        	myParser.close();
	        }
	    }
	    catch (XmlPullParserException e)
	    {
	        Log.e("WeaponManager", "Could not open input file " + e.getMessage());
	    }
	    
	    // Logs each loaded level's name and total Dps.
	    for (WeaponCategory iCat : m_arrWeaponCategories)
	    {
	    	for (WeaponLevel iWeps : iCat.m_arrWeaponLevels)
	    	{
	    		Log.w("WeaponManager", "WeaponLevel " + iWeps.Name + " : " + iWeps.Dps);
	    	}
	    }		
	}
	
	private void loadLevel(XmlPullParser myParser, Resources theResources)
	{
		int nNumAttributes = myParser.getAttributeCount();
		String attrName, attrValue;
		
		int nLevel = 0;
		int nPrice = 0;
		String strName = "";
		int nSound = -1;
		
		// Unrecognised attributes are ignored and missing ones keep their defaults, so a level
		// without an id becomes level 0; a non-numeric id or price throws NumberFormatException,
		// which is not caught here.
		for (int iAttr = 0; iAttr < nNumAttributes; ++iAttr)
		{
			attrName = myParser.getAttributeName(iAttr);
			attrValue = myParser.getAttributeValue(iAttr);
			
			if (attrName.equalsIgnoreCase("id"))
			{
				nLevel = Integer.parseInt(attrValue);
			}
			else if (attrName.equalsIgnoreCase("price"))
			{
				nPrice = Integer.parseInt(attrValue);
			}
			else if (attrName.equalsIgnoreCase("name"))
			{
				strName = LocalizationManager.GetInstance().getResourceText(attrValue);
			}
			else if (attrName.equalsIgnoreCase("sound"))
			{
				// The sound is looked up as a raw resource name in the package; an unknown name
				// yields 0, which update treats as no sound.
				nSound = theResources.getIdentifier(attrValue, "raw", m_strPackageName);
			}
		}
		
		WeaponLevel theWeaponLevel = new WeaponLevel(nPrice, strName, nSound);
		// The level goes into the category at the list position given by the last category id, not
		// necessarily the category appended last.
		m_arrWeaponCategories.get(m_nCategory).addLevel(theWeaponLevel);
		
		// The level id becomes the index later weapon tags use, so it must equal the level's
		// position within its category.
		m_nLevel = nLevel;
	}
	
	private void loadCategory(XmlPullParser myParser, Resources theResources)
	{
		int nNumAttributes = myParser.getAttributeCount();
		String attrName, attrValue;
		
		int nCategory = 0;
		String strType = "";
		String strName = "";
		
		for (int iAttr = 0; iAttr < nNumAttributes; ++iAttr)
		{
			attrName = myParser.getAttributeName(iAttr);
			attrValue = myParser.getAttributeValue(iAttr);
			
			if (attrName.equalsIgnoreCase("id"))
			{
				nCategory = Integer.parseInt(attrValue);
			}
			else if (attrName.equalsIgnoreCase("type"))
			{
				strType = attrValue;
			}
			else if (attrName.equalsIgnoreCase("name"))
			{
				strName = LocalizationManager.GetInstance().getResourceText(attrValue);
			}
		}
		
		WeaponCategory aCategory = new WeaponCategory(strType, strName);
		m_arrWeaponCategories.add(aCategory);
		// Because categories are appended in document order, each id must equal its position for
		// later lookups to land on it; ids 0, 1, 2 work, while 1, 2, 3 send levels to the wrong
		// category.
		m_nCategory = nCategory;
	}
	
	private void loadWeapon(XmlPullParser myParser, Resources theResources)
	{
		int nNumAttributes = myParser.getAttributeCount();
		Weapon theWeapon;
		String attrName, attrValue;
		int nTexture = 0;
		int nRate = 0;
		int nDamage = 0;
		int nAngle = 0;
		// NaN marks a float attribute that was not given; scale and speed are passed to Weapon as
		// is, while the offset is applied only when present.
		float fScale = Float.NaN;
		float fSpeed = Float.NaN;
		float fOffset = Float.NaN;
		
		for (int iAttr = 0; iAttr < nNumAttributes; ++iAttr)
		{
			attrName = myParser.getAttributeName(iAttr);
			attrValue = myParser.getAttributeValue(iAttr);
			
			if (attrName.equalsIgnoreCase("texture"))
			{
				// An unknown texture name resolves to 0.
				nTexture = theResources.getIdentifier(attrValue, "drawable", m_strPackageName);
			}
			else if (attrName.equalsIgnoreCase("speed"))
			{
				fSpeed = Float.parseFloat(attrValue);
			}
			else if (attrName.equalsIgnoreCase("rate"))
			{
				nRate = Integer.parseInt(attrValue);
			}
			else if (attrName.equalsIgnoreCase("scale"))
			{
				fScale = Float.parseFloat(attrValue);
			}
			else if (attrName.equalsIgnoreCase("damage"))
			{
				nDamage = Integer.parseInt(attrValue);
			}
			else if (attrName.equalsIgnoreCase("angle"))
			{
				nAngle = Integer.parseInt(attrValue);
			}
			else if (attrName.equalsIgnoreCase("offset"))
			{
				fOffset = Float.parseFloat(attrValue);
			}
		}
		
		theWeapon = new Weapon(nTexture, nRate, fScale, fSpeed);
		
		// Damage is applied only when positive and angle only when nonzero, so 0 leaves the Weapon
		// constructor's values in place.
		if (nDamage > 0)
		{
			theWeapon.setDamage(nDamage);
		}
		
		if (nAngle != 0)
		{
			theWeapon.setAngle(nAngle);
		}
		
		if (!Float.isNaN(fOffset))
		{
			theWeapon.setOffset(fOffset);
		}
		
		WeaponCategory aCategory = m_arrWeaponCategories.get(m_nCategory);
		// The weapon joins the level at the current category and level ids set by the preceding
		// tags.
		WeaponLevel theWeaponLevel = aCategory.getLevel(m_nLevel);
		theWeaponLevel.addWeapon(theWeapon);
	}
	
	// ================================================================================================
	// Accessors
	// ================================================================================================
	public int getArmorPrice()
	{
		return m_nArmorPrice;
	}
	
	public int getArmorMax()
	{
		return m_nArmorMax;
	}
	
	public int getEnginePrice()
	{
		return m_nEnginePrice;
	}
	
	public int getEngineMax()
	{
		return m_nEngineMax;
	}
	
	public Vector<Weapon> getWeapon()
	{
		// Returns the weapons of the current selection.
		return getWeapon(m_nCategory, m_nLevel);
	}
	
	public WeaponLevel getLevel()
	{
		WeaponCategory aCategory = m_arrWeaponCategories.get(m_nCategory);
		return aCategory.getLevel(m_nLevel);
	}
	
	public WeaponLevel getLevel(int nCat, int nLevel)
	{
		WeaponCategory aCategory = m_arrWeaponCategories.get(nCat);
		return aCategory.getLevel(nLevel);
	}
	
	public Vector<Weapon> getWeapon(int nCategory, int nLevel)
	{
		WeaponCategory aCategory = m_arrWeaponCategories.get(nCategory);
		WeaponLevel aLevel = aCategory.getLevel(nLevel);
		// A level index past the category's end makes getLevel return null, so this call then
		// throws NullPointerException.
		return aLevel.getArray();
	}
	
	public int setCategory(int nCat)
	{
		// Keeps the category within 1 through size minus one, so category 0 cannot be picked here;
		// with four categories setCategory(0) gives 1 and setCategory(9) gives 3.
		m_nCategory = MathUtil.clamp(nCat, 1, m_arrWeaponCategories.size() - 1);
		return m_nCategory;
	}
	
	public int setLevel(int nLevel)
	{
		// The level is clamped against the current category only, and setCategory does not adjust
		// it, so call setLevel after setCategory to keep the pair valid.
		m_nLevel = MathUtil.clamp(nLevel, 0, m_arrWeaponCategories.get(m_nCategory).size() - 1);
		return m_nLevel;
	}
}
