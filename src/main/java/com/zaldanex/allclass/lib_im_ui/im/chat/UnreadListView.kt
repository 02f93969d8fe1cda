package com.zaldanex.allclass.lib_im_ui.im.chat

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.UserCloseFriendRelation

/**
 * A strip of the other chats with unread messages, each an avatar and a name; close friends are
 * marked once their relations arrive. Tapping one opens that chat.
 */
class UnreadListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {

    var itemClickListener: ((View, UnreadDetailItem) -> Unit)? = null
    /** Asked for the close-friend relations of the shown users, their ids joined by commas. */
    var relationFetchCallback: ((String) -> Unit)? = null
    private val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
    private var items: List<UnreadDetailItem> = emptyList()

    init {
        addView(row)
        visibility = GONE
    }

    fun bindUnreadItems(list: List<UnreadDetailItem>?) {
        items = list.orEmpty()
        row.removeAllViews()
        visibility = if (items.isEmpty()) GONE else VISIBLE
        val size = (40 * resources.displayMetrics.density).toInt()
        items.forEach { item ->
            val cell = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                setPadding(size / 4, size / 8, size / 4, size / 8)
                tag = item.userId
                setOnClickListener { v -> itemClickListener?.invoke(v, item) }
            }
            cell.addView(SimpleDraweeView(context).also { ImageLoader.loadInto(it, item.headImg) }, LinearLayout.LayoutParams(size, size))
            cell.addView(TextView(context).apply { text = item.nickName; textSize = 11f })
            row.addView(cell)
        }
        if (items.isNotEmpty()) relationFetchCallback?.invoke(items.joinToString(",") { it.userId.orEmpty() })
    }

    fun setCloseFriendRelations(relations: List<UserCloseFriendRelation>?) {
        val friends = relations.orEmpty().filter { it.closeFriend > 0 }.mapNotNull { it.userId }.toSet()
        for (i in 0 until row.childCount) {
            val cell = row.getChildAt(i) as LinearLayout
            val name = cell.getChildAt(1) as TextView
            val item = items.getOrNull(i) ?: continue
            name.text = if (item.userId in friends) "${item.nickName.orEmpty()} · ${context.getString(R.string.title_closefriend_mark)}" else item.nickName
        }
    }
}
