/*
 * Getters for a fragment's gift list, tab strip, three TextViews and two bottom views, each found
 * through requireView on every access, so none may be read outside the view's lifetime.
 */
package kotlinx.android.synthetic.main.dialog_gift_table_list

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.zaldanex.allclass.lib_im_ui.R

val Fragment.rvGiftlistView: RecyclerView get() = requireView().findViewById(R.id.rvGiftlistView)
val Fragment.tvMoney: TextView get() = requireView().findViewById(R.id.tvMoney)
val Fragment.tvSendNum: TextView get() = requireView().findViewById(R.id.tvSendNum)
val Fragment.tvRecharge: TextView get() = requireView().findViewById(R.id.tvRecharge)
/**
 * These two are typed as plain View, so callers get only View methods without a cast.
 */
val Fragment.giftContainerBottomOperator: View get() = requireView().findViewById(R.id.giftContainerBottomOperator)
val Fragment.rvGiftBottomView: View get() = requireView().findViewById(R.id.rvGiftBottomView)
val Fragment.giftTabLayout: TabLayout get() = requireView().findViewById(R.id.giftTabLayout)
