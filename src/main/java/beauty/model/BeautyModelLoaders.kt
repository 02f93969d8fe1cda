/*
 * Four loader levels are built up by inheritance: A and B each extend the base loader directly, C
 * extends B, and D extends C. Each getModelNames and prepareModels override in C and D first calls
 * its parent and then appends or loads what its own level adds, so the model list and the loading
 * order grow together. The supportsBody and supportsFaceRig flags flip to true at C and D, and
 * subclasses below them inherit the flag.
 */
package beauty.model

import app.permission.PermissionListener
import com.galravan.beauty.a.b_2.a_4
import java.util.HashMap

/** The engine's function levels, each loading the models that its features need. A: face detection only. */
class BeautyModelLoaderA : BeautyModelLoader() {
    override fun getModelNames() = arrayOf(a_4.c(), faceDetectModelKey)

    override fun prepareModels(modelPathMap: HashMap<String, String>, success: PermissionListener, failure: PermissionListener) {
        loadFaceModels(modelPathMap, success)
    }

    override fun supportsBody() = false

    override fun supportsFaceRig() = false
}

/** B: faces, gestures and objects, segmentation. */
open class BeautyModelLoaderB : BeautyModelLoader() {
    override fun getModelNames() = arrayOf(a_4.c(), faceDetectModelKey, a_4.f(), a_4.g())

    override fun prepareModels(modelPathMap: HashMap<String, String>, success: PermissionListener, failure: PermissionListener) {
        loadFaceModels(modelPathMap, success)
        loadObjectDetector(modelPathMap)
        loadSegmentModel(modelPathMap)
    }

    override fun supportsBody() = false

    override fun supportsFaceRig() = false
}

/** C: B and the body landmarks. */
open class BeautyModelLoaderC : BeautyModelLoaderB() {
    /**
     * Appends one name to B's four, so C reports five names and D, appending again, six.
     */
    override fun getModelNames() = super.getModelNames() + a_4.a()

    /**
     * Runs all of B's loading first, then the body model, the only load step here that is handed
     * the failure listener.
     */
    override fun prepareModels(modelPathMap: HashMap<String, String>, success: PermissionListener, failure: PermissionListener) {
        super.prepareModels(modelPathMap, success, failure)
        loadBodyModel(modelPathMap, failure)
    }

    override fun supportsBody() = true
}

/** D: C and the face rig (animoji). */
class BeautyModelLoaderD : BeautyModelLoaderC() {
    override fun getModelNames() = super.getModelNames() + a_4.b()

    override fun prepareModels(modelPathMap: HashMap<String, String>, success: PermissionListener, failure: PermissionListener) {
        super.prepareModels(modelPathMap, success, failure)
        // Face-rig registration runs last, after every model of B and C has been asked to load.
        registerFaceRig(modelPathMap)
    }

    override fun supportsFaceRig() = true
}
