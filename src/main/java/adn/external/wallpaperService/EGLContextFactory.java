/*
 * Declares the pair of calls that makes an EGL context from a display and chosen config, and later
 * releases a context on its display.
 */
package adn.external.wallpaperService;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * An interface used to create and destroy EGL contexts.
 */

public interface EGLContextFactory 
{
    EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config);
    
    void destroyContext(EGL10 egl, EGLDisplay display,
            EGLContext context);
}
