/*
 * When checkEmoji is on, this edit text rejects inserted emoji by restoring the text saved before
 * the change, and it cuts input down to limitByte weighted units. After each change it reports a
 * halved weighted length. All of this runs from one TextWatcher. The truncated flag marks the
 * watcher's own setText calls, so their echo is neither re-checked nor saved as the prior text.
 */
package com.zaldanex.allclass.lib_common.views

import android.content.Context
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import java.util.regex.Matcher
import java.util.regex.Pattern

class UnEmojiEditText(context:Context,attr:AttributeSet?):AppCompatEditText(context,attr) {
	constructor(context: Context):this(context,null)

	var checkEmoji = false
	var limitByte = 12

	init {
		initTextWatcher()
	}

	private var lastText:String? = null
	private var truncated = false
	private var byteCountListener:((Int)->Unit)? = null

	private fun initTextWatcher() {
		this.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
				if (checkEmoji && !truncated) {
					lastText = s.toString()
				}
			}

			override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
				if (checkEmoji) {
					if (truncated) {
						truncated = false
					} else {
						// An emoji is a surrogate pair, so inserts shorter than two chars are not
						// scanned.
						if (count >= 2) {
							val subSequence = s.subSequence(start, start + count)

							if (containsEmoji(subSequence.toString())) {
								truncated = true
								// Restoring lastText re-enters the watcher. On that pass truncated
								// clears itself and the limit check finds nothing to cut.
								setText(lastText)
								(text as? Spannable)?.let { spannable ->
									Selection.setSelection(spannable, spannable.length)
								}
								return
							}
						}
					}

					val newText = s.takeIf { it.isNotEmpty() && !truncated }
					newText?.toString()?.let { newLogin ->
						truncateToLimit(newLogin)
					}
				}
			}

			override fun afterTextChanged(s: Editable) {
                // This runs on every change whatever checkEmoji is; with it off, the reported
                // value is the plain char count.
                byteCountListener?.invoke(getByteLength(text.toString().trim()))
			}
		})
	}

    fun setByteCountListener(block: ((Int) -> Unit)) {
        this.byteCountListener = block
    }

	fun truncateToLimit(source:String) {
		if(source.isEmpty()){
			return
		}

		val length = source.length
		var count = 0
		var index = 0
		var stop = false
		do{
			if (source.codePointAt(index) > 0xFF) {
				count += 2
			} else {
				count += 1
			}
			// The loop stops at the first char that pushes the total past limitByte, and only what
			// comes before it is kept. With limit 12, seven chars above 0xFF reach 14 at index 6,
			// leaving six; thirteen ASCII chars reach 13 at index 12, leaving twelve. The index >
			// 0 test means the first char never stops the loop.
			stop = count > limitByte && index > 0
			if (!stop) index++
		}while(!stop && index < length)

		if(stop){
			truncated = true
			val truncateText = source.substring(0, index)
			setText(truncateText)
			(text as? Spannable)?.let { spannable->
				Selection.setSelection(spannable,spannable.length)
			}
		}
	}

	private fun isValidChar(char: Char): Boolean {
		return char == 0x0.toChar() ||
				char == 0x09.toChar() ||
				char == 0x0A.toChar() ||
				char == 0x0D.toChar() ||
				char.code in 0x20..0xD7FF ||
				char.code in 0xE000..0xFFFD ||
				char.code in 0x10000..0x10FFFF
	}


	fun isValidString(source: String): Boolean {
		val length = source.length
		var index = 0
		while (index < length) {
			if (!isValidChar(source[index])) return false
			index++
		}
		return true
	}

	// Characters above 0xFF count as two units; the total is halved
	fun getByteLength(inputText:String):Int{
		if(!checkEmoji)return inputText.length
		var res = 0
		if (inputText.isEmpty()){
			return res
		}
		val length = inputText.length
		var count = 0
		var index = 0
		do{
			// Each char of a surrogate pair is weighed separately, so an emoji adds 4 and reports
			// as 2. A lone ASCII char adds 1 and reports as 0.
			if (inputText.codePointAt(index) > 0xFF) {
				count += 2
			} else {
				count += 1
			}
			index++
		}while(index < length)
		res = count / 2
		return res
	}

	fun containsEmoji(s: String?): Boolean {
		val pattern: Pattern =
			Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\uD83E\uDC00-\uD83E\uDFFF]")
		val matcher: Matcher =
			pattern.matcher(s)
		return matcher.find()
	}

	fun reset(){

	}
}
