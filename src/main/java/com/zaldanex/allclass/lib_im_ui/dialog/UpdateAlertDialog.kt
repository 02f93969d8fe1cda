/*
 * Shows a centered app-update prompt over whichever activity is current. The companion's show
 * serializes an AppUpgradeEntity with Gson, stores it in the fragment arguments under
 * intentJsonParam and shows the dialog on that activity's supportFragmentManager. onViewCreated
 * parses the JSON back and binds the description, the close controls and the update button from
 * it. The update button either opens apkUrl in a browser or hands the same entity to
 * UpdateDownProgressDialog. When the fragment detaches, the route parser is asked to show the next
 * main-page popup, so the main page can move on to its following dialog.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.AppUpgradeEntity

class UpdateAlertDialog : BaseDialogFragment() {

    companion object {
        /**
         * Runs the block on a fresh Bundle and only then assigns it as arguments, so whatever the
         * block puts in is exactly what onViewCreated reads later; the block's return value is
         * discarded.
         */
        fun newInstance(block: Bundle.() -> Any): UpdateAlertDialog =
            UpdateAlertDialog().apply {
                val args = Bundle()
                block(args)
                arguments = args
            }

        fun shouldShow(
            updateInfo: AppUpgradeEntity,
            ignoreNew: Boolean = false
        ): Boolean {
            return true
        }

        /**
         * shouldShow returns true for any input here, so the only gate is the activity check: a
         * null or non-FragmentActivity current activity means nothing is shown, since a
         * DialogFragment needs its supportFragmentManager.
         */
        fun show(updateInfo: AppUpgradeEntity, ignoreNew: Boolean = false) {
            if (!shouldShow(updateInfo, ignoreNew)) return
            val appGlobals = AppGlobals
            val currentAtivity = appGlobals.getCurrentActivity() as? FragmentActivity
            if (currentAtivity != null) {
                newInstance {
                    val gson = Gson()
                    // If toJson yields null, the elvis fallback stores the JSON of an empty object
                    // instead.
                    putString("intentJsonParam", (gson.toJson(updateInfo) ?: gson.toJson(Any())))
                }.show(
                    currentAtivity.supportFragmentManager,
                    "javaClass"
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_app_update, container, false)
    }

    override fun fetchData() {

    }

    override fun onDetach() {
        super.onDetach()
        val appGlobals = AppGlobals
        val routeHandler = appGlobals.routeParser
        // The !! makes a null routeParser throw during detach; the tag passed matches the one used
        // in show.
        routeHandler!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        setCenterPopupAttr(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing argument or malformed JSON gives null here, and then none of the views below
        // are bound and neither button gets a listener.
        val data = arguments?.run {
            getString("intentJsonParam")?.let {
                try {
                    Gson().fromJson<AppUpgradeEntity>(it,
                        object : TypeToken<AppUpgradeEntity>() {}.type)
                } catch (e: Exception) {
                    null
                }
            }
        }
        data?.run {
            // A null or empty description keeps whatever text the layout defines for tv_content.
            if (this.updateDes.isNullOrEmpty().not()) {
                requireView().findViewById<TextView>(R.id.tv_content)
                    .text = (this.updateDes ?: "")
            }
            // Only showClose == 1 shows the close controls and lets back presses or outside
            // touches cancel; any other value, such as 0 or 2, hides them and makes the dialog
            // non-cancelable.
            ViewUtils.setVisibility(requireView().findViewById(R.id.btn_close), showClose == 1)
            ViewUtils.setVisibility(requireView().findViewById(R.id.view_close), showClose == 1)
            isCancelable = showClose == 1
            requireView().findViewById<Button>(R.id.btn_close)
                .setOnClickListener {
                    dismiss()
                }
            requireView().findViewById<Button>(R.id.btn_update)
                .setOnClickListener {
                    // An appDown of 0 or less opens apkUrl with ACTION_VIEW and leaves the
                    // download to the browser; a positive value opens the in-app download dialog
                    // with this entity and dismisses this prompt.
                    if (appDown<=0) {
                        val webpage = Uri.parse(apkUrl)
                        // 创建一个Intent，指定网页的URL
                        val webIntent: Intent = Intent(Intent.ACTION_VIEW, webpage);
                        // 启动浏览器
                        context?.startActivity(webIntent);
                    } else {
                        UpdateDownProgressDialog.show(this)
                        dismiss()
                    }
                    // After the browser launch the prompt closes only when closing is allowed;
                    // with showClose not 1 it stays up.
                    if (showClose==1){
                        dismiss()
                    }
                }
        }

    }

}
