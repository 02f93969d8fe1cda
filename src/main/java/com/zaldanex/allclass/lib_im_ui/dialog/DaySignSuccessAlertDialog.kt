/*
 * Shows the outcome of a sign-in or gold box. It reads a GoldBoxEntity from the "intentJsonParam"
 * JSON argument, shows its goldNum text and chooses the title by checkStatus. The confirm button
 * either closes the dialog directly or, for checkStatus 0, first calls fetchGoldAward. The dialog
 * closes whichever way that request ends. Detaching asks the route parser for the next main-page
 * popup, as the sign-in dialog does.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.network.ErrorUtils
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.HomeRepository
import com.zaldanex.allclass.lib_im_ui.bean.GoldBoxEntity
import com.zaldanex.allclass.lib_im_ui.bean.event.UICloseGoldBoxEvent

class DaySignSuccessAlertDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(block: Bundle.() -> Any): DaySignSuccessAlertDialog {
            val dialog = DaySignSuccessAlertDialog()
            val bundle = Bundle()
            block.invoke(bundle)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Kept so the confirm listener can read checkStatus. It stays null when the argument is
     * missing or cannot be parsed, and confirm then only closes the dialog.
     */
    private var goldBoxEntity: GoldBoxEntity? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_day_sign_success_layout, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        AppGlobals.routeParser!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        // The width is 80% of the screen, so 1080 px gives 864 px, and the height wraps its
        // content.
        setCenterPopupAttr((ScreenUtils.getScreenWidth(context) * 0.8f).toInt(), -2)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            val data =
                it.getString("intentJsonParam")?.let { data ->
                    try {
                        // Malformed JSON is caught and treated as no data, so the dialog still
                        // opens with the layout's own text.
                        Gson().fromJson<GoldBoxEntity>(data, GoldBoxTypeToken().type)
                    } catch (e: Exception) {
                        null
                    }
                }
            data?.let { entity ->
                goldBoxEntity = entity
                (getView()?.findViewById<TextView>(R.id.tvContent) as TextView).text = entity.goldNum
                // The day sign's reward, already paid, is not a gold box to claim (check 0).
                if (entity.checkStatus != 0) view.findViewById<TextView>(R.id.tvTitle).setText(R.string.daysign_reward_title)
            }
        }
        (getView()?.findViewById<Button>(R.id.btnConfirm) as Button).setOnClickListener {
            // Only checkStatus 0 requests the default user JWT and posts UICloseGoldBoxEvent on
            // success. The dialog closes once that request is answered, as closing disposes it.
            goldBoxEntity?.let { entity ->
                if (entity.checkStatus == 0) {
                    disposables.add(HomeRepository.fetchGoldAward().subscribe({
                        RxBus.post(UICloseGoldBoxEvent())
                        dismissDialog()
                    }, {
                        // An award failure is shown as a toast, yet the dialog still closes and no
                        // close event is posted.
                        ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
                        dismissDialog()
                    }))
                    return@setOnClickListener
                }
            }
            dismissDialog()
        }
    }

    override fun fetchData() {

    }

    /**
     * Gives Gson the GoldBoxEntity type through a TypeToken subclass for fromJson above.
     */
    class GoldBoxTypeToken : TypeToken<GoldBoxEntity>()
}
