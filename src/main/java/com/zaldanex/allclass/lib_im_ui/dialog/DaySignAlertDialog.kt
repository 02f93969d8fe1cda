/*
 * Shows a seven-day sign-in dialog. Once the view exists, it fetches the sign-in record from
 * HomeRepository, wires the close and sign buttons, and splits the returned list between two grids
 * that share one item renderer. Pressing sign calls signDay for entries whose needSign is 1. A
 * successful sign-in builds a GoldBoxEntity carrying that day's reward text, passes it to the
 * route parser as the gold box action, and closes this dialog. Both requests are added to the
 * disposables from BaseDialogFragment, and detaching asks the route parser for the next main-page
 * popup.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.zaldanex.allclass.lib_basecore.adapter.QuickAdapter
import com.zaldanex.allclass.lib_basecore.adapter.ViewHelper
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_basecore.view.NoScrollGridView
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.network.ErrorUtils
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.HomeRepository
import com.zaldanex.allclass.lib_im_ui.bean.DaySignEntity
import com.zaldanex.allclass.lib_im_ui.bean.DaySignList
import com.zaldanex.allclass.lib_im_ui.bean.GoldBoxEntity

class DaySignAlertDialog : BaseDialogFragment() {

    companion object {
        /**
         * Runs the caller's block on a fresh Bundle and sets that Bundle as the arguments; the
         * block's return value is ignored, and this dialog reads no arguments itself.
         */
        fun newInstance(block: Bundle.() -> Any): DaySignAlertDialog {
            val dialog = DaySignAlertDialog()
            val bundle = Bundle()
            block.invoke(bundle)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Set only by a successful fetch, and the sign button gets its listener in that same callback.
     * So signDay always finds the fetched list here when it looks up the prize text.
     */
    private var daySignEntity: DaySignEntity? = null
    private var adapter: QuickAdapter<DaySignList>? = null
    /**
     * Feeds the second grid with the smaller item layout, and is filled in the same fetch callback
     * as adapter.
     */
    var smallAdapter: QuickAdapter<DaySignList>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_day_sign_layout, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        // Runs on every detach, whether the dialog closed by button, by a successful sign-in or
        // after a failed fetch. So the next main-page popup is requested in each case.
        AppGlobals.routeParser!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        // The width is 95% of the screen, so a 1080 px screen gives 1026 px. A height of -2 is the
        // value of ViewGroup.LayoutParams.WRAP_CONTENT.
        setCenterPopupAttr((ScreenUtils.getScreenWidth(context) * 0.95f).toInt(), -2)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The buttons only get listeners once the fetch succeeds. Until then, or after a failure
        // that only shows a toast, this code attaches nothing to them.
        disposables.add(
            HomeRepository.fetchDaySign().subscribe({ entity ->
                daySignEntity = entity
                (getView()?.findViewById<Button>(R.id.btnClose) as Button).setOnClickListener {
                    dismissDialog()
                }
                (getView()?.findViewById<Button>(R.id.btnSign) as Button).setOnClickListener {
                    // Each entry with needSign 1 starts its own request, so two such entries send
                    // two requests. An entry without a prize sends box id 0.
                    entity.signList?.forEach { item ->
                        item.needSign.takeIf { it == 1 }?.let {
                            signDay(item.prize?.prizeId ?: 0, item.signDay)
                        }
                    }
                }
                // Both adapters hand every cell to renderItem, so the large and small grids show
                // the same sign states and differ only in item layout.
                adapter =
                    object : QuickAdapter<DaySignList>(context, R.layout.layout_itemview_day_sign) {
                        override fun convert(holder: ViewHelper, item: DaySignList, position: Int) {
                            renderItem(holder, item)
                        }
                    }
                smallAdapter = object :
                    QuickAdapter<DaySignList>(
                        context,
                        R.layout.layout_itemview_day_sign_small
                    ) {
                    override fun convert(holder: ViewHelper, item: DaySignList, position: Int) {
                        renderItem(holder, item)
                    }
                }
                (getView()?.findViewById<NoScrollGridView>(R.id.signListGridView) as NoScrollGridView).adapter =
                    adapter
                (getView()?.findViewById<NoScrollGridView>(R.id.signListGridViewSmall) as NoScrollGridView).adapter =
                    smallAdapter
                // First three days go to the large grid, days four to seven to the small one
                adapter?.setData(entity.signList?.subList(0, 3), true)
                smallAdapter?.setData(entity.signList?.subList(3, 7), true)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        )
    }

    override fun fetchData() {

    }

    /**
     * Picks a cell's look from isSign. With 0, the background is at half alpha, the sign label
     * shows and the box is closed. With 1, the already-signed mark shows and the box is open. Any
     * other value shows neither mark, with a closed box at full alpha.
     */
    private fun renderItem(holder: ViewHelper, item: DaySignList) {
        holder.getView<TextView>(R.id.tvBoxHead).text = item.signDate
        when (item.isSign) {
            0 -> {
                holder.getView<ImageView>(R.id.ivBg).alpha = 0.5F
                holder.getView<View>(R.id.tvSign).setVisibility(true)
                holder.getView<View>(R.id.ivAlreadySign).setVisibility(false, true)
                holder.getView<ImageView>(R.id.ivBox).setImageResource(R.drawable.ic_sign_box)
            }
            1 -> {
                holder.getView<ImageView>(R.id.ivBg).alpha = 1F
                holder.getView<View>(R.id.tvSign).setVisibility(false, true)
                holder.getView<View>(R.id.ivAlreadySign).setVisibility(true)
                holder.getView<ImageView>(R.id.ivBox).setImageResource(R.drawable.ic_sign_box_open)
            }
            else -> {
                holder.getView<ImageView>(R.id.ivBg).alpha = 1F
                holder.getView<View>(R.id.tvSign).setVisibility(false, true)
                holder.getView<View>(R.id.ivAlreadySign).setVisibility(false, true)
                holder.getView<ImageView>(R.id.ivBox).setImageResource(R.drawable.ic_sign_box)
            }
        }
    }

    private fun signDay(boxId: Int, day: Int) {
        // On success, the reward for the signed day is wrapped as a gold box action and routed,
        // then this dialog closes. On failure, only a toast appears and the dialog stays open.
        disposables.add(HomeRepository.goSignIn(boxId, day).subscribe({
            val appContext = AppGlobals.appContext
            val actionEntity = ActionEntity().apply {
                id = ActionIds.getGoldBoxActionId()
                // goldNum stays unset if no entry matches the day with needSign 1.
                param = GoldBoxEntity().apply {
                    daySignEntity?.signList?.let {
                        it.forEach { item ->
                            item.needSign.takeIf { it == 1 && item.signDay == day }?.let {
                                // Only the entry for the signed day sets goldNum.
                                // For example, prizeName "Coin" with prizeNum 5 gives the
                                // congratulation text followed by "Coinx5".
                                this.goldNum =
                                    "${getString(R.string.daysign_congtatulation)}${item.prize?.prizeName}x${item.prize?.prizeNum}"
                            }
                        }
                    }
                }
            }
            // With no app context the route action is skipped, but the dialog still closes below.
            appContext?.let {
                AppGlobals.routeParser!!.parserRouteAction(it, actionEntity)
            }
            dismissDialog()
        }, {
            ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
        }))
    }
}
