/*
 * Holds named colour constants as RGB vectors and a lookup table from field name to colour.
 * GenerateColours must run before Get, because the map is created there and Get uses it without a
 * null check.
 */
package adn.gfx;

import java.lang.reflect.Field;
import java.util.HashMap;

public class Colour extends Vector3
{
	
	private static HashMap<String,Colour> s_arrColours;
	
	/**
	 * Reflects over the public fields and stores each one's value under its field name; a field
	 * that cannot be read as a static Colour throws, and the loop prints the error and goes on to
	 * the next field.
	 */
	public static void GenerateColours()
	{
		s_arrColours = new HashMap<String,Colour>();
		
		// Get all colours
		Field[] fields = Colour.class.getFields();
		
		for(Field f: fields) {
			try {
				s_arrColours.put(f.getName(), (Colour)f.get(null));
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns null for a name that is not in the map, and matching is case-sensitive because the
	 * keys are the field names exactly.
	 */
	public static Colour Get(String colourName)
	{
		return s_arrColours.get(colourName);
	}

	public static final Colour Red = new Colour(1.0f,0.0f,0.0f);
	public static final Colour Green = new Colour(0.0f,1.0f,0.0f);
	public static final Colour White = new Colour(1.0f,1.0f,1.0f);
	public static final Colour Cyan = new Colour(0.5f, 0.9f, 1.0f);
	
	public static final Colour Gray = new Colour(0.2f, 0.2f, 0.2f);
	
	public static final Colour Tan = new Colour(0.95f, 0.73f, 0.20f);
	public static final Colour Orange = new Colour(0.86f, 0.39f, 0.21f);
	public static final Colour Black = new Colour(0.01f, 0.01f, 0.01f);
	
	public Colour(float R, float G, float B) {
		super(R,G,B);
	}

}
