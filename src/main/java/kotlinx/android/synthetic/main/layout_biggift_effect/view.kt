/*
 * Getters on a View for an AlphaVideoView, two SimpleDraweeViews, a title and a root view; each
 * searches that view's subtree, so call them on the inflated effect layout.
 */
package kotlinx.android.synthetic.main.layout_biggift_effect.view

import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_alpha_player.AlphaVideoView
import com.zaldanex.allclass.lib_im_ui.R

val View.effectVideoView: AlphaVideoView get() = findViewById(R.id.effectVideoView)
val View.roomEffectRootView: View get() = findViewById(R.id.roomEffectRootView)
val View.roomEffectSenderhead: SimpleDraweeView get() = findViewById(R.id.roomEffectSenderhead)
val View.roomEffectTohead: SimpleDraweeView get() = findViewById(R.id.roomEffectTohead)
val View.roomEffecttitle: TextView get() = findViewById(R.id.roomEffecttitle)
