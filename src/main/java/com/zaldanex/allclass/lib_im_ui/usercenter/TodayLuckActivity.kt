/*
 * Shows a stack of swipeable cards supplied by UserCenterViewModel and reports each swipe back
 * through the view model. bindTitleViews gets the view model, wires the observers and buttons, and
 * requests the list. onCreate sets the layout and builds the adapter in initSwipeCards. A swipe
 * calls slideLuckCard with type 1 for right and 2 for left, and the reply's code is kept in
 * resultCode. onTopCardRemoved reads resultCode to either drop the top item or redraw the list,
 * and tapping a card opens that user's page.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.view.SwipeCardView.SwipeFlingAdapterView
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.TodayLuckItem
import com.tencent.qcloud.tim.uikit.component.AudioPlayer

class TodayLuckActivity : BaseActivity() {
    lateinit var userCenterViewModel: UserCenterViewModel
    private var luckAdapter: TodayLuckAdapter? = null
    /**
     * Swipe type codes sent with slideLuckCard: 1 when a card exits right, 2 when it exits left.
     */
    private val rightSwipeType = 1
    private val leftSwipeType = 2
    /**
     * Last code reported by either observer, starting at -1; onTopCardRemoved treats only 0 as
     * success.
     */
    private var resultCode = -1

    override fun isImmersiveEnabled(): Boolean = true

    override fun bindTitleViews() {
        super.bindTitleViews()
        userCenterViewModel =
            ViewModelProvider(this, UserCenterViewModel.ViewModeFactory()).get(
                UserCenterViewModel::class.java
            )
        // The list reply sets resultCode from errno and appends its items. The !! means a null
        // luckList throws here.
        userCenterViewModel.todayLuckListResult.observe(this) { result ->
            resultCode = result.errno
            luckAdapter?.addItems(result.luckList!!)
        }
        // A swipe reply overwrites resultCode with ret_code, so the next top-card removal follows
        // that outcome; any non-empty message is shown as a toast.
        userCenterViewModel.swipeLuckCardResult.observe(this) { result ->
            resultCode = result.ret_code
            if (!result.ret_msg.isNullOrEmpty()) {
                ToastUtils.showToast(result.ret_msg)
            }
        }
        // The left and right buttons look up the card view on each click and trigger its swipe in
        // code.
        findViewById<Button>(R.id.btnLeft).setOnClickListener {
            val flingContainer: SwipeFlingAdapterView = findViewById(R.id.swipeCard)
            flingContainer.swipeLeft()
        }
        findViewById<Button>(R.id.btnRight).setOnClickListener {
            val flingContainer: SwipeFlingAdapterView = findViewById(R.id.swipeCard)
            flingContainer.swipeRight()
        }
        findViewById<ImageView>(R.id.toolbar_image).setOnClickListener {
            finish()
        }
        // Requests the initial card list once the observers are registered.
        userCenterViewModel.fetchTodayLuckList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout id comes from the skin helper, so whichever layout it returns must contain
        // the swipe view, both buttons and the toolbar image.
        setContentView(AppGlobals.skinHelper.todayLuckLayoutId())
        setTitleBarVisible(false)
        setStatusBarTransparent()
        initSwipeCards()
    }

    private fun initSwipeCards() {
        (findViewById<SwipeFlingAdapterView>(R.id.swipeCard))?.let {
            it.swipeEnabled = true
            it.setFlingListener(object : SwipeFlingAdapterView.OnFlingListener {
                override fun onLeftCardExit(dataObject: Any?) {
                    // Any playing audio is stopped before the swipe is reported, so a clip does
                    // not keep playing after its card leaves.
                    if (AudioPlayer.getInstance().isPlaying) {
                        AudioPlayer.getInstance().stopPlay()
                    }
                    // The adapter's items are expected to be TodayLuckItem; any other type throws
                    // ClassCastException at this cast.
                    val luckItem = dataObject as TodayLuckItem
                    userCenterViewModel.slideLuckCard(
                        this@TodayLuckActivity,
                        luckItem.userId,
                        leftSwipeType
                    )
                }

                override fun onRightCardExit(dataObject: Any?) {
                    if (AudioPlayer.getInstance().isPlaying) {
                        AudioPlayer.getInstance().stopPlay()
                    }
                    val luckItem = dataObject as TodayLuckItem
                    userCenterViewModel.slideLuckCard(
                        this@TodayLuckActivity,
                        luckItem.userId,
                        rightSwipeType
                    )
                }

                override fun onScroll(ignoreLeft: Float, ignoreRight: Float) {

                }

                override fun onItemsRemaining(itemsInAdapter: Int) {

                }

                // With resultCode 0 the first adapter item is removed; otherwise
                // notifyDataSetChanged redraws the list with item 0 still in it. For example, a
                // swipe reply with ret_code 5 keeps the item.
                override fun onTopCardRemoved() {
                    if (resultCode == 0) {
                        luckAdapter?.removeItem(0)
                    } else {
                        luckAdapter?.notifyDataSetChanged()
                    }
                }
            })
            // Tapping a card builds a user-page route whose UserEntity carries the card's userId,
            // nickName, and photo (stored as headImg).
            it.setOnItemClickListener { _, _, dataObject ->
                val luckItem = dataObject as TodayLuckItem
                val actionID: Int = ActionIds.userPageId()
                val routeAction = ActionEntity()
                routeAction.id = actionID
                // the route parameter is created through its declared no-arg constructor
                val constructor = UserEntity::class.java.getDeclaredConstructor()
                constructor.isAccessible = true
                val userEntity = constructor.newInstance()
                userEntity.userId = luckItem.userId
                userEntity.nickName = luckItem.nickName
                userEntity.headImg = luckItem.photo
                routeAction.param = userEntity
                // routeParser is force-unwrapped, so it must be set before a card is tapped.
                AppGlobals.routeParser!!.parserRouteAction(this@TodayLuckActivity, routeAction)
            }
            // The adapter is created here; list replies that arrive while luckAdapter is still
            // null are skipped by the safe call in the observer.
            luckAdapter = TodayLuckAdapter()
            it.adapter = luckAdapter
        }
    }
}
