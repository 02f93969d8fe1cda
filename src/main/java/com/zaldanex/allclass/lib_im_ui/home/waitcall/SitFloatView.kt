/*
 * Inflates the floating wait-call window and draws the shared TRTC cloud's local video preview
 * into its video view. The close button hides the window through SitFloatManager, which also
 * cancels the match. A tap on the mask reopens the wait-call screen, and savePosition passes
 * through to the mask, which handles dragging.
 */
package com.zaldanex.allclass.lib_im_ui.home.waitcall

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud

import kotlin.jvm.JvmOverloads

class SitFloatView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr) {

    private var trtcCloud: TRTCCloud? = null

    init {
        View.inflate(context, R.layout.layout_waitcall_float, this)
        trtcCloud = TRTCCloud.sharedInstance(context)
        ViewUtils.setVisibility(findViewById(R.id.float_waitcall_videoview), true)
        findViewById<ImageView>(R.id.float_waitcall_close).setOnClickListener {
            onCloseClick(it)
        }
        // Taps come from TouchDrageView's own timing rather than a click listener, because that
        // view consumes every touch event.
        findViewById<TouchDrageView>(R.id.float_waitcall_mask).setOnTapListener {
            SitFloatManager.launchWaitCall()
        }
    }

    private fun onCloseClick(view: View){
        SitFloatManager.hide()
    }

    fun savePosition(){
        findViewById<TouchDrageView>(R.id.float_waitcall_mask).savePosition()
    }

    /**
     * The flag is passed as the first argument of startLocalPreview and defaults to true.
     */
    fun startPreview(startPreview: Boolean = true){
        trtcCloud?.startLocalPreview(startPreview, findViewById<TXCloudVideoView>(R.id.float_waitcall_videoview))
    }

    fun stopPreview(){
        trtcCloud?.stopLocalPreview()
    }
}
