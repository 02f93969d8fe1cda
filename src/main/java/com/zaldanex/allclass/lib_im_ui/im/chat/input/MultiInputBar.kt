/*
 * A chat input bar that combines a text field, a text/voice switch, an emoji board and a send
 * button, with a board area under the input that follows the soft keyboard's height. A
 * KeyboardPopupWindow reports keyboard size changes, and while the mode button is not selected the
 * board takes that height and the callback gets onHeightChanged. Typed text is weighed per code
 * point and cut at maxLength. Sending passes trimmed text to the callback, clears the field and
 * can start a countdown that hides the send button. Detaching from the window releases the
 * keyboard helper and stops the countdown.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat.input

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_common.keyboard.KeyboardPopupWindow
import com.zaldanex.allclass.lib_common.util.keyboard.KeyboardUtils
import com.zaldanex.allclass.lib_common.keyboard.SizeChangeListener
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.tencent.qcloud.tim.uikit.component.face.Emoji
import com.tencent.qcloud.tim.uikit.component.face.FaceFragment
import com.tencent.qcloud.tim.uikit.component.face.FaceManager
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * itemView must contain every id looked up below, and its context must be an Activity, because
 * both keyboardHelper and show cast it.
 */
class MultiInputBar constructor(itemView: View, var fragmentManager: FragmentManager) : ChatPopup {
    private var listener: ChatPopup.Callback? = null
    /**
     * Set through setHeight; zero means no countdown runs after a send.
     */
    private var countdownSeconds = 0
    /**
     * True from the first countdown tick until the last one, and the TextWatcher keeps the send
     * button hidden while it is set.
     */
    private var countingDown = false
    private var countdownDisposable: Disposable? = null
    /**
     * Last height applied to multi_board_layout, compared in setBoardHeight to skip redundant
     * layouts.
     */
    private var boardHeight: Int = 0
    private var faceFragment: FaceFragment? = null
    private val rootView: View = itemView
    /**
     * Weighted length limit: 60 from init, replaced through setOffset.
     */
    private var maxLength: Int

    private var voiceMode: Boolean = false
    /**
     * Created during construction from the view's context, so a context that is not an Activity
     * fails here with a ClassCastException.
     */
    private val keyboardHelper: KeyboardPopupWindow = KeyboardPopupWindow(view.context as Activity)
    /**
     * Set at most once while it is zero, to the keyboard height seen just before the first change
     * away from a nonzero height; initView resets it.
     */
    private var savedKeyboardHeight: Int = 0

    override val view: View get() = rootView

    /**
     * maxLength is assigned first, and the keyboard listener is installed before initView binds
     * the rest of the views.
     */
    init {
        maxLength = 60
        setupKeyboardListener()
        initView()
    }

    /**
     * The selected state of multi_input_mode means board mode, where the board keeps its height
     * and the keyboard is hidden.
     */
    private fun isInputModeSelected(): Boolean = view.findViewById<ImageView>(R.id.multi_input_mode).isSelected

    /**
     * Returns true only when it actually applies a height. Example: with boardHeight 300, a call
     * with 300 returns false unless forceUpdate is set. A height of 0 also hides the board.
     */
    private fun setBoardHeight(height: Int, forceUpdate: Boolean = false): Boolean {
        if (boardHeight != height || forceUpdate) {
            view.findViewById<ConstraintLayout>(R.id.multi_board_layout).layoutParams.height = height
            view.findViewById<ConstraintLayout>(R.id.multi_board_layout).requestLayout()
            boardHeight = height
            ViewUtils.setVisibility(view.findViewById<ConstraintLayout>(R.id.multi_board_layout), height > 0)
            return true
        }
        return false
    }

    /**
     * Walks the text by code point, counting 2 for code points above 255 and 1 otherwise. At the
     * first code point that pushes the sum past maxLength, it keeps only the text before it.
     * Example: with maxLength 60, thirty Chinese characters weigh 60, so an added "a" reaches 61
     * at index 30 and the text is cut back to those thirty characters.
     */
    private fun truncateToLimit(input: String?) {
        if (input != null && input.isNotEmpty()) {
            var count = 0
            var index = 0
            while (index < input.length) {
                val codePoint = input.codePointAt(index)
                count += if (codePoint > 255) 2 else 1
                if (count > maxLength) {
                    if (index > 0) {
                        val truncated = input.substring(0, index)
                        // setText fires the TextWatcher again, but the shortened text is within
                        // the limit, so the call returns without another cut.
                        view.findViewById<AppCompatEditText>(R.id.multi_input_edit).setText(truncated)
                        val editText = view.findViewById<AppCompatEditText>(R.id.multi_input_edit).text ?: return
                        // Puts the cursor at the end of the shortened text.
                        Selection.setSelection(editText, editText.length)
                        return
                    }
                }
                // charCount steps over both halves of a surrogate pair, so a cut never falls
                // inside one.
                index += Character.charCount(codePoint)
            }
        }
    }

    /**
     * Empty trimmed text only shows a toast and returns false. Otherwise the text goes to the
     * callback, the field is cleared, and a countdown starts when countdownSeconds is positive.
     */
    private fun sendText(): Boolean {
        val text = view.findViewById<AppCompatEditText>(R.id.multi_input_edit).text.toString().trim()
        if (text.isEmpty()) {
            ToastUtils.showToastRes(R.string.content_warning_empty)
            return false
        }

        listener?.onInput(text)
        clear()
        if (countdownSeconds > 0) startCountdown(countdownSeconds.toLong())
        return true
    }

    /**
     * intervalRange emits the values 0 through seconds, the first one immediately and then one per
     * second, on the io scheduler, and they are handled on the main thread. Example: with 3
     * seconds, ticks 0, 1 and 2 hide the send button, and tick 3 shows it again if the field has
     * text.
     */
    private fun startCountdown(seconds: Long) {
        // Any running countdown is stopped so that two timers never toggle the button at once.
        if (countdownDisposable != null) {
            countdownDisposable?.dispose()
        }

        countdownDisposable = Flowable
                .intervalRange(0L, 1 + seconds, 0L, 1L, TimeUnit.SECONDS, Schedulers.io())
                .onBackpressureDrop()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    val isLastTick = it != null && it == seconds
                    if (isLastTick) {
                        val text = view.findViewById<AppCompatEditText>(R.id.multi_input_edit).text.toString().trim()
                        ViewUtils.setVisibility(view.findViewById<Button>(R.id.multi_input_send), text.isNotEmpty())

                    } else {
                        ViewUtils.setVisibility(view.findViewById<Button>(R.id.multi_input_send), false)
                    }
                    // countingDown clears only on the last tick.
                    countingDown = !isLastTick
                })
    }

    /**
     * Entering voice mode calls dismiss, which hides the keyboard and forces the board to 0.
     * Leaving voice mode calls collapse. The edit field and the voice button then swap visibility.
     */
    private fun toggleVoiceMode() {
        if (!voiceMode) {
            dismiss()
        } else {
            collapse()
        }
        voiceMode = !voiceMode

        ViewUtils.setVisibility(view.findViewById<AppCompatEditText>(R.id.multi_input_edit), !voiceMode)
        ViewUtils.setVisibility(view.findViewById<Button>(R.id.chat_voice_input), voiceMode)
        // The send button is shown only in text mode, and only when the untrimmed text is not
        // empty.
        ViewUtils.setVisibility(view.findViewById<Button>(R.id.multi_input_send), !voiceMode && view.findViewById<AppCompatEditText>(R.id.multi_input_edit).text.toString().isNotEmpty())
        view.findViewById<ImageView>(R.id.chat_input_switch).setImageResource(if (voiceMode) R.drawable.action_audio_selector else R.drawable.action_textinput_selector)
    }

    /**
     * 显示正确的输入焦点状态
     */
    private fun refreshInputFocus() {
        // In board mode the mask and keyboard are hidden. Otherwise the field takes focus, which
        // triggers collapse through the focus listener, and the keyboard is opened.
        if (isInputModeSelected()) {
            ViewUtils.setVisibility(view.findViewById<View>(R.id.multi_board_mask), false)
            KeyboardUtils.hideKeyboard(view.findViewById<AppCompatEditText>(R.id.multi_input_edit))
        } else {
            ViewUtils.setVisibility(view.findViewById<View>(R.id.multi_board_mask), true)
            view.findViewById<AppCompatEditText>(R.id.multi_input_edit).requestFocus()
            KeyboardUtils.showKeyboard(view.findViewById<AppCompatEditText>(R.id.multi_input_edit))
        }
    }

    private fun bindInputListeners() {
        view.findViewById<AppCompatEditText>(R.id.multi_input_edit).addTextChangedListener(object : TextWatcher {
            private var previousText = ""
            private var currentText = ""
            override fun afterTextChanged(s: Editable?) {
                // Uses the trimmed text, so a field holding only whitespace never shows the send
                // button.
                ViewUtils.setVisibility(view.findViewById<Button>(R.id.multi_input_send), !countingDown && s != null && s.trim().isNotEmpty())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                previousText = s.toString()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                currentText = s.toString()
                // The limit is applied on every change, including pasted text and inserted emoji.
                truncateToLimit(s.toString())
            }

        })

        // Only IME_ACTION_SEND sends. The listener reports the action as handled when sending was
        // refused for empty text, and as unhandled after a successful send.
        view.findViewById<AppCompatEditText>(R.id.multi_input_edit).setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId: Int, _ ->
            // 输入换行键发送事件优先
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                !sendText()
            } else false
        })

        // Tapping the field leaves board mode and brings the keyboard back.
        view.findViewById<AppCompatEditText>(R.id.multi_input_edit).setOnClickListener {
            view.findViewById<ImageView>(R.id.multi_input_mode).isSelected = false
            refreshInputFocus()
        }
    }

    private fun setupKeyboardListener() {
        // The board starts hidden until a keyboard height arrives.
        ViewUtils.setVisibility(view.findViewById<ConstraintLayout>(R.id.multi_board_layout), false)
        view.findViewById<AppCompatEditText>(R.id.multi_input_edit).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) collapse()
        }

        keyboardHelper.setListener(object : SizeChangeListener {
            private var currentKeyboardHeight = 0
            // Repeated heights are ignored and negative heights become 0. In board mode the board
            // is not resized, so it keeps the keyboard's last height: a keyboard of 800 sets the
            // board to 800, and after the mode button hides the keyboard, the board stays at 800.
            override fun onSizeChanged(keyboardHeight: Int, screenHeight: Int) {
                if (keyboardHeight != currentKeyboardHeight) {
                    if (currentKeyboardHeight > 0 && savedKeyboardHeight == 0) {
                        savedKeyboardHeight = currentKeyboardHeight
                    }
                    currentKeyboardHeight = keyboardHeight
                    val height = if (keyboardHeight < 0) 0 else keyboardHeight
                    if (!isInputModeSelected()) {
                        val boardChanged = setBoardHeight(height)
                        if (boardChanged) listener?.onHeightChanged(height)
                    }
                }
            }
        })

        // Posted so that the popup is shown after construction, once the view's queue runs, rather
        // than during the constructor.
        view.post { keyboardHelper.show() }
    }

    private fun initView() {
        savedKeyboardHeight = 0
        bindInputListeners()

        // Initial state of the send button, matching any text already in the field.
        ViewUtils.setVisibility(view.findViewById<Button>(R.id.multi_input_send), view.findViewById<AppCompatEditText>(R.id.multi_input_edit).text.toString().isNotEmpty())
        view.findViewById<Button>(R.id.multi_input_send).setOnClickListener { sendText() }

        // Toggles board mode, updates focus and the keyboard, and leaves voice mode if it is on.
        view.findViewById<ImageView>(R.id.multi_input_mode).setOnClickListener {
            // 设置选取模式
            it.isSelected = !it.isSelected
            refreshInputFocus()
            // 切换语音模式
            if (voiceMode) toggleVoiceMode()
        }
        view.findViewById<ImageView>(R.id.chat_input_switch).setOnClickListener { toggleVoiceMode() }
        // The emoji fragment is created once and placed into emojiFragmentLayout through the given
        // FragmentManager.
        if (faceFragment == null) {
            faceFragment = FaceFragment()
            faceFragment!!.setListener(object : FaceFragment.OnEmojiClickListener {

                override fun onEmojiClick(emoji: Emoji) {
                    // Inserts the emoji's filter text at the cursor, then FaceManager renders the
                    // whole field text again.
                    val index = view.findViewById<AppCompatEditText>(R.id.multi_input_edit).selectionStart
                    val editable = view.findViewById<AppCompatEditText>(R.id.multi_input_edit).text
                    if (editable != null) {
                        editable.insert(index, emoji.filter)
                    }
                    FaceManager.handlerEmojiText(view.findViewById<AppCompatEditText>(R.id.multi_input_edit), editable?.toString() ?: "", true)

                }

                override fun onCustomFaceClick(pageId: Int, face: Emoji) {}

                // A "]" just before the cursor starts a backward scan to the nearest "[". If
                // FaceManager recognises that bracketed span, the whole span is deleted. In every
                // other case a single character is deleted. Example: for "hi[x]" with the cursor
                // at 5, the span runs from 2 to 5.
                override fun onEmojiDelete() {
                    val index = view.findViewById<AppCompatEditText>(R.id.multi_input_edit).selectionStart
                    val editable = view.findViewById<AppCompatEditText>(R.id.multi_input_edit).text

                    // Nothing sits before the cursor, so there is nothing to delete.
                    if (index <= 0) {
                        return
                    }
                    if (editable != null) {
                        if (editable[index - 1] == ']') {
                            /**
                             * 当删除表情时，要么删除普通字符，要不表情作为整体删除,不可能存在部分删除的情况，所以此处查找表情前缀
                             */
                            var i = index - 2
                            if (i >= 0) {
                                while (true) {
                                    val c = editable[i]
                                    if (c == '[') {
                                        val text = editable.subSequence(i, index).toString()
                                        if (FaceManager.isFaceChar(text)) {
                                            editable.delete(i, index)
                                            return
                                        }
                                        // Stops at the first "[" found, even when its span is not
                                        // a face.
                                        break
                                    }
                                    if (i - 1 < 0) break
                                    i--
                                }
                            }
                        }
                        editable.delete(index - 1, index)
                    }
                }
            })
            fragmentManager.beginTransaction().replace(R.id.emojiFragmentLayout, faceFragment!!).commit()
        }

        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View?) {
            }

            // Detaching ends the keyboard listening and the countdown, so neither can touch these
            // views afterwards.
            override fun onViewDetachedFromWindow(v: View?) {
                keyboardHelper.release()
                countdownDisposable?.dispose()
                countingDown = false
            }
        })

        // A tap on the bar itself reports onShown to the callback.
        view.setOnClickListener {
            listener?.onShown()
        }

        /**
         * 阻止父布局拦截触摸事件
         */
        view.setOnTouchListener({ v: View, _: MotionEvent ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            // Returning false lets the touch go on to the bar's normal handling after the parent
            // is stopped from intercepting it.
            false
        })
    }

    /**
     * Opens the system content picker limited to images and videos. The result comes back to the
     * Activity's onActivityResult under request code 1012.
     */
    override fun show() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        val mimetypes = arrayOf("image/*", "video/*")
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes)
        (view.context as Activity).startActivityForResult(intent, 1012)
    }

    /**
     * The height argument is stored as the countdown length in seconds.
     */
    override fun setHeight(height: Int) {
        this.countdownSeconds = height
    }

    override fun setListener(callback: ChatPopup.Callback) {
        this.listener = callback
    }

    /**
     * Clearing the text triggers the TextWatcher, which hides the send button. The countdown is
     * stopped and board mode is left.
     */
    override fun clear() {
        view.findViewById<AppCompatEditText>(R.id.multi_input_edit).setText("")
        view.findViewById<ImageView>(R.id.multi_input_mode).isSelected = false
        countdownDisposable?.dispose()
        countingDown = false
    }

    /**
     * The offset argument becomes the weighted length limit used by truncateToLimit.
     */
    override fun setOffset(offset: Int) {
        maxLength = offset
    }

    /**
     * Forces the board height to 0 even when it is already 0, and tells the callback the height is
     * 0 before focus and the keyboard are dropped.
     */
    override fun dismiss() {
        listener?.onHeightChanged(0)
        view.findViewById<AppCompatEditText>(R.id.multi_input_edit).clearFocus()
        KeyboardUtils.hideKeyboard(view.findViewById<AppCompatEditText>(R.id.multi_input_edit))
        setBoardHeight(height = 0, forceUpdate = true)
        view.findViewById<ImageView>(R.id.multi_input_mode).isSelected = false
    }

    /**
     * onHidden is delayed by 150 ms, while the board is set to 0 right away and the mask is shown.
     */
    override fun collapse() {
        view.postDelayed({ listener?.onHidden() }, 150)
        setBoardHeight(height = 0)
        view.findViewById<ImageView>(R.id.multi_input_mode).isSelected = false
        ViewUtils.setVisibility(view.findViewById<View>(R.id.multi_board_mask), true)
    }
}
