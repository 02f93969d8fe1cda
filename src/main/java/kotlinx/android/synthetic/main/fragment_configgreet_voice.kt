/*
 * Getters for a fragment's PullRecyclerView list, a recording group and an upload TextView, each
 * found through requireView on every access.
 */
package kotlinx.android.synthetic.main.fragment_configgreet_voice

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView

import com.zaldanex.allclass.lib_im_ui.R

val Fragment.pullRecyclerView: PullRecyclerView get() = requireView().findViewById(R.id.pullRecyclerView)
/**
 * The group, icon and tips are three separate lookups; reading all three costs three tree
 * searches.
 */
val Fragment.mRecordingGroup: LinearLayout get() = requireView().findViewById(R.id.mRecordingGroup)
val Fragment.mRecordingIcon: ImageView get() = requireView().findViewById(R.id.mRecordingIcon)
val Fragment.mRecordingTips: TextView get() = requireView().findViewById(R.id.mRecordingTips)
val Fragment.btnUpload: TextView get() = requireView().findViewById(R.id.btnUpload)
