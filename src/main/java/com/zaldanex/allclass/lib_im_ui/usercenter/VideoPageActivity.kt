/*
 * Shows a vertically paged list of videos taken from the shared `IMCoreModule.instance.mixMoments`
 * list, starting at an index passed in the intent JSON. `bindTitleViews` gets the view model and
 * parses the start index. If the shared list is null or empty it closes the page; otherwise it
 * builds the adapter and calls `initView` to wire up the RecyclerView. A `PagerSnapHelper` makes
 * each scroll settle on a single item, and once scrolling goes idle the snapped item's adapter
 * position is passed to `adapter.play`. `onDestroy` clears the shared list and releases every
 * JZVideoPlayer, so the list has to be filled again before the page can show anything.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import cn.jzvd.JZVideoPlayer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_im_ui.IMCoreModule
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CommonIntentEntity

class VideoPageActivity : BaseActivity() {

    /**
     * Created in `initView` before the scroll listener is added, which is why the listener can
     * dereference it with `!!`.
     */
    private var snapHelper: PagerSnapHelper? = null

    lateinit var userCenterViewModel: UserCenterViewModel
    private var adapter: VideoPageAdapter? = null
    /**
     * Start index parsed from the intent, 0 by default; `initView` scrolls to it.
     */
    private var initialPosition: Int = 0

    override fun bindTitleViews() {
        super.bindTitleViews()
        userCenterViewModel = ViewModelProvider(
            this,
            UserCenterViewModel.ViewModeFactory()
        )[UserCenterViewModel::class.java]

        // Read index from intent JSON if available
        val pos = intent?.getStringExtra("intentJsonParam")?.let { json ->
            try {
                // A null parse result or a thrown exception gives 0, and so does a missing extra;
                // for example `{"position":3}` gives 3.
                Gson().fromJson<CommonIntentEntity>(json, object :
                    TypeToken<CommonIntentEntity>() {}.type
                )?.position ?: 0
            } catch (_: Exception) {
                0
            }
        } ?: 0
        initialPosition = pos

        // Close the page when the video list is empty
        val dataSource = IMCoreModule.instance.mixMoments
        // A missing or empty list closes the page here and stops the rest of this call.
        if (dataSource.isNullOrEmpty()) {
            finish()
            return
        }
        adapter = VideoPageAdapter(IMCoreModule.instance.mixMoments!!)
        // Given the same index that `initView` scrolls the list to, so the adapter's playing item
        // and the first visible item match.
        adapter!!.playingPosition = pos
        initView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_video_page)
        setTitleBarVisible(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Empties the shared list on exit, so a later launch that finds it still empty closes
        // itself at the check in `bindTitleViews`.
        IMCoreModule.instance.mixMoments?.clear()
        JZVideoPlayer.releaseAllVideos()
    }

    private fun initView() {
        snapHelper = PagerSnapHelper()
        // Snapping makes each fling stop on exactly one item, so the view the helper reports is
        // the single video on screen.
        snapHelper!!.attachToRecyclerView(findViewById<RecyclerView>(R.id.recyclerView))
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            finish()
        }
        (findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            itemAnimator = null
            adapter = this@VideoPageActivity.adapter
            // Jumps straight to the start index without animating; index 3 shows the fourth video.
            scrollToPosition(initialPosition)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // `findSnapView` returns null when there is no child to snap to, and the
                    // listener then does nothing. `play` runs only on `SCROLL_STATE_IDLE`, so the
                    // dragging and settling states never start playback.
                    val page = snapHelper!!.findSnapView(layoutManager) ?: return
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) this@VideoPageActivity.adapter?.play(getChildAdapterPosition(page))
                }
            })
        })
    }

    override fun isTitleVisible(): Boolean {
        return false
    }

    override fun isImmersiveEnabled(): Boolean {
        return true
    }
}
