/*
 * Shows a live camera preview with a beauty filter applied, so the user can adjust and check
 * beauty settings. bindTitleViews wires the beauty-dialog and close buttons, creates the
 * BeautyFrameFilter and asks for audio and camera permissions. The permission result then starts
 * the front-camera preview through the shared TRTCCloud instance. A frame listener routes each
 * preview texture through the filter, and onDestroy stops the preview, removes that listener and
 * releases the filter.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.im.avcall.beautyctrl.BeautyCacheManager
import com.zaldanex.allclass.lib_im_ui.im.avcall.beautyctrl.BeautyFrameFilter
import com.zaldanex.allclass.lib_utils.PermissionHelper
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener

/**
 * 美颜设置页
 */
class BeautySettingActivity : BaseActivity() {
    /**
     * Set once startLocalPreview has begun the preview, so later permission callbacks do not start
     * it again; onCreate resets it.
     */
    private var previewStarted = false

    /**
     * Assigned in bindTitleViews; the frame callback dereferences it with !!, so it must exist
     * before the preview delivers frames.
     */
    var beautyProcessor: BeautyFrameFilter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        previewStarted = false
        setContentView(R.layout.content_beautysetting)
    }

    override fun isImmersiveEnabled(): Boolean {
        return true
    }

    override fun bindTitleViews() {
        super.bindTitleViews()
        findViewById<TextView>(R.id.videoChatBeauty).setOnClickListener {
            BeautyCacheManager.showBeautyDialog(supportFragmentManager)
        }

        findViewById<ImageView>(R.id.beautySettingClose).setOnClickListener {
            finish()
        }

        beautyProcessor = BeautyFrameFilter(this)

        PermissionHelper.requestAudioAndCameraPermissions(this)
    }


    override fun onDestroy() {
        super.onDestroy()
        val mTRTCCloud = TRTCCloud.sharedInstance(this)
        // The preview is stopped and the frame listener is cleared with null before the filter is
        // released below, so the SDK keeps no callback into a released filter.
        mTRTCCloud?.stopLocalPreview()
        mTRTCCloud?.setLocalVideoProcessListener(TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_Texture_2D, TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_TEXTURE, null)
        if (null != beautyProcessor) {
            beautyProcessor!!.release()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 2 is handled, and any result that is not granted closes the page. The
        // preview start sits inside the loop, so it runs after each granted entry, but the
        // previewStarted guard makes every call after the first do nothing.
        when (requestCode) {
            2 -> for (r in grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) {
                    finish()
                    return
                }
                startLocalPreview(true, findViewById(R.id.txCloudVideoView))
            }
        }
    }

    private fun startLocalPreview(isFrontCamera: Boolean, txCloudVideoView: TXCloudVideoView?) {
        if (null != txCloudVideoView && !previewStarted) {
            previewStarted = true
            val mTRTCCloud = TRTCCloud.sharedInstance(this)
            mTRTCCloud?.let {
                mTRTCCloud.setGSensorMode(TRTCCloudDef.TRTC_GSENSOR_MODE_DISABLE)
                mTRTCCloud.startLocalPreview(isFrontCamera, txCloudVideoView)
                // Texture_2D format with texture buffers means frames arrive as GL textures, so
                // processing swaps texture ids instead of copying pixels.
                mTRTCCloud.setLocalVideoProcessListener(TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_Texture_2D, TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_TEXTURE,
                        object : TRTCCloudListener.TRTCVideoFrameListener {
                            override fun onGLContextCreated() {

                            }

                            override fun onProcessVideoFrame(
                                srcFrame: TRTCCloudDef.TRTCVideoFrame?,
                                dstFrame: TRTCCloudDef.TRTCVideoFrame?
                            ): Int {
                                // The filter's output texture id replaces the destination frame's
                                // id. The source's width, height and whether its rotation equals
                                // 270 are passed to the filter, and the method returns 0 whether
                                // or not a frame was processed.
                                if (null != dstFrame && null != srcFrame) {
                                    val processTextureID = beautyProcessor!!.chooseValue(
                                            srcFrame.texture.textureId,
                                            srcFrame.width,
                                            srcFrame.height,
                                            srcFrame.rotation == 270
                                    )
                                    dstFrame.texture.textureId = processTextureID
                                }
                                return 0
                            }

                            // The filter's GL-bound resources are released when the SDK tears down
                            // its GL context, separately from release() in onDestroy.
                            override fun onGLContextDestory() {
                                if (null != beautyProcessor) {
                                    beautyProcessor!!.releaseGLResources()
                                }
                            }
                        })
            }
        }
    }


    override fun isAvailable(): Boolean {
        return false
    }

    override fun isTitleVisible(): Boolean {
        return false
    }
}
