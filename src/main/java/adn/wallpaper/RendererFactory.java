/*
 * Builds the renderer for each new wallpaper engine from that engine's context.
 */
package adn.wallpaper;

import android.content.Context;

public interface RendererFactory
{
	public WallpaperRenderer createRenderer(Context context);	
}
