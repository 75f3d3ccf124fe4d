package adn.external.wallpaperService;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * An interface used to create and destroy the EGL surface of a window.
 */
public interface EGLWindowSurfaceFactory
{
    /**
     * nativeWindow is what the engine passes in; GLWallpaperService passes the wallpaper's
     * SurfaceHolder.
     */
    EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config,
            Object nativeWindow);

    void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface);
}
