/*
 * Shows a centered alert whose texts, visibility and button actions come from a Builder filled by
 * chained with* calls and turned into a dialog by create. The builder is read only in onCreate,
 * which runs on the first show, so settings changed after create but before show still apply. A
 * cancel or confirm click runs the builder's lambda, then hands any ActionEntity to the app's
 * route parser, then dismisses. Every dismiss also fires the optional dismiss callback, and
 * onStart sizes the window each time the dialog starts.
 */
package com.zaldanex.allclass.lib_common.views

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.helper.setVisibility

class CommonAlertDialog2 constructor(context: Context, private val builder:Builder) :
	Dialog(context, R.style.com_anim_dialog) {

	init {
		// The layout is set here so that the lookups in onCreate find their views.
		setContentView(R.layout.dialog_common_alert)
	}

	private var dismissCallback:(()->Unit)? = null
	/**
	 * The callback runs after the window is gone, for both buttons and the close icon alike, since
	 * all three go through dismiss.
	 */
	override fun dismiss() {
		super.dismiss()
		dismissCallback?.invoke()
	}

	fun setDismissCallback(callback:(()->Unit)?) {
		this.dismissCallback = callback;
	}

	override fun onCreate(savedInstanceState: Bundle?) {

		super.onCreate(savedInstanceState)

		findViewById<TextView>(R.id.alert_dialog_title).text = builder.title
		findViewById<TextView>(R.id.alert_dialog_content).text = builder.content
		findViewById<TextView>(R.id.alert_dialog_cancel).text = builder.cancelText
		findViewById<TextView>(R.id.alert_dialog_confirm).text = builder.confirmText

		findViewById<ImageView>(R.id.alert_dialog_close).setVisibility(builder.showClose)
		// The title and both buttons are hidden when their text is empty, so a builder given only
		// withConfirm shows a single button.
		findViewById<TextView>(R.id.alert_dialog_title).setVisibility(builder.title.isNotEmpty())
		findViewById<TextView>(R.id.alert_dialog_cancel).setVisibility(builder.cancelText.isNotEmpty())
		findViewById<TextView>(R.id.alert_dialog_confirm).setVisibility(builder.confirmText.isNotEmpty())

		// NO_GRAVITY leaves the content's layout gravity untouched; the builder's default is
		// CENTER.
		if(builder.gravity != Gravity.NO_GRAVITY){
			findViewById<TextView>(R.id.alert_dialog_content).gravity = builder.gravity
		}
		findViewById<TextView>(R.id.alert_dialog_content).setTextIsSelectable(builder.contentSelectable)

		findViewById<TextView>(R.id.alert_dialog_cancel).setOnClickListener {
			builder.cancelCallback?.invoke()
			// AppGlobals.routeParser must be set whenever an entity is given, because the !!
			// throws otherwise; the lambda has already run by then.
			builder.cancelEntity?.let { route->
				context?.let { ctx->
					AppGlobals.routeParser!!.parserRouteAction(ctx,route)
				}
			}
			dismiss()
		}

		findViewById<ImageView>(R.id.alert_dialog_close).setOnClickListener {
			dismiss()
		}

		findViewById<TextView>(R.id.alert_dialog_confirm).setOnClickListener {
			builder.confirmCallback?.invoke()
			builder.confirmEntity?.let { route->
				context?.let { ctx->
					AppGlobals.routeParser!!.parserRouteAction(ctx,route)
				}
			}
			dismiss()
		}

		setCancelable(builder.cancelable)
	}

	override fun onStart() {
		super.onStart()
		val window = window
		val attributes = window?.attributes
		attributes?.gravity = Gravity.CENTER
		attributes?.windowAnimations = R.style.com_anim_dialog
		// The width is 85% of the screen, so 1080 px gives 918 px. The transparent background lets
		// the layout's own shape show instead of the default dialog frame.
		attributes?.width = (ScreenUtils.getScreenWidth(context) * 0.85).toInt()
		attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
		attributes?.dimAmount = 0.5f
		window?.attributes = attributes
		window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
	}

	class Builder{
		var cancelable = true
		var showClose = false
		var title = ""
		var content = ""
		var cancelText = ""
		var confirmText = ""
		var cancelEntity:ActionEntity? = null
		var confirmEntity:ActionEntity? = null
		/**
		 * The dialog never reads these callbacks' results.
		 */
		var cancelCallback : (()->Any)? = null
		var confirmCallback : (()->Any)? = null
		var gravity:Int = Gravity.CENTER
		var contentSelectable:Boolean = false

		fun withContentSelectable(contentSelectable:Boolean):Builder{
			this.contentSelectable = contentSelectable
			return this
		}

		fun withContent(content:String):Builder{
			this.content = content
			return this
		}

		fun withGravity(gravity:Int):Builder{
			this.gravity = gravity
			return this
		}

		fun withShowClose(showClose:Boolean):Builder{
			this.showClose = showClose
			return this
		}

		fun withTitle(title:String):Builder {
			this.title = title
			return this
		}

		fun create(context:Context):CommonAlertDialog2{
			return CommonAlertDialog2(context,this)
		}
		/**
		 * withCancel and withCancelCallback both overwrite cancelText but keep each other's
		 * action, so calling both makes a click run the lambda and then the route.
		 */
		fun withCancel(cancel:String,callback:ActionEntity?):Builder{
			this.cancelText = cancel
			this.cancelEntity = callback
			return this
		}

		fun withCancelCallback(cancel:String, callback:(()->Any)?):Builder{
			this.cancelText = cancel
			this.cancelCallback = callback
			return this
		}

		fun withCancelable(cancelable:Boolean):Builder{
			this.cancelable = cancelable
			return this
		}

		fun withConfirm(confirm:String,callback: ActionEntity?):Builder{
			this.confirmText = confirm
			this.confirmEntity = callback
			return this
		}

		fun withConfirmCallback(confirm:String,callback:(()->Any)?):Builder{
			this.confirmText = confirm
			this.confirmCallback = callback
			return this
		}


	}
}
