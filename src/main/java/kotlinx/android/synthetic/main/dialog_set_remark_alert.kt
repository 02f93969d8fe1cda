/*
 * Getters for a fragment's input field, clear icon and two text buttons, each found through
 * requireView on every access, so none may be read outside the view's lifetime.
 */
package kotlinx.android.synthetic.main.dialog_set_remark_alert

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment

import com.zaldanex.allclass.lib_im_ui.R

val Fragment.etContent: EditText get() = requireView().findViewById(R.id.etContent)
val Fragment.ivClear: ImageView get() = requireView().findViewById(R.id.ivClear)
val Fragment.btnCancel: TextView get() = requireView().findViewById(R.id.btnCancel)
val Fragment.btnConfirm: TextView get() = requireView().findViewById(R.id.btnConfirm)
