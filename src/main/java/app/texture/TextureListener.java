/*
 * Declares one callback taking an int, a TextureBuffer and a screenshot flag.
 */
package app.texture;

import app.buffer.TextureBuffer;

public interface TextureListener {
    void newTextureReady(int pixel, TextureBuffer buffer, boolean screenShot);
}
