/*
 * Getters for a fragment's content container and close view.
 */
package kotlinx.android.synthetic.main.dialog_optionselect

import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.zaldanex.allclass.lib_common.R

/**
 * Null, not an exception, when the fragment has no view.
 */
val Fragment.ll_content: LinearLayout? get() = view?.findViewById(R.id.ll_content)
val Fragment.id_dialog_close: View get() = requireView().findViewById(R.id.id_dialog_close)
