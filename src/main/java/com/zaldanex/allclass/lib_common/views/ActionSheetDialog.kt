/*
 * Shows a list of ActionMenuItem entries in a vertical RecyclerView inside a dialog, with a cancel
 * button underneath. The items come only from the list constructor and are handed to
 * ActionSheetAdapter, whose Boolean callback closes the dialog when it reports true. A dialog
 * restored from saved state dismisses itself in onCreate, because the no-argument constructor
 * leaves the list empty.
 */
package com.zaldanex.allclass.lib_common.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.ActionMenuItem

open class ActionSheetDialog : BaseDialogFragment {

    private val menuItems: MutableList<ActionMenuItem> = mutableListOf()

    /**
     * The system re-creates a shown sheet through this. Its items are gone, so it closes at once.
     */
    constructor()

    /**
     * Only this constructor fills menuItems.
     */
    constructor(menuList: List<ActionMenuItem>) : this() {
        menuItems.addAll(menuList)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = inflater.inflate(R.layout.dialog_action_sheet, container, false)

    override fun onStart() {
        super.onStart()
        // Runs on every start and asks for a sheet as wide as its parent and as tall as its
        // content.
        setCenterPopupAttr(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.action_sheet_list).run {
            layoutManager = LinearLayoutManager(this@ActionSheetDialog.context, RecyclerView.VERTICAL, false)
            adapter = ActionSheetAdapter(menuItems) {
                // Only a true result closes the sheet, so an item can handle its click and leave
                // the sheet open.
                if (it) {
                    dismiss()
                }
            }
        }

        requireView().findViewById<TextView>(R.id.action_sheet_cancel).setOnClickListener{
            dismiss()
        }
    }

    override fun fetchData() {}
}
