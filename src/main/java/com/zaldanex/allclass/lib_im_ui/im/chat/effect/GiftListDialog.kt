/*
 * Bottom sheet that lists gifts in a four-column grid over two tabs, shows the diamond balance,
 * and lets the user pick a count and send the selected gift. The send action arrives through the
 * constructor as sendBlock. onSendClick passes the selected gift and the chosen count to it, then
 * closes the dialog. sendNum starts at 1 and changes only through the count popup, which also
 * rewrites the count label. This file never assigns selectedGift, so a send does nothing until it
 * is set elsewhere; the adapter is given the dialog itself.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat.effect

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.GiftCellEntity
import kotlinx.android.synthetic.main.dialog_gift_table_list.*

class GiftListDialog(var sendBlock: (GiftCellEntity, Int) -> Unit) : BaseDialogFragment() {

    /**
     * The system re-creates a shown dialog through this. What a send does is gone, so it closes at
     * once.
     */
    constructor() : this({ _, _ -> })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    // Built on first access, which happens in onViewCreated.
    private val adapter: GiftListAdapter by lazy { GiftListAdapter(this) }

    private var numPopup: GiftNumChoosePopup? = null

    // Stays at the last popup choice across tab switches and gift changes, and returns to 1 only
    // in a new dialog instance.
    private var sendNum = 1

    var selectedGift: GiftCellEntity? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            : View? {
        return  inflater.inflate(R.layout.dialog_gift_table_list, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The window size is applied on every start: full width and content height.
        setBottomPopupAttr(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, 0f)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        rvGiftlistView.layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
        rvGiftlistView.adapter = adapter
        rvGiftlistView.itemAnimator = null

        // The balance is read once, when the view is created, and is not refreshed anywhere in
        // this file.
        tvMoney.text = GiftEffectManager.balanceDiamond.toString()
        // Loads the first tab's list directly, matching the first tab that the loop below styles
        // as selected.
        adapter.setGifts(GiftEffectManager.giftList)

        tvSendNum.setOnClickListener(::onSendNumClick)
        tvRecharge.setOnClickListener(::onRechargeClick)
        giftContainerBottomOperator.setOnClickListener(::onSendClick)


        // The label starts at 1 to match the initial sendNum.
        tvSendNum.text = resources.getString(R.string.gift_send_unit, 1)

        // The bottom row is visible only while UserSession.isGenderUnset is true.
        rvGiftBottomView.setVisibility(UserSession.isGenderUnset)

        val tabDatas = arrayListOf(getString(R.string.home_tab_hot),getString(R.string.chat_gift_advance))
        giftTabLayout?.addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView?.apply {
                    val tv_tab_line = this.findViewById<View>(R.id.tv_tab_line)
                    val tvText = this.findViewById<TextView>(R.id.tv_tab_name)
                    tv_tab_line.setVisibility(true)
                    tvText.isSelected = true
                    // The first tab lists the regular gifts, the other one the advanced gifts
                    adapter.also {
                        if (tab.position == 0){
                            it.setGifts(GiftEffectManager.giftList)
                        }else{
                            it.setGifts(GiftEffectManager.advanceGiftList)
                        }
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.apply {
                    val tv_tab_line = this.findViewById<View>(R.id.tv_tab_line)
                    val tvText = this.findViewById<TextView>(R.id.tv_tab_name)
                    tv_tab_line.setVisibility(false, true)
                    tvText.isSelected = false
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
        // getTabAt returns null for a missing index, so if the layout has fewer tabs than titles,
        // the extra titles are skipped.
        for (i in 0 until tabDatas.size){
            giftTabLayout.getTabAt(i)?.apply {
                this.setCustomView(R.layout.layout_gift_tab_item)
                this.customView?.also {
                    val tvText = it.findViewById<TextView>(R.id.tv_tab_name)
                    val line = it.findViewById<View>(R.id.tv_tab_line)
                    tvText.text = tabDatas[i]
                    // Only index 0 gets the selected look here, because the listener above styles
                    // tabs only when the selection changes.
                    if (i==0){
                        tvText.isSelected = true
                        line.setVisibility(true)
                    }
                }
            }
        }
    }

    private fun onSendNumClick(v : View){
        showNumPopup(tvSendNum)
    }

    private fun showNumPopup(anchor : View){
        // A popup that is already open is closed first, so at most one count popup is shown at a
        // time.
        if (numPopup?.isShowing == true){
            numPopup?.dismiss()
        }
        // Nothing is shown when the fragment has no context.
        context?.apply {
            // The popup offers 1, 10 and 100. Picking 10, for example, makes the next send pass 10
            // and changes the label to match.
            numPopup = GiftNumChoosePopup(this, intArrayOf(1,10,100), tvSendNum.text.toString()){
                sendNum = it
                tvSendNum.text = this@GiftListDialog.resources.getString(R.string.gift_send_unit, it)
            }
            numPopup?.showAboveAnchor(anchor, Gravity.TOP)
        }
    }

    private fun onRechargeClick(v : View){
        // Routing runs only when there is a current activity. routeParser is asserted non-null, so
        // a null parser throws here.
        AppGlobals.getCurrentActivity()?.also {
            val action = ActionIds.rechargeId()
            val entity = ActionEntity()
            entity.id = action
            AppGlobals.routeParser!!.parserRouteAction(it,entity)
        }
    }

    private fun onSendClick(v : View){
        // Without a selected gift, the click does nothing and the dialog stays open.
        selectedGift?.also {
            sendBlock.invoke(it, sendNum)
            // The dialog closes only after sendBlock returns.
            this.dismiss()
        }
    }
}
