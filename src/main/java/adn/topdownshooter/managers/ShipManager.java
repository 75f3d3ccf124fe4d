package adn.topdownshooter.managers;

import adn.framework.MathUtil;
import adn.topdown.managers.LocalizationManager;
import adn.topdown.managers.SaveManager;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.util.SparseArray;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Manager class for ship categories
 * 
 */
public class ShipManager {
	/**
	 * Singleton Instance
	 */
	private static ShipManager instance;
	/**
	 * Array of ship categories
	 */
	private SparseArray<ShipCategory> m_arrShipCategories;
	/**
	 * Selected category
	 */
	private int m_nShip = 0;
	/**
	 * Package name for resources
	 */
	private String m_strPackageName = "";

	/**
	 * Retrieve Singleton instance
	 * 
	 * @return Singleton instance, null if does not exist
	 */
	public static ShipManager GetInstance() {
		return instance;
	}

	/**
	 * Constructor
	 * 
	 * @param _resources
	 *            App resources
	 * @param _packageName
	 *            Package name for resources
	 * @param _resourceId
	 *            XML ship catalog Id
	 */
	public ShipManager(Resources _resources, String _packageName, int _resourceId) {
		Log.d("WeaponManager", "WeaponManager");
		// Set before loading, so GetInstance returns this object during parsing; a second
		// construction replaces the first.
		instance = this;
		m_strPackageName = _packageName;
		loadAllShips(_resources, _resourceId);
		// The saved choice overrides the last id set by loadCategory; 0 is used when nothing is
		// saved.
		m_nShip = SaveManager.GetInstance().getInt("SHIP", 0);
	}

	/**
	 * Load ship category from XML
	 * 
	 * @param _resources
	 *            App resources
	 * @param _resourceId
	 *            XML ship catalog Id
	 */
	public void loadAllShips(Resources _resources, int _resourceId) {
		// Each load replaces the catalog completely. A parse error leaves whatever categories were
		// loaded up to that point.
		m_arrShipCategories = new SparseArray<ShipCategory>();

		try {
			XmlResourceParser xml = _resources.getXml(_resourceId);
			try {
				int eventType = xml.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG
							&& xml.getName().equalsIgnoreCase("ship")) {
						loadCategory(xml, _resources);
					}
					eventType = xml.next();
				}
			} catch (IOException e) {
				Log.e("WeaponManager", "Could not parse XML " + e);
			} finally {
				xml.close();
			}
		} catch (XmlPullParserException e) {
			Log.e("WeaponManager", "Could not open input file " + e.getMessage());
		}
	}

	/**
	 * Load ship category
	 * 
	 * @param _xml
	 *            XML Parser
	 * @param _resources
	 *            Application resources
	 * 
	 */
	private void loadCategory(XmlPullParser _xml, Resources _resources) {
		// Missing attributes default to 0 or an empty name, so a ship without an id overwrites
		// category 0.
		int id = 0, price = 0, armor = 0, engine = 0, texture = 0;
		String name = "";
		for (int i = 0; i < _xml.getAttributeCount(); i++) {
			String attrName = _xml.getAttributeName(i);
			String attrValue = _xml.getAttributeValue(i);
			if (attrName.equalsIgnoreCase("price")) {
				// A non-numeric value throws NumberFormatException, which the callers do not
				// catch.
				price = Integer.parseInt(attrValue);
			} else if (attrName.equalsIgnoreCase("id")) {
				id = Integer.parseInt(attrValue);
			} else if (attrName.equalsIgnoreCase("armor")) {
				armor = Integer.parseInt(attrValue);
			} else if (attrName.equalsIgnoreCase("engine")) {
				engine = Integer.parseInt(attrValue);
			} else if (attrName.equalsIgnoreCase("texture")) {
				texture = _resources.getIdentifier(attrValue, "drawable",
						m_strPackageName);
				if (texture == 0) {
					Log.e("ShipManager", "Invalid texture " + attrValue);
				}
			} else if (attrName.equalsIgnoreCase("name")) {
				name = LocalizationManager.GetInstance().getResourceText(
						attrValue);
			}
		}
		ShipCategory category = new ShipCategory(name, price, armor, engine,
				texture);
		// A repeated id replaces the earlier category.
		m_arrShipCategories.put(id, category);

		// Selects the most recently loaded ship, until the constructor applies the saved value.
		m_nShip = id;
	}

	/**
	 * Get selected ship category
	 * 
	 * @return Selected ship category
	 */
	public ShipCategory getShip() {
		return m_arrShipCategories.get(m_nShip);
	}

	/**
	 * Get specified category of ships
	 * 
	 * @param _segment
	 *            Category to retrieve
	 * @return Ship Category, or null if invalid
	 */
	public ShipCategory getShip(int _segment) {
		return m_arrShipCategories.get(_segment);
	}

	/**
	 * Set selected ship
	 * 
	 * @param _ship
	 *            New ship, clamped to limits
	 * @return Effective selected ship
	 */
	public int setShip(int _ship) {
		// Clamped by count, so ids must run 0..n-1 without gaps or get may return null. With no
		// categories the upper bound is -1.
		m_nShip = MathUtil.clamp(_ship, 0, m_arrShipCategories.size() - 1);
		return m_nShip;
	}

	/**
	 * Ship category. Ships of the same category have the same stats
	 * 
	 */
	public static class ShipCategory {
		/**
		 * Category name
		 */
		public String Name = "";
		/**
		 * Ship armor
		 */
		public int Armor = 0;
		/**
		 * Engine speed
		 */
		public int Engine = 0;
		/**
		 * Price to unlock this category
		 */
		public int Price = 0;
		/**
		 * Texture Id
		 */
		public int TextureId = 0;

		/**
		 * Constructor
		 * 
		 * @param _name
		 *            Category name
		 * @param _price
		 *            Category price
		 * @param _armor
		 *            Ship armor
		 * @param _engine
		 *            Ship engine
		 * @param _textureId
		 *            Ship texture
		 */
		public ShipCategory(String _name, int _price, int _armor, int _engine,
				int _textureId) {
			// The name is used as a format string, so a localized text with %d shows the price,
			// e.g. "Cost %d" with price 50 gives "Cost 50".
			this.Name = String.format(_name, _price);
			this.Armor = _armor;
			this.Engine = _engine;
			this.Price = _price;
			this.TextureId = _textureId;
		}
	}
}
