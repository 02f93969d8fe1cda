/*
 * Renders ActionMenuItem entries as action-sheet rows: each row shows its text, runs its menuBlock
 * on tap and tells menuClickCallback whether the sheet should close.
 */
package com.zaldanex.allclass.lib_common.views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.beans.ActionMenuItem
import com.zaldanex.allclass.lib_common.helper.setVisibility

class ActionSheetAdapter(
	private val actionItems: List<ActionMenuItem>,
	private val menuClickCallback:((isCloseDialog:Boolean)->Unit)
): RecyclerView.Adapter<ActionSheetAdapter.ActionSheetViewHolder>() {



	class ActionSheetViewHolder(view: View) : RecyclerView.ViewHolder(view)

	override fun getItemCount(): Int {
		return actionItems.size
	}

	override fun onBindViewHolder(holder: ActionSheetViewHolder, position: Int) {
		val item = actionItems[position]
		holder.itemView.run {
			findViewById<TextView>(R.id.action_sheet_item).text = item.menuText
			setOnClickListener {
				// Any menuBlock result other than false is passed on as true, null included, so
				// only an explicit false keeps the sheet open.
				menuClickCallback.invoke(item.menuBlock.invoke() != false)
			}

			// The divider shows under every row but the last: with 3 items, positions 0 and 1 get
			// one and position 2 does not.
			findViewById<View>(R.id.action_sheet_split).setVisibility(position < itemCount - 1)
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionSheetViewHolder {
		return ActionSheetViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_action_sheet,parent,false))
	}
}
