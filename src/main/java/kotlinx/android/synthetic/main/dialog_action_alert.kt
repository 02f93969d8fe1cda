/*
 * Getters for a fragment's alert text and its cancel and confirm TextViews; requireView throws if
 * read before the view is created or after it is destroyed.
 */
package kotlinx.android.synthetic.main.dialog_action_alert

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zaldanex.allclass.lib_im_ui.R

val Fragment.alert_dialog_content: TextView get() = requireView().findViewById(R.id.alert_dialog_content)
val Fragment.alert_dialog_cancel: TextView get() = requireView().findViewById(R.id.alert_dialog_cancel)
val Fragment.alert_dialog_confirm: TextView get() = requireView().findViewById(R.id.alert_dialog_confirm)
