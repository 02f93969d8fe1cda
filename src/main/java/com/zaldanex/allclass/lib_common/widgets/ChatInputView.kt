/*
 * Provides a chat input bar with a text field and a send button, inflated from the layout named by
 * an attribute or from a default one. The init block reads the attributes, inflates the layout and
 * starts a keyboard detector. It also links the send button's enabled state to non-blank text,
 * applies a weighted length limit on each edit and sends through the button or the keyboard's send
 * action. Keyboard height reports from KeyboardPopupWindow become the bottom margin of the
 * container found by rootViewId and are passed to an optional listener. The detector needs the
 * context to be an Activity, is shown once the field's posted task runs and is released on detach.
 */
package com.zaldanex.allclass.lib_common.widgets

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.Selection
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.keyboard.KeyboardPopupWindow
import com.zaldanex.allclass.lib_common.keyboard.SizeChangeListener
import com.zaldanex.allclass.lib_common.util.ToastUtils
import kotlinx.android.synthetic.main.view_chatinput.view.*
import kotlin.jvm.JvmOverloads

class ChatInputView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var rootViewId: Int = 0
    /**
     * Weighted length limit from the textLength attribute; 0 turns the limit off.
     */
    private var textLimit = 0

    private var keyboardHeightListener: ((Int) -> Unit?)? = null
    /**
     * Lazily built on first use, and the cast means the view's context must be an Activity.
     */
    private val keyboardDetector by lazy { KeyboardPopupWindow(this@ChatInputView.context as Activity) }


    init {
        context.obtainStyledAttributes(attrs, R.styleable.ChatInputView, 0, 0).apply {
            rootViewId = getResourceId(R.styleable.ChatInputView_rootView, 0)
            val layoutId = getResourceId(R.styleable.ChatInputView_viewLayout, 0)
            inflate(context, if(layoutId == 0) R.layout.view_chatinput else layoutId, this@ChatInputView)

            textLimit = getInt(R.styleable.ChatInputView_textLength, 0)
            val hintText = getString(R.styleable.ChatInputView_hintText)
            chat_input_edit.hint = hintText
        }
        setupKeyboardDetector()
        // The initial state checks for plain emptiness, while the watcher below also treats
        // whitespace-only text as empty.
        chat_input_send.isEnabled = !TextUtils.isEmpty(chat_input_edit.text.toString())
        chat_input_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                chat_input_send.isEnabled = s != null && s.trim().isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (textLimit != 0) {
                    // setText inside truncateText fires this callback again, and that second pass
                    // finds the shortened text within the limit and stops.
                    truncateText(s.toString())
                }
            }

        })
        chat_input_send.setOnClickListener {
            trySend()
        }

        chat_input_edit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // Returns true, consuming the action, only when trySend found nothing to send.
                // After a successful send it returns false.
                return@setOnEditorActionListener !trySend()
            }
            false
        }
    }

    /**
     * 处理文字长度限制
     */
    private fun truncateText(target: String?) {
        target?.let {
            if (it.isNotEmpty()) {
                // Code points above 0xff weigh 2 and the rest weigh 1. Example: with a limit of 4,
                // "ab中文" weighs 1, 2, 4 and then 6 at index 3, so the text becomes "ab中".
                var selEndIndex = 0
                val len = it.length
                var realLength = 0
                for (i in 0 until len) {
                    // A supplementary character (an emoji) is one code point: its second half is
                    // counted with the first and is never a cut point.
                    if (i > 0 && Character.isLowSurrogate(it[i])) continue
                    val c = it.codePointAt(i)
                    realLength += if (c > 0xff) {
                        2
                    } else {
                        1
                    }
                    // The i > 0 condition means the first character is never cut, even when it
                    // alone exceeds the limit.
                    if (realLength > textLimit && i > 0) {
                        selEndIndex = i
                        chat_input_edit.setText(it.substring(0, selEndIndex))
                        // Moves the cursor to the end, because replacing the text would otherwise
                        // reset it.
                        Selection.setSelection(chat_input_edit.text, chat_input_edit.text.length)
                        return
                    }
                }
            }
        }
    }


    /**
     * 安装键盘大小变化检测器
     */
    private fun setupKeyboardDetector() {
        keyboardDetector.setListener(object : SizeChangeListener {
            private var lastHeight: Int = 0

            override fun onSizeChanged(height: Int, width: Int) {

                // Repeated reports of the same height are ignored. Negative heights are clamped to
                // 0 before being used as a margin.
                if (height != this.lastHeight) {
                    this.lastHeight = height
                    val bottomHeight = if (height < 0) {
                        0
                    } else {
                        height
                    }

                    rootContainerView?.apply {
                        val layoutParams = this.layoutParams as? ViewGroup.MarginLayoutParams
                        layoutParams?.apply {
                            bottomMargin = bottomHeight
                        }
                        requestLayout()
                    }
                    keyboardHeightListener?.invoke(bottomHeight)
                }
            }
        })
        // Posting defers showing the detector popup until the main thread's queue reaches it,
        // rather than during construction.
        chat_input_edit.post {
            keyboardDetector.show()
        }

    }

    /**
     * Clears the field and returns true for non-blank text. For blank text it shows a warning
     * toast and returns false.
     */
    private fun trySend(): Boolean {
        val trim = chat_input_edit.text.toString().trim()
        if (trim.isEmpty()) {
            ToastUtils.showToastRes(R.string.content_warning_empty)
            return false
        }
        chat_input_edit.setText("")
        return true
    }

    /**
     * Looked up again on every access in this view's root by rootViewId, which is read from the
     * rootView attribute.
     */
    val rootContainerView: View?
        get() = rootView?.findViewById(rootViewId)

    /**
     * 解除键盘大小变化检测监听
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Releases the keyboard detector when the view leaves its window.
        this.keyboardDetector.release()
    }

    fun onReady(){

    }

    fun setKeyBoardHeightChangedListener(callBack:((height:Int)->Unit?)){
        this.keyboardHeightListener = callBack
    }
}
