/*
 * Shows a new-user gift bag tip at a fixed 280 by 320 dp, with a button that routes to the gift
 * bag action. Callers pass a JSON gift entity under intentJsonParam, and when it parses, the gold
 * and ticket labels are filled from string resources. Either button dismisses the dialog, and
 * onDetach then asks the shared route parser for the next main-page popup.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.helper.DensityUtils
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.NewPeopleGiftEntity

class NewUserGiftBagTipDialog : BaseDialogFragment() {
    companion object {
        fun newInstance(block: Bundle.() -> Any): NewUserGiftBagTipDialog {
            val dialog = NewUserGiftBagTipDialog()
            val bundle = Bundle()
            block.invoke(bundle)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun fetchData() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_newuser_giftbag_tip, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        // Throws if AppGlobals.routeParser has not been set, because it is dereferenced with !!.
        AppGlobals.routeParser!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        setCenterPopupAttr(
            width = DensityUtils.dpToPxInt(280),
            height = DensityUtils.dpToPxInt(320)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            // A missing key or invalid JSON yields null, which skips the label updates. The parsed
            // entity only decides whether those updates run.
            try {
                Gson().fromJson<NewPeopleGiftEntity>(
                    it.getString("intentJsonParam"),
                    NewPeopleGiftTypeToken().type
                )
            } catch (ex: Exception) {
                null
            }?.let {
                requireView().findViewById<TextView>(R.id.tvGold)?.text =
                    getString(R.string.dialog_title_newuser_gold)
                requireView().findViewById<TextView>(R.id.tvTicket)?.text =
                    getString(R.string.dialog_title_newuser_ticket)
            }
        }

        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismissDialog()
        }

        requireView().findViewById<Button>(R.id.btnUse).setOnClickListener {
            val ctx = context
            val actionId = ActionIds.getGiftBagActionId()
            val entity = ActionEntity()
            entity.id = actionId
            // context is null once the fragment is detached, so routing is skipped then, but the
            // dialog is still dismissed.
            if (ctx != null) {
                AppGlobals.routeParser!!.parserRouteAction(ctx, entity)
            }
            dismissDialog()
        }

    }

    /**
     * Subclassing TypeToken lets Gson see the generic target type at runtime.
     */
    class NewPeopleGiftTypeToken : TypeToken<NewPeopleGiftEntity>()
}
