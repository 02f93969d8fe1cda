/*
 * Base for dialog fragments. It guards show and dismiss against fragment-state errors, sets
 * bottom, center or top window layout, can toggle window focusability, and ties a
 * CompositeDisposable to the view's lifetime. The layout setters work only once the dialog exists.
 * setNotFocusable and restoreWindow are used as a pair around showing.
 */
package com.zaldanex.allclass.lib_common.base

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.zaldanex.allclass.lib_common.R
import io.reactivex.disposables.CompositeDisposable

open class BaseDialogFragment : DialogFragment() {

    var disposables = CompositeDisposable()
    
    open fun fetchData() {}

    open fun fetchPageData(page: Int = 1) {}
    
    /**
     * Showing is skipped after state is saved, because a commit then would throw, and while
     * already added. An existing fragment with the same tag is removed in the same transaction, so
     * only one copy stays.
     */
    override fun show(fm: FragmentManager, tag: String?) {
        if (fm.isStateSaved) {
            return
        } else if (isAdded) {
            return
        }
        val fragment = fm.findFragmentByTag(tag)
        val ft = fm.beginTransaction()
        if (fragment != null) {
            ft.remove(fragment)
        }
        ft.add(this, tag)
        ft.commit()
    }

    /** Shows the dialog as show does; without a FragmentManager nothing is shown. */
    fun showDialog(fm: FragmentManager?, tag: String?) {
        fm?.let { show(it, tag) }
    }

    fun dismissDialog() {
        dismiss()
    }

    /**
     * 底部位置弹窗
     */
    open fun setBottomPopupAttr(
        width: Int, height: Int, dimAmount: Float = 0.5f
    ) {
        // With no dialog or window nothing is changed, so call this only after the dialog has been
        // created.
        val window = dialog?.window
        val wl = window?.attributes
        if (wl != null) {
            wl.gravity = Gravity.BOTTOM
            wl.windowAnimations = R.style.bottom_pop_anim
            wl.width = width
            wl.height = height
            wl.dimAmount = dimAmount
        }
        // The attributes object is assigned back so the window applies the changed values. The
        // transparent background lets the content's own background show.
        window?.attributes = wl
        window?.setBackgroundDrawable(ColorDrawable(0x00000000))
    }

    /**
     * 居中位置弹窗
     */
    open fun setCenterPopupAttr(
        width: Int, height: Int, dimAmount: Float = 0.5f
    ) {
        val window = dialog?.window
        val wl = window?.attributes
        if (wl != null) {
            wl.gravity = Gravity.CENTER
            wl.windowAnimations = R.style.com_anim_dialog
            wl.width = width
            wl.height = height
            wl.dimAmount = dimAmount
        }
        window?.attributes = wl
        window?.setBackgroundDrawable(ColorDrawable(0x00000000))
    }

    /**
     * 顶部位置弹窗
     */
    open fun setTopPopupAttr(
        width: Int, height: Int, dimAmount: Float = 0.5f
    ) {
        val window = dialog?.window
        val wl = window?.attributes
        if (wl != null) {
            wl.gravity = Gravity.TOP
            wl.windowAnimations = R.style.com_anim_dialog
            wl.width = width
            wl.height = height
            wl.dimAmount = dimAmount
        }
        window?.attributes = wl
        window?.setBackgroundDrawable(ColorDrawable(0x00000000))
    }

    open fun setNotFocusable(dialog: Dialog?) {
        dialog?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
    }


    /**
     * 清除弹窗的 FLAG_NOT_FOCUSABLE flag
     **/
    open fun restoreWindow(fm: FragmentManager) {
        // Runs the pending transaction from show first, so that the dialog and its window exist
        // before they are changed.
        fm.executePendingTransactions()
        // Copies the activity's system UI flags onto the dialog before it becomes focusable again.
        activity?.window?.decorView?.systemUiVisibility?.let {
            dialog?.window?.decorView?.systemUiVisibility = it
        }
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }

    override fun dismiss() {
        // Dismissing a fragment that is not added is skipped rather than attempted.
        if (!isAdded) {
            return
        }
        super.dismiss()
    }

    override fun dismissAllowingStateLoss() {
        if (!isAdded) {
            return
        }
        super.dismissAllowingStateLoss()
    }

    /** Frees what the dialog's views hold (players and the like) before they go. */
    open fun release() {}

    override fun onDestroyView() {
        // Subclass release runs before the views are torn down.
        release()
        super.onDestroyView()
        disposables.clear()
        disposables.dispose()
        // A disposed CompositeDisposable disposes anything added to it later, so a fresh one is
        // needed if the view is created again.
        disposables = CompositeDisposable()
    }
}
