/*
 * Forwards each incoming texture to every registered target, taking its width and height from the
 * source that sent it.
 */
package render.target

import app.buffer.TextureBuffer

/**
 * 纹理广播器
 */
class TextureBroadcaster : project.android.imageprocessing.b.a() {
    override fun drawFrame() {
        synchronized(listLock) {
            for (target in targets) {
                // A texture id of 0 is skipped, so nothing is forwarded before a real texture
                // arrives.
                if (target != null && texture_in != 0) {
                    target.newTextureReady(texture_in, this, true)
                }
            }
        }
    }

    override fun newTextureReady(texture_in: Int, source: TextureBuffer?, flag: Boolean) {
        this.texture_in = texture_in
        // The source is asserted non-null, so a null source throws.
        setWidth(source!!.width)
        setHeight(source.height)
        drawFrame()
    }

    override fun onDrawFrame() {
        drawFrame()
    }

    override fun destroy() {
    }
}
