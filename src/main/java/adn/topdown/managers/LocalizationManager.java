/*
 * Resolves display text from Android string resources, either by numeric id or by a "$"-prefixed
 * resource name. It falls back to "INVALID" or to the input itself.
 */
package adn.topdown.managers;

import android.content.res.Resources;
import android.util.Log;

public class LocalizationManager
{
	private static LocalizationManager instance;
	
	public static LocalizationManager GetInstance()
	{
		return instance;
	}
	
	private Resources m_resources;
	private String m_strPackageName;

	public LocalizationManager(Resources resources, String packageName)
	{
		Log.d("LocalizationManager", "LocalizationManager");
		
		m_resources = resources;
		m_strPackageName = packageName;
		
		instance = this;
	}
	
	public String getResourceText(int stringId)
	{
		String result = "INVALID";
		
		try
		{
			// getString throws for an unknown id; the exception is swallowed and "INVALID" is
			// returned.
			result = m_resources.getString(stringId);
		}
		catch (Exception ex)
		{
		}
		
		return result;
	}
	
	public String getResourceText(String value)
	{
		String string;
		if (value != null && value.length() != 0)
		{
			// "$title" is looked up as the string resource named "title", and if that fails the
			// whole "$title" is returned. Values without a leading '$' pass through unchanged, and
			// null or empty input gives "INVALID".
			if (value.charAt(0) == '$')
			{
				// local string
				try
				{
					int stringId = m_resources.getIdentifier(value.substring(1), "string", m_strPackageName);
					string = m_resources.getString(stringId);
				}
				catch (Exception ex)
				{
					string = value;
				}
			}
			else
			{
				string = value;
			}
		}
		else
		{
			string = "INVALID";
		}
		
		return string;
	}
}
