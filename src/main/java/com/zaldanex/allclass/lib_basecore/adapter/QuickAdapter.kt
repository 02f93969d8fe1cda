package com.zaldanex.allclass.lib_basecore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

/** A list or grid adapter over one row layout; subclasses fill each row in convert. */
abstract class QuickAdapter<T>(protected val context: Context?, private val layoutId: Int) : BaseAdapter() {
    protected val data = ArrayList<T>()

    abstract fun convert(helper: ViewHelper, item: T, position: Int)

    /** Replaces the rows when replace is true, else adds them after the current ones. */
    fun setData(list: List<T>?, replace: Boolean) {
        if (replace) data.clear()
        list?.let { data.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getCount() = data.size

    override fun getItem(position: Int): T = data[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val helper = (convertView?.tag as? ViewHelper)
            ?: ViewHelper(LayoutInflater.from(context ?: parent.context).inflate(layoutId, parent, false)).also {
                it.itemView.tag = it
            }
        convert(helper, data[position], position)
        return helper.itemView
    }
}
