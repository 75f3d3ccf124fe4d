/*
 * Tracks the player's coins as a saved total plus a spendable current balance, together with the
 * items bought since the last reset. The constructor loads the saved total, copies it into the
 * current balance and registers itself as the instance that GetInstance returns, so GetInstance
 * gives null until one is built. Purchases and refunds change only the current balance, while
 * addMoney and removeMoney change both. resetMoney undoes every purchase at once, and terminate
 * writes the total back to storage.
 */
package adn.topdown.managers;

import android.support.v4.util.ArrayMap;
import android.util.Log;

public class UserManager {

	private int m_nTotalMoney;
	private int m_nCurrentMoney;
	
	private ArrayMap<String,Item> m_arrItems;
	
	private static UserManager instance;
	
	public static UserManager GetInstance()
	{
		return instance;
	}
	
	public UserManager()
	{
		m_nTotalMoney = m_nCurrentMoney = 0;
		Log.d("UserManager","UserManager");
		instance = this;
		// The saved "COINS" value wins; only on a first run does the STARTING_MONEY constant
		// apply, falling back to 200 when that constant is absent.
		m_nTotalMoney = m_nCurrentMoney =  SaveManager.GetInstance().getInt("COINS",Integer.parseInt(ConstantManager.GetInstance().get("STARTING_MONEY", "200")));
		m_arrItems = new ArrayMap<String,Item>();
	}
	
	public void terminate()
	{
		SaveManager.GetInstance().setInt("COINS",m_nTotalMoney);
	}
	
	public boolean canBuy(int nPrice)
	{
		return nPrice <= m_nCurrentMoney;
	}
	
	public void resetMoney()
	{
		// Purchases never touch the total, so copying it back refunds everything bought since the
		// last reset.
		m_nCurrentMoney = m_nTotalMoney;
		m_arrItems.clear();
	}
	
	public boolean buy(int nPrice, String itemName, int level)
	{
		// Buying an item already held at the same level changes nothing and still returns true.
		if (m_arrItems.containsKey(itemName)){
			Item item = m_arrItems.get(itemName);
			
			if (item.Level != level){
				// the price of the currently held level counts towards the new one
				m_nCurrentMoney += item.Price;
				if (canBuy(nPrice)){
					item.Price = nPrice;
					item.Level = level;
					m_nCurrentMoney -= item.Price;
				}
				else{
					m_nCurrentMoney -= item.Price;
					return false;
				}
			}
		}else{
		
			if (!canBuy(nPrice))
				return false;
			
			Item item = new Item(nPrice,level);
			m_arrItems.put(itemName,item);
			m_nCurrentMoney -= nPrice;
		}
		return true;
	}
	
	public void unbuy(String itemName)
	{
		if (m_arrItems.containsKey(itemName)){
			Item item = m_arrItems.get(itemName);
			m_arrItems.remove(itemName);
			// The full price of the level currently held is refunded.
			m_nCurrentMoney += item.Price;
		}
	}
	
	public void addMoney(int nSum)
	{
		m_nTotalMoney += nSum;
		m_nCurrentMoney += nSum;
	}
	
	public void removeMoney(int nSum)
	{
		m_nTotalMoney -= nSum;
		m_nCurrentMoney -= nSum;
	}
	
	public int getMoney()
	{
		return m_nCurrentMoney;
	}
	
	public int getTotalMoney()
	{
		return m_nTotalMoney;
	}
	
	public ItemBuyState getItem(String itemName){
		// With nothing bought, the default state reports Bought false and Level -1.
		ItemBuyState state = new ItemBuyState();
		if (m_arrItems.containsKey(itemName)){
			state.Bought = true;
			state.Level = m_arrItems.get(itemName).Level;
		}
		return state;
	}
	
	public class ItemBuyState
	{
		public int Level;
		public boolean Bought;
		
		public ItemBuyState(){Bought = false; Level = -1;};
		public ItemBuyState(int level, boolean bought)
		{
			Level = level;
			Bought = bought;
		}
	}
	
	public class Item
	{
		public int Level;
		public int Price;
		
		public Item(int _Price, int _Level){
			Level = _Level;
			Price = _Price;
		}
	}
}
