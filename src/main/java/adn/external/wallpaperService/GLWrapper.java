package adn.external.wallpaperService;

import javax.microedition.khronos.opengles.GL;

/**
 * Lets the GL interface be swapped for a wrapping one before it is used.
 */
interface GLWrapper 
{
    /**
     * Wraps a gl interface in another gl interface.
     * @param gl a GL interface that is to be wrapped.
     * @return either the input argument or another GL object that wraps the input argument.
     */
    GL wrap(GL gl);
}
