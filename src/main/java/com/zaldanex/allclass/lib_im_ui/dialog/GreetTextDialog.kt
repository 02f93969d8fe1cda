/*
 * Shows a list of greeting texts decoded from the JSON argument, lets the user pick at most one,
 * and broadcasts the choice. newInstance builds the arguments, and onViewCreated parses them into
 * a QuickAdapter list. The selection lives in selectedGreetId and selectedGreetContent: the row
 * click listener writes them, and each convert call reads them back to draw the check mark. The
 * send button posts the selected id over RxBus and closes the dialog, while the add button routes
 * to the text input screen. On detach the route parser is asked to show the next main-page popup.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.adapter.QuickAdapter
import com.zaldanex.allclass.lib_basecore.adapter.ViewHelper
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.event.UIGreetTxtEvent
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.ConfigGreetEntity

class GreetTextDialog : BaseDialogFragment() {
    /**
     * Stays null when the argument is missing or is not valid JSON, so no list is bound in that
     * case.
     */
    var adapter : QuickAdapter<ConfigGreetEntity>? = null
    /**
     * Id of the single chosen greeting, where an empty string means none is chosen; convert
     * compares it against each row's greetId.
     */
    var selectedGreetId = ""
    var selectedGreetContent = ""

    companion object {
        /**
         * The block fills the Bundle that becomes the fragment arguments; onViewCreated reads the
         * key intentJsonParam from it, so callers must put the greeting list as JSON under that
         * key.
         */
        fun newInstance(block: Bundle.() -> Any): GreetTextDialog {
            val args = GreetTextDialog()
            val bundle = Bundle()
            bundle.block()
            args.arguments = bundle
            return args
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_greet_text_alert, container, false)
    }

    override fun fetchData() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val intentJsonParam = arguments?.getString("intentJsonParam")

        // Any parse failure is swallowed and yields null, so the dialog shows an empty list
        // instead of crashing.
        val entityList = try {
            intentJsonParam?.let {
                val gson = Gson()
                val type = object : TypeToken<List<ConfigGreetEntity>>(){}.type
                gson.fromJson<List<ConfigGreetEntity>>(it, type)
            }
        }catch (ignore : Exception) {
            null
        }

        entityList?.let { list ->
            adapter = object : QuickAdapter<ConfigGreetEntity>(context, R.layout.layout_itemview_accosttext) {
                override fun convert(helper: ViewHelper,  item: ConfigGreetEntity, position: Int) {
                    val ivSelect = helper.getView<ImageView>(R.id.ivSelect)
                    val tvTitle = helper.getView<TextView>(R.id.tvTitle)
                    // The check mark is recomputed from the stored id on every bind, so recycled
                    // rows never keep a stale mark.
                    ivSelect.isSelected = selectedGreetId == item.greetId
                    tvTitle.text = item.greetContent

                    helper.getView<LinearLayout>(R.id.llBg).setOnClickListener {
                        // Rows whose greetStatus is 0 cannot be chosen and only show a toast; any
                        // other status toggles the selection.
                        if (item.greetStatus != 0) {
                            // Tapping an unselected row replaces the previous choice, because only
                            // one id is stored; tapping the selected row clears it.
                            if (!ivSelect.isSelected) {
                                selectedGreetId = item.greetId
                                selectedGreetContent = item.greetContent
                            }
                            else {
                                selectedGreetId = ""
                                ivSelect.isSelected = false
                                selectedGreetContent = ""
                            }
                            // Rebinds every row so the previously checked row loses its mark; for
                            // example, choosing B after A sets the id to B, and the rebind
                            // unchecks A.
                            notifyDataSetChanged()
                        } else {
                            ToastUtils.showToast(getString(R.string.greet_txt_check_photo))
                        }
                    }
                }
            }

            requireView().findViewById<ListView>(R.id.rvGreetTextList).adapter = adapter
            adapter?.setData(list, true)
        }


        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismissDialog()
        }

        requireView().findViewById<Button>(R.id.btnAdd).setOnClickListener {
            val context = context
            val actionId = ActionIds.greetTextInputId()
            val actionEntity = ActionEntity()
            actionEntity.id = actionId

            run {
                if (context != null)
                    // The route is skipped when the fragment is detached and context is null; the
                    // !! throws if the global route parser was never set.
                    AppGlobals.routeParser!!.parserRouteAction(context, actionEntity)
            }
        }

        requireView().findViewById<Button>(R.id.btnSend).setOnClickListener {
            // Posts even when nothing is chosen, in which case the id is an empty string.
            RxBus.post(UIGreetTxtEvent(selectedGreetId))
            dismissDialog()
        }
    }

    override fun onStart() {
        super.onStart()
        // Height is half the screen height truncated to an int, so 1921 px gives 960; the width
        // argument is passed as -1.
        setCenterPopupAttr(-1, (ScreenUtils.getScreenHeight(context) * 0.5f).toInt())
    }

    override fun onDetach() {
        super.onDetach()
        // Runs on every detach, however the dialog was closed, and the !! requires the route
        // parser to be set.
        AppGlobals.routeParser!!.showNextMainPagePopDialogAction("javaClass")
    }
}
