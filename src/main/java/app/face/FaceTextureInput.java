/*
 * Stores the id of each texture it receives, starting from inherited texture_in; the source buffer
 * and viewport flag are ignored.
 */
package app.face;

import org.jetbrains.annotations.Nullable;

import app.buffer.TextureBuffer;

public final class FaceTextureInput extends project.android.imageprocessing.b.a {

    public int textureId = texture_in;

    @Override public void newTextureReady(int texture, @Nullable TextureBuffer source,
            boolean updateViewport) {
        textureId = texture;
    }
}
