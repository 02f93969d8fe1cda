/*
 * Groups the level and callback interfaces whose instances LightningRenderEngine exposes and
 * invokes.
 */
package d.m.a.engine;

public interface RenderEngine
{
    public static interface MakeupLevel {
    }

    public static interface StickerLevel {
    }

    /**
     * Receives play-completed events; exceptions thrown from it are logged by the engine.
     */
    public static interface StickerCallback {
        public void onPlayCompleted(StickerInfo info);
    }

    public static interface LookupLevel {
    }

    public static interface BeautyLevel {
    }
}
