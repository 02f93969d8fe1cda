/*
 * Getters for a fragment's RadioGroup and three RadioButtons, each found through requireView on
 * every access.
 */
package kotlinx.android.synthetic.main.layout_rank_header

import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

import com.zaldanex.allclass.lib_im_ui.R

val Fragment.rank_btn_radio: RadioGroup get() = requireView().findViewById(R.id.rank_btn_radio)
/**
 * Each button is found by its own id from the fragment's root, not through the group.
 */
val Fragment.rank_btn_one: RadioButton get() = requireView().findViewById(R.id.rank_btn_one)
val Fragment.rank_btn_two: RadioButton get() = requireView().findViewById(R.id.rank_btn_two)
val Fragment.rank_btn_three: RadioButton get() = requireView().findViewById(R.id.rank_btn_three)
