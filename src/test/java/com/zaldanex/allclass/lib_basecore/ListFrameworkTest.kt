/*
 * Checks the recycler-view list stack under Robolectric: RvViewManager's registry of item views
 * and span sizes, and RecyclerViewSupport feeding rows into a PullRecyclerView. setUp builds a
 * live activity, points RvViewManager at its application context and hosts the list in it. Each
 * test then pushes rows through support.updateData and forces a layout pass with layOut, because
 * the RecyclerView only creates and binds child views after it is measured and laid out.
 */
package com.zaldanex.allclass.lib_basecore

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.zaldanex.allclass.lib_basecore.view.DefaultRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemInfo
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvViewHolder
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RecyclerViewSupport
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvViewManager
import com.zaldanex.allclass.lib_common.setUpGlobals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class ListFrameworkTest {
    private lateinit var list: PullRecyclerView
    private lateinit var support: RecyclerViewSupport

    @Before
    fun setUp() {
        // The app's start sets the globals before the list registry first scans.
        setUpGlobals()
        // setup() takes the activity through create, start and resume, so the list has a live
        // window to attach to when it is set as the content view.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        RvViewManager.setContext(activity.applicationContext)
        list = PullRecyclerView(activity)
        activity.setContentView(list)
        support = RecyclerViewSupport(null, list, null)
    }

    private fun layOut() {
        // Idling the main looper first runs any work that updateData posted. The exact 1080x1920
        // measure and layout that follow make the RecyclerView bind and attach its visible rows,
        // so childCount and the holders can be read.
        shadowOf(Looper.getMainLooper()).idle()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
    }

    @Test
    fun rowsComeFromTheScannedItemViewsOnTheSpanGrid() {
        val manager = RvViewManager.getInstance()
        assertEquals(DefaultRvItemView.itemView_defaultItemView, manager.getViewType(DefaultRvItemView::class.java))
        // The grid has a multiple of the default 2 columns that every registered view's span
        // divides; DefaultRvItemView's span of 1 takes the whole row.
        val columns = manager.spanCounts
        assertEquals(0, columns % 2)
        // The span-1 view's span size equals the full column count, so each such row fills the
        // grid by itself.
        assertEquals(columns, manager.getSpanSize(DefaultRvItemView.itemView_defaultItemView))

        // A type with no registered view still gets a row, drawn by DefaultRvItemView.
        support.updateData(arrayListOf(BaseRvItemInfo("a", DefaultRvItemView.itemView_defaultItemView), BaseRvItemInfo("b", 777)), true)
        layOut()
        assertEquals(columns, (list.view.layoutManager as GridLayoutManager).spanCount)
        // Both rows are laid out, and each holder's position matches its index in the data.
        assertEquals(2, list.view.childCount)
        for (i in 0 until list.view.childCount) {
            val holder = list.view.getChildViewHolder(list.view.getChildAt(i)) as BaseRvViewHolder
            assertTrue(holder.baseView is DefaultRvItemView)
            assertEquals(i, holder.baseView.position)
        }
    }

    @Test
    fun updatingTheRowsTrimsReplacesAndShowsTheEmptyState() {
        val type = DefaultRvItemView.itemView_defaultItemView
        support.updateData(arrayListOf(BaseRvItemInfo("a", type), BaseRvItemInfo("b", type), BaseRvItemInfo("c", type)))
        // The second update keeps "a" and replaces the rest, so infos ends as a then x and the old
        // third row is dropped.
        support.updateData(arrayListOf(BaseRvItemInfo("a", type), BaseRvItemInfo("x", type)))
        assertEquals(listOf("a", "x"), support.infos.map { it.data })
        assertEquals(View.GONE, list.commonPageStatusView.visibility)

        // With no rows, the page status view turns VISIBLE after the layout pass and shows the
        // empty-state text; while rows were present it stayed GONE.
        support.updateData(arrayListOf())
        layOut()
        assertEquals(View.VISIBLE, list.commonPageStatusView.visibility)
        assertEquals("暂无数据", list.commonPageStatusView.findViewById<TextView>(R.id.tv_text).text.toString())
    }
}
