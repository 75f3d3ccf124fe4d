/*
 * Runs a live wallpaper's renderer on a thread of its own, setting EGL up and tearing it down as
 * the wallpaper's surface comes and goes. The engine forwards each framework callback to its
 * GLThread. The thread stores the value in fields guarded by its own monitor and wakes the render
 * loop. That loop waits until there is a surface, the wallpaper is visible and it has a size. It
 * then creates EGL on the first frame, draws and swaps buffers. The context factory and config
 * chooser must be set before setRenderer, because the thread starts at once and uses them on its
 * first frame. setRenderer must come before any callback, since every callback goes through the
 * thread.
 */
package adn.external.wallpaperService;

import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * A wallpaper service whose engines draw with OpenGL on a thread of their own.
 */
public class GLWallpaperService extends WallpaperService
{
    private static final String TAG = "GLWallpaperService";

    /** the renderer an engine drives on its GL thread **/
    public interface Renderer
    {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onDrawFrame(GL10 gl);
    }

    /**
     * Each wallpaper instance gets its own engine, and so its own GL thread once a renderer is
     * set.
     */
    @Override
    public Engine onCreateEngine()
    {
        return new GLEngine();
    }

    /**
     * Set the EGL factories and the config chooser, then the renderer, which starts the GL thread.
     * Once the wallpaper's surface exists and is visible, the thread sets up EGL, creates the
     * surface and draws; when the surface goes, or the engine is destroyed, it releases EGL.
     */
    public class GLEngine extends Engine
    {
        public static final int RENDERMODE_WHEN_DIRTY = 0;
        public static final int RENDERMODE_CONTINUOUSLY = 1;

        private EGLContextFactory m_contextFactory;
        private EGLConfigChooser m_configChooser;
        private final EGLWindowSurfaceFactory m_surfaceFactory = new DefaultWindowSurfaceFactory();
        private GLThread m_glThread;
        /**
         * Only RENDERMODE_WHEN_DIRTY changes the loop's behaviour; any other value draws
         * continuously.
         */
        private int m_nRenderMode = RENDERMODE_CONTINUOUSLY;

        public void setEGLContextFactory(EGLContextFactory factory)
        {
            m_contextFactory = factory;
        }

        public void setEGLConfigChooser(EGLConfigChooser chooser)
        {
            m_configChooser = chooser;
        }

        public void setRenderer(Renderer renderer)
        {
            // The thread starts at once but sits in its wait loop until a surface, a size and
            // visibility have all arrived.
            m_glThread = new GLThread(renderer);
            m_glThread.start();
        }

        /** continuously draws every frame; when dirty draws only after a surface change **/
        public void setRenderMode(int renderMode)
        {
            // The GL thread reads this only when it rechecks its wait condition, and nothing
            // notifies it here. Switching a waiting thread to continuous mode therefore takes
            // effect at its next wake-up, not immediately.
            m_nRenderMode = renderMode;
        }

        @Override
        public void onVisibilityChanged(boolean visible)
        {
            m_glThread.setVisible(visible);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder)
        {
            m_glThread.surfaceCreated(holder);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
        {
            m_glThread.surfaceChanged(width, height);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder)
        {
            // Blocks the framework's thread until the GL thread has released EGL, so the window
            // surface is not taken away under a live EGL surface.
            m_glThread.surfaceDestroyed();
        }

        @Override
        public void onDestroy()
        {
            // This only flags the thread and wakes it; it does not join. The thread may still be
            // releasing EGL in its finally block after onDestroy returns.
            m_glThread.finish();
            super.onDestroy();
        }

        private class GLThread extends Thread
        {
            private final Renderer m_renderer;

            // shared with the engine's thread, guarded by this
            private SurfaceHolder m_holder;
            /**
             * Starts true so that a surface arriving before any visibility callback is still
             * drawn.
             */
            private boolean m_bVisible = true;
            private boolean m_bDone = false;
            private boolean m_bSizeChanged = false;
            /**
             * Starts true because nothing is held yet. It is cleared just before each frame is
             * drawn and set again by releaseEgl; surfaceDestroyed waits on it.
             */
            private boolean m_bEglReleased = true;
            /**
             * A width of 0 until the first surfaceChanged keeps the loop from drawing into a
             * surface of unknown size.
             */
            private int m_nWidth, m_nHeight;

            // owned by the GL thread
            private EGL10 m_egl;
            private EGLDisplay m_display;
            private EGLConfig m_config;
            private EGLContext m_context;
            private EGLSurface m_surface;

            GLThread(Renderer renderer)
            {
                super("GLWallpaperThread");
                m_renderer = renderer;
            }

            @Override
            public void run()
            {
                try
                {
                    while (true)
                    {
                        SurfaceHolder holder;
                        boolean sizeChanged;
                        int width, height;
                        synchronized (this)
                        {
                            // In WHEN_DIRTY mode, one surfaceChanged sets m_bSizeChanged. The loop
                            // then passes this condition once, clears the flag below, draws a
                            // single frame and comes back here to wait.
                            while (!m_bDone && (m_holder == null || !m_bVisible || m_nWidth == 0
                                    || (m_nRenderMode == RENDERMODE_WHEN_DIRTY && !m_bSizeChanged)))
                            {
                                // The surface went away while EGL still holds it. Releasing here,
                                // then waking all waiters, lets a blocked surfaceDestroyed see
                                // m_bEglReleased and return.
                                if (m_holder == null && m_surface != null)
                                {
                                    releaseEgl();
                                    notifyAll();
                                }
                                wait();
                            }
                            if (m_bDone)
                                return;
                            holder = m_holder;
                            sizeChanged = m_bSizeChanged;
                            // The flag is cleared under the lock, so a resize arriving while this
                            // frame draws sets it again and produces one more onSurfaceChanged.
                            m_bSizeChanged = false;
                            width = m_nWidth;
                            height = m_nHeight;
                            // EGL is marked in use before the lock is dropped, so a
                            // surfaceDestroyed arriving mid-frame waits until the loop comes back
                            // and releases it.
                            m_bEglReleased = false;
                        }
                        // A null m_surface means EGL was never set up or was released. The next
                        // frame rebuilds it from the holder snapshot taken under the lock.
                        GL10 gl = (GL10) (m_surface == null ? setUpEgl(holder) : m_context.getGL());
                        if (sizeChanged)
                            m_renderer.onSurfaceChanged(gl, width, height);
                        m_renderer.onDrawFrame(gl);
                        m_egl.eglSwapBuffers(m_display, m_surface);
                    }
                }
                catch (InterruptedException e)
                {
                    // Only the wait call throws this; the finally block still releases EGL.
                    Log.w(TAG, "GL thread interrupted");
                }
                finally
                {
                    // Runs on finish, interruption or an exception from the renderer or the EGL
                    // factories. It releases EGL and wakes any surfaceDestroyed still waiting.
                    synchronized (this)
                    {
                        releaseEgl();
                        notifyAll();
                    }
                }
            }

            private GL10 setUpEgl(SurfaceHolder holder)
            {
                m_egl = (EGL10) EGLContext.getEGL();
                m_display = m_egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
                // The major and minor version written into the array are not used.
                m_egl.eglInitialize(m_display, new int[2]);
                m_config = m_configChooser.chooseConfig(m_egl, m_display);
                m_context = m_contextFactory.createContext(m_egl, m_display, m_config);
                m_surface = m_surfaceFactory.createWindowSurface(m_egl, m_display, m_config, holder);
                // Binds the context to this thread, so every renderer call that uses GL has to run
                // on this thread.
                m_egl.eglMakeCurrent(m_display, m_surface, m_surface, m_context);
                GL10 gl = (GL10) m_context.getGL();
                m_renderer.onSurfaceCreated(gl, m_config);
                return gl;
            }

            private void releaseEgl()
            {
                if (m_surface != null)
                {
                    // The context is unbound first; then the surface, the context and finally the
                    // display are released, and m_surface is nulled so the next frame sets
                    // everything up again.
                    m_egl.eglMakeCurrent(m_display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                            EGL10.EGL_NO_CONTEXT);
                    m_surfaceFactory.destroySurface(m_egl, m_display, m_surface);
                    m_contextFactory.destroyContext(m_egl, m_display, m_context);
                    m_egl.eglTerminate(m_display);
                    m_surface = null;
                }
                // Set even when nothing was held, so a surfaceDestroyed that arrives before any
                // frame does not wait.
                m_bEglReleased = true;
            }

            synchronized void setVisible(boolean visible)
            {
                m_bVisible = visible;
                notifyAll();
            }

            synchronized void surfaceCreated(SurfaceHolder holder)
            {
                m_holder = holder;
                notifyAll();
            }

            synchronized void surfaceChanged(int width, int height)
            {
                m_nWidth = width;
                m_nHeight = height;
                m_bSizeChanged = true;
                notifyAll();
            }

            /** waits until the GL thread has let go of the surface, which is about to go **/
            synchronized void surfaceDestroyed()
            {
                m_holder = null;
                m_bSizeChanged = true;
                notifyAll();
                // The isAlive check keeps this from waiting forever once the thread has ended. An
                // interrupt gives up waiting and returns without the release.
                while (!m_bEglReleased && isAlive())
                {
                    try
                    {
                        wait();
                    }
                    catch (InterruptedException e)
                    {
                        return;
                    }
                }
            }

            synchronized void finish()
            {
                m_bDone = true;
                notifyAll();
            }
        }
    }
}
