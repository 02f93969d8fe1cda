/*
 * Typed getters for an activity layout with a FrameLayout, a TXCloudVideoView for video, several
 * TextViews and a status group of a LinearLayout, text, image and time. Each read runs
 * findViewById again and throws if the id is absent or holds another type.
 */
package kotlinx.android.synthetic.main.content_female_waitcall

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.rtmp.ui.TXCloudVideoView

import com.zaldanex.allclass.lib_im_ui.R

val Activity.videoCallRootView: FrameLayout get() = findViewById(R.id.videoCallRootView)
val Activity.txCloudVideoView: TXCloudVideoView get() = findViewById(R.id.txCloudVideoView)
val Activity.femaleWaitClose: TextView get() = findViewById(R.id.femaleWaitClose)
val Activity.femaleWaitBeauty: TextView get() = findViewById(R.id.femaleWaitBeauty)
val Activity.femaleWaitStrategy: TextView get() = findViewById(R.id.femaleWaitStrategy)
val Activity.femaleWaitDes: TextView get() = findViewById(R.id.femaleWaitDes)
val Activity.femaleWaitOnline: TextView get() = findViewById(R.id.femaleWaitOnline)
val Activity.femaleWaitMatchingNum: TextView get() = findViewById(R.id.femaleWaitMatchingNum)
val Activity.femaleWaitStart: TextView get() = findViewById(R.id.femaleWaitStart)
val Activity.femaleWaitStartStatusLayout: LinearLayout get() = findViewById(R.id.femaleWaitStartStatusLayout)
/**
 * Capitalised names match their ids; a getter can be renamed freely, but its R.id must still exist
 * in the layout.
 */
val Activity.FemaleWaitStartStatusContent: TextView get() = findViewById(R.id.FemaleWaitStartStatusContent)
val Activity.FemaleWaitStartStatusImageView: ImageView get() = findViewById(R.id.FemaleWaitStartStatusImageView)
val Activity.FemaleWaitStartStatusTime: TextView get() = findViewById(R.id.FemaleWaitStartStatusTime)
