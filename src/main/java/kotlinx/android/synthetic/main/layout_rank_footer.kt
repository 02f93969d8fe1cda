/*
 * Getters for a fragment's footer container, photo and text, found through requireView, which
 * throws if the fragment's view is not yet created or already destroyed.
 */
package kotlinx.android.synthetic.main.layout_rank_footer

import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.facebook.drawee.view.SimpleDraweeView

import com.zaldanex.allclass.lib_im_ui.R

val Fragment.rankFooterContainer: LinearLayout get() = requireView().findViewById(R.id.rankFooterContainer)
val Fragment.user_photo: SimpleDraweeView get() = requireView().findViewById(R.id.user_photo)
val Fragment.rank_info: TextView get() = requireView().findViewById(R.id.rank_info)
