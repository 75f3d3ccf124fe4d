package adn.gfx;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.io.InputStream;

/**
 * A GL view that renders itself: subclasses implement the renderer callbacks and hand the view
 * to setRenderer.
 */
public abstract class RendererBase extends GLSurfaceView implements GLSurfaceView.Renderer
{
	public RendererBase(Context context)
	{
		super(context);
	}

	/** opens a raw resource of the view's context **/
	public InputStream openResource(int resourceId)
	{
		// The caller must close the stream; ResourceHelper.loadRawString does.
		return getContext().getResources().openRawResource(resourceId);
	}
}
