package app.face;

import org.jetbrains.annotations.e_2;

import app.texture.TextureBuffer;

public final class FaceTextureInput extends project.android.imageprocessing.b.a {

    public int textureId = texture_in;

    @Override public void newTextureReady(int texture, @e_2 TextureBuffer source,
            boolean updateViewport) {
        // Only records the latest texture id; source and updateViewport are ignored.
        textureId = texture;
    }
}
