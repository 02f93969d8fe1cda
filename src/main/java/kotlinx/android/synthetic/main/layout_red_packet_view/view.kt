/*
 * Getters on a View for a LinearLayout root and a TextView, each found within that view's subtree.
 */
package kotlinx.android.synthetic.main.layout_red_packet_view.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.zaldanex.allclass.lib_im_ui.R

val View.redPacketRootView: LinearLayout get() = findViewById(R.id.redPacketRootView)
val View.redPacketTvEnvelop: TextView get() = findViewById(R.id.redPacketTvEnvelop)
