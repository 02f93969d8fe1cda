/*
 * Checks that the model files named in a key-to-path map exist on disk, then hands their paths to
 * a native helper, a singleton detector or a result listener. Each load method logs an error and
 * skips its step when a required path is null or its file is missing. The face detection key is
 * chosen once per instance, and the face-rig and face-model loads share it. Subclasses supply the
 * model names, the body and face-rig capability flags, and the preparation flow with its success
 * and failure listeners.
 */
package beauty.model

import android.util.Log
import app.context.AppContext
import app.permission.PermissionListener
import com.galravan.beauty.a.b_2.a_4
import com.momo.mcamera.cv.ObjectDetector
import com.momo.mcamera.util.FacerigHelper
import com.momo.mcamera.util.SegmentHelper
import java.io.File
import java.util.HashMap

abstract class BeautyModelLoader {

    // Key of the face detection model in the model path map
    @JvmField
    var faceDetectModelKey : String = if (com.galravan.beauty.g.a.k(AppContext.getContext()))
        {
            a_4.e()
        }else{
            a_4.d()
        }

    abstract fun getModelNames() : Array<String>

    abstract fun prepareModels(modelPathMap : HashMap<String,String> ,success: PermissionListener,failure:PermissionListener);

    abstract fun supportsBody() : Boolean

    abstract fun supportsFaceRig() : Boolean

    fun registerFaceRig(modelPathMap : HashMap<String,String> ) {
            // All three files must exist, and fileExists returns false for null, so the non-null
            // assertions below cannot fail here.
            if(fileExists(modelPathMap.get(a_4.b())) && fileExists(modelPathMap.get(faceDetectModelKey))  && fileExists(modelPathMap.get(a_4.c()))){
                FacerigHelper.registerFaceRigHandler(
                        com.mm.beauty.render.FaceRigModelLoader(modelPathMap.get(a_4.b())!!,modelPathMap.get(faceDetectModelKey)!!, modelPathMap.get(a_4.c())!!)
                );
            }else{
                Log.e("beauty-model","facerig or fa or fd model path is empty;facerig:${modelPathMap.get(a_4.b())},fa:${modelPathMap.get(a_4.c())},fd:${modelPathMap.get(faceDetectModelKey)}")
            }
    }

    fun loadBodyModel(modelPathMap : HashMap<String,String>,success: PermissionListener){
        if(fileExists(modelPathMap.get(a_4.a())) ){
            // The listener gets a one-element array holding the body model path.
            success.onResult(arrayOf(modelPathMap.get(a_4.a())!!))
        }else{
            Log.e("beauty-model","boy model path is empty:${modelPathMap.get(a_4.a())}");
        }
    }

    /**
     * A null path returns false without touching the file system.
     */
    fun fileExists(modelPath: String?) : Boolean{
        return modelPath!= null && File(modelPath).exists();
    }

    fun loadObjectDetector(modelPathMap: HashMap<String, String>) {
        if (fileExists(modelPathMap.get(a_4.f()))) {
            ObjectDetector.getInstance()
                    .loadModel(modelPathMap.get(a_4.f()))
        }else{
            Log.e("beauty-model","od model path is empty:${modelPathMap.get(a_4.f())}")
        }
    }

    /**
     * On a missing file, success is not called and no failure listener exists here, so a caller
     * waiting on the callback gets nothing.
     */
    fun loadFaceModels(modelPathMap: HashMap<String, String>, success: PermissionListener) {
        if (fileExists(modelPathMap.get(a_4.c())) && fileExists(modelPathMap.get(faceDetectModelKey))) {
            // The array order is the a_4.c() path first, then the face detection path.
            success.onResult(arrayOf(modelPathMap.get(a_4.c())!!,modelPathMap.get(faceDetectModelKey)!!));
        }else{
            Log.e("beauty-model","fa or fd model path is empty.fd:${modelPathMap.get(faceDetectModelKey)},fa:${modelPathMap.get(a_4.c())}")
        }
    }

    fun loadSegmentModel(modelPathMap: HashMap<String, String>) {
        if (fileExists(modelPathMap.get(a_4.g()))) {
            SegmentHelper.setModelPath(modelPathMap.get(a_4.g()));
        }else{
            Log.e("beauty-model","seg model path is empty:${modelPathMap.get(a_4.g())}");
        }
    }
}
