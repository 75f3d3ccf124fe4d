/*
 * Reads key=value lines from a raw resource into a string map at construction and serves them by
 * key with a fallback. All whitespace is stripped from each line first and lines without '=' are
 * skipped, so values cannot contain spaces.
 */
package adn.topdown.managers;

import android.content.res.Resources;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class ConstantManager
{
	private static ConstantManager instance;
	
	private HashMap<String, String> m_mapConstants;
	
	public static ConstantManager GetInstance()
	{
		return instance;
	}
	
	public ConstantManager(int resourceId, Resources resources)
	{
		Log.i("ConstantManager", "ConstantManager");
		instance = this;
		
		m_mapConstants = new HashMap<String, String>();
		
		InputStream iniFile = resources.openRawResource(resourceId);
		
		load(iniFile);
	}
	
	private void load(InputStream file)
	{
		try (BufferedReader br = new BufferedReader(new InputStreamReader(file)))
		{
			String newLine;
			while ((newLine = br.readLine()) != null)
			{
				// Stripping happens before the split, so " speed = 1.5 " yields key "speed" and
				// value "1.5". A later duplicate key overwrites the earlier one.
				newLine = newLine.replaceAll("\\s","");
				if (newLine.contains("="))
				{
					// The split is at the first '=', so "a=b=c" maps "a" to "b=c".
					int splitPoint = newLine.indexOf("=");
					
					String key = newLine.substring(0, splitPoint);
					String value = newLine.substring(splitPoint + 1);
					m_mapConstants.put(key, value);
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public String get(String key)
	{
		return get(key, "");
	}
	
	public String get(String key, String defaultString)
	{
		Log.w("ConstantManager", "get " + key + " " + defaultString);
		// A missing key returns the given default; the one-argument get uses an empty string.
		return m_mapConstants.containsKey(key) ? m_mapConstants.get(key) : defaultString;
	}
}
