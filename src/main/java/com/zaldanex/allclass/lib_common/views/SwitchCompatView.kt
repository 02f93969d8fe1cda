/*
 * Wraps a SwitchCompat with a title, optional description and divider line, all set from XML
 * attributes when the view is inflated. Checked changes reach the outside listener as 1 or 0,
 * except while forceReset is set. setChecked2 raises that flag before a programmatic toggle so the
 * change it causes is swallowed, and onCheckedChanged clears it after each event. Attributes are
 * read into fields first and then applied to the child views in the same pass.
 */
package com.zaldanex.allclass.lib_common.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.helper.setVisibility

class SwitchCompatView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    private var title: String? = null
    private var showDivide: Boolean = false
    private var textColor: Int = 0
    private var des: String? = null
    private var desColor: Int = 0
    private var checkedListener: ((state: Int) -> Unit)? = null
    /**
     * Starts true, so the first checked change after construction is not reported to the listener.
     */
    private var forceReset = true

    init {
        View.inflate(context, R.layout.view_switch_compat, this)
        applyAttributes(context, attrs)
        findViewById<SwitchCompat>(R.id.btnSwitchOnOff).setOnCheckedChangeListener { buttonView, isChecked ->
            onCheckedChanged(buttonView, isChecked)

        }
    }

    fun setOnCheckedChangeListener(block: (state: Int) -> Unit) {
        this.checkedListener = block
    }

    /**
     * The flag is cleared after every event, so it suppresses at most one change; a user toggle
     * after setChecked2 is reported normally.
     */
    private fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (!isForceReset()) {
            checkedListener?.invoke(if (isChecked) 1 else 0)
        }
        setForceReset(false)
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        // Nothing is applied without an attribute set, leaving the layout's own texts, colors and
        // divider state.
        attrs?.let { a ->

            context.obtainStyledAttributes(
                a,
                R.styleable.SwitchCompatView
            )?.let { array ->
                setShowDivide(
                    array.getBoolean(
                        R.styleable.SwitchCompatView_sc_showDivide,
                        false
                    )
                )
                setTitle(array.getString(R.styleable.SwitchCompatView_sc_title))
                setTextColor(
                    array.getColor(
                        R.styleable.SwitchCompatView_sc_title_color,
                        0
                    )
                )
                setDes(array.getString(R.styleable.SwitchCompatView_sc_des))
                setDesColor(
                    array.getColor(
                        R.styleable.SwitchCompatView_sc_des_color,
                        0
                    )
                )
                array.recycle()
            }
            // The divider is shown only when sc_showDivide is true; its default is false.
            findViewById<View>(R.id.divide_line).setVisibility(getShowDivide())

            getTitle()?.let {
                findViewById<TextView>(R.id.tvTitle).text = it
            }
            // Zero doubles as 'not given', so a fully transparent color 0 cannot be chosen from
            // XML and the layout's color stays; the description color follows the same rule.
            if (getTextColor() != 0) {
                findViewById<TextView>(R.id.tvTitle).setTextColor(getTextColor())
            }

            // The description is hidden when missing or empty, and its text is replaced only when
            // present.
            findViewById<TextView>(R.id.tvDes).setVisibility(!getDes().isNullOrEmpty())
            getDes()?.let {
                findViewById<TextView>(R.id.tvDes).text = it
            }
            if (getDesColor() != 0) {
                findViewById<TextView>(R.id.tvDes).setTextColor(getDesColor())
            }

        }
    }


    /**
     * The flag is raised only if the state will actually change, because an unchanged state fires
     * no event and would leave the flag set to swallow the next user toggle. Example: switch off,
     * setChecked2(true) sets the flag, the toggle fires onCheckedChanged, no callback runs and the
     * flag clears.
     */
    fun setChecked2(checked: Boolean) {
        setForceReset(findViewById<SwitchCompat>(R.id.btnSwitchOnOff).isChecked != checked)
        if (findViewById<SwitchCompat>(R.id.btnSwitchOnOff).isChecked != checked) {
            findViewById<SwitchCompat>(R.id.btnSwitchOnOff).isChecked = checked
        }
    }

    fun isForceReset(): Boolean {
        return forceReset
    }

    fun getDes(): String? {
        return des
    }

    fun getDesColor(): Int {
        return desColor
    }

    fun getShowDivide(): Boolean {
        return showDivide
    }

    fun getTextColor(): Int {
        return textColor
    }

    fun getTitle(): String? {
        return title
    }

    fun setDes(des: String?) {
        this.des = des
    }

    fun setDesColor(desColor: Int) {
        this.desColor = desColor
    }

    /**
     * Public, so callers can suppress the next change themselves; the next checked-change event
     * clears it.
     */
    fun setForceReset(forceReset: Boolean) {
        this.forceReset = forceReset
    }

    fun setShowDivide(showDivide: Boolean) {
        this.showDivide = showDivide
    }

    fun setTextColor(textColor: Int) {
        this.textColor = textColor
    }

    fun setTitle(title: String?) {
        this.title = title
    }


}
