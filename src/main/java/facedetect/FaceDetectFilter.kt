/*
 * Forwards frames and face-detection info to downstream targets. setMMCVInfo passes the info only
 * to targets that implement FaceDetectInterface, and drawFrame hands the input texture to each
 * non-null target. Both loops walk targets while holding listLock.
 */
package facedetect

import com.momo.mcamera.cv.FaceDetectInterface
import com.momo.mcamera.cv.MMCVInfo
import project.android.imageprocessing.b.a

class FaceDetectFilter : a(), FaceDetectInterface {
    override fun setMMCVInfo(info: MMCVInfo?) {
        synchronized(listLock) {
            for (target in targets) {
                if (target is FaceDetectInterface) {
                    target.setMMCVInfo(info)
                }
            }
        }
    }

    override fun drawFrame() {
        synchronized(listLock) {
            for (target in targets) {
                // A texture id of 0 means no input texture, so no target is notified.
                if (target != null && texture_in != 0) {
                    target.newTextureReady(texture_in, this, true)
                }
            }
        }
    }

    override fun destroy() {
        super.destroy()
    }
}
