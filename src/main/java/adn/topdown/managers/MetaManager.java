/*
 * Builds the shared manager singletons in two groups. Each constructor registers itself as the
 * instance that the rest of the code reaches through GetInstance. Calling either method again
 * replaces those instances, except AnimationManager, which keeps its first instance.
 */
package adn.topdown.managers;

import adn.gfx.Colour;
import adn.topdown.engine.TextureRenderer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;

public class MetaManager
{
	public static void BasicSetup(Context context, String sharedPrefName, int constantFile, Point size)
	{
		// Colours are generated before any manager is constructed.
		Colour.GenerateColours();
		new ConstantManager(constantFile, context.getResources());
		new SaveManager(context, sharedPrefName);
		new ScreenManager(size);
		new SpriteManager();
		new TextureManager();
		new OverlayManager();
		new AudioManager();
		new TextureRenderer();
		new UserManager();
	}
	
	public static void FrontEndSetup(Resources resources, int font, int fontData,
			int explosion, int explosionSound, int popup, int popupButton, String package_string)
	{
		new LocalizationManager(resources, package_string);
		new TextManager(font, fontData, resources);
		new AnimationManager(explosion, explosionSound);
		new PopupManager(popup, popupButton, resources, package_string);
	}
}
