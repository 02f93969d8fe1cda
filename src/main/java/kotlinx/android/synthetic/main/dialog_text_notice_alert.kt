/*
 * Getters for a fragment's close icon, three text fields and a detail button. ivClose and tvTitle
 * also exist as Activity getters; these take a Fragment receiver, so the two do not clash.
 */
package kotlinx.android.synthetic.main.dialog_text_notice_alert

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment

import com.zaldanex.allclass.lib_im_ui.R

val Fragment.ivClose: ImageView get() = requireView().findViewById(R.id.ivClose)
val Fragment.tvTitle: TextView get() = requireView().findViewById(R.id.tvTitle)
val Fragment.tvSubTitle: TextView get() = requireView().findViewById(R.id.tvSubTitle)
val Fragment.tvContent: TextView get() = requireView().findViewById(R.id.tvContent)
val Fragment.btnDetail: TextView get() = requireView().findViewById(R.id.btnDetail)
