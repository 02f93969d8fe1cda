/*
 * Turns body keypoints from a body-landmark pass into warped body points and attaches the result
 * to an MMCVInfo frame record. setBodyParams stores the width, upper-body ratio and leg-length
 * factors. applyWarp copies these, together with image size, rotation and mirror flags, into
 * reusable parameter objects and runs BeautyProcessor.GetWarpedBodyPoints. It then writes the warp
 * info and the landmark info back into the MMCVInfo. All three public methods are synchronized, so
 * settings change only between warps, and release frees the processor and drops the reference.
 */
package cv.warp

import com.momo.mcamera.cv.MMCVInfo
import com.momo.mcamera.util.BodyLandData
import com.momocv.beauty.BeautyProcessor
import com.momocv.beauty.BodyWarpGroup
import com.momocv.beauty.BodyWarpInfo
import com.momocv.beauty.BodyWarpParams
import com.momocv.bodylandmark.BodyLandmarkPostInfo

class BodyWarpProcessor {

    private var processor: BeautyProcessor? = null
    private var warpInfo: BodyWarpInfo? = null
    private var warpParams: BodyWarpParams? = null
    private var warpGroup: BodyWarpGroup? = null
    private var bodyWidth = 0f               //身体宽度调整
    private var upBodyScale = 0.55f          //上半身与下半身占比调整
    private var legsLength = 0f              //腿长调整
    /**
     * This is never changed, so every warp asks for gradual switching with a threshold of 1.0.
     */
    private val gradualSwitch = true

    init {
        processor = BeautyProcessor()
    }

    @Synchronized
    fun release() {
        processor?.Release()
        processor = null
    }

    @Synchronized
    fun setBodyParams(widthScale: Float, upBodyScale: Float, legsLengthScale: Float) {
        bodyWidth = widthScale
        this.upBodyScale = upBodyScale
        legsLength = legsLengthScale
    }

    @Synchronized
    fun applyWarp(mmcvInfo: MMCVInfo, rawImageWidth: Int, rawImageHeight: Int, rotatedDegree: Int, restoreDegree: Int, flipedShow: Boolean, postInfo: BodyLandmarkPostInfo?) {
        // The params and the single group are created on the first call, even when postInfo is
        // null, and are reused for every later frame, so each call overwrites the same objects.
        if (warpParams == null) {
            warpParams = BodyWarpParams()
        }
        if (warpGroup == null) {
            warpGroup = BodyWarpGroup()
            // The group array holds exactly one group, so one set of body factors applies to each
            // frame.
            warpParams!!.body_warp_params_group_ = arrayOfNulls(1)
            warpParams!!.body_warp_params_group_[0] = warpGroup
        }
        // Without landmark output or keypoints, the method returns before touching mmcvInfo.
        if (postInfo == null) return
        val bodyKeypoints = postInfo.multi_person_ ?: return
        warpParams!!.image_width_ = rawImageWidth
        warpParams!!.image_height_ = rawImageHeight
        warpParams!!.body_keypoints_ = bodyKeypoints
        warpParams!!.rotate_degree_ = rotatedDegree
        warpParams!!.restore_degree_ = restoreDegree
        warpParams!!.fliped_show_ = flipedShow
        warpParams!!.body_warp_gradual_switch_ = gradualSwitch
        warpParams!!.body_warp_gradual_thresh_ = 1.0f
        warpGroup!!.body_width_ = bodyWidth
        warpGroup!!.legs_length_ = legsLength
        warpGroup!!.up_body_scale_factor_ = upBodyScale
        if (warpInfo == null) {
            warpInfo = BodyWarpInfo()
        }
        // The results are written into warpInfo, which is the same object handed to mmcvInfo on
        // every call.
        processor!!.GetWarpedBodyPoints(warpParams, warpInfo)
        mmcvInfo.setBodyWarpInfo(warpInfo)
        var bodyLandData = mmcvInfo.bodyLandData
        if (bodyLandData == null) {
            bodyLandData = BodyLandData()
            mmcvInfo.setBodyLandData(bodyLandData)
        }
        //设置人体接口返回的数据对象
        bodyLandData.info = postInfo
    }
}
