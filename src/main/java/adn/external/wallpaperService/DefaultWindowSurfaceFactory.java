/*
 * Creates and destroys EGL window surfaces, retrying creation every 10 ms until
 * eglCreateWindowSurface returns a surface. The native window must be a SurfaceHolder, because the
 * validity of its surface decides whether to keep retrying.
 */
package adn.external.wallpaperService;

import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * An egl helper class.
 */

class DefaultWindowSurfaceFactory implements EGLWindowSurfaceFactory 
{
    @Override
    public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display,
            EGLConfig config, Object nativeWindow) 
    {
        EGLSurface result = null;
        Throwable error = null;

        // Keep retrying until a surface is created, while the window is valid and the thread is
        // not interrupted; otherwise the failure goes to the caller.
        while (result == null) 
        {
            try 
            {
                result = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
            } 
            catch (Throwable t)
            {
                // Any exception is kept as the cause of the IllegalStateException thrown later,
                // but the loop still retries; a null return with no exception leaves the cause
                // null.
                error = t;
            } 
            finally 
            { 
                if (result == null) 
                {
                    // The cast throws ClassCastException when nativeWindow is not a SurfaceHolder.
                    if (!((SurfaceHolder) nativeWindow).getSurface().isValid())
                        throw new IllegalStateException("window surface not created", error);
                    try 
                    {
                        Thread.sleep(10);
                    } 
                    catch (InterruptedException ex)
                    {
                        // Restores the interrupt flag that sleep cleared, so callers can still see
                        // it.
                        Thread.currentThread().interrupt();
                        throw new IllegalStateException("window surface not created", error);
                    }
                }
            }
        }

        return result;
    }

    @Override
    public void destroySurface(EGL10 egl, EGLDisplay display,
            EGLSurface surface) 
    {
        egl.eglDestroySurface(display, surface);
    }
}
