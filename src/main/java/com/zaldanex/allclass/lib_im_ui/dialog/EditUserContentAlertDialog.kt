/*
 * A dialog fragment for editing either a nickname (type 0) or a signature (type 1). Its arguments
 * carry a JSON string under "intentJsonParam", which is parsed into CommonIntentEntity to set the
 * original content, the type, the length limit and the labels. A TextWatcher keeps the character
 * counter current and enables saving only while the text differs from the original. Save posts a
 * UIEditUserContentEvent with the type and text on RxBus, and a UICloseEditUserContentDialogEvent
 * on RxBus dismisses the dialog. Instances are built through create, which fills a fresh arguments
 * Bundle.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CommonIntentEntity
import com.zaldanex.allclass.lib_im_ui.bean.event.UICloseEditUserContentDialogEvent
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEditUserContentEvent

/**
 * 用户编辑信息内容更改弹窗
 */
class EditUserContentAlertDialog : BaseDialogFragment() {


    /**
     * Original text from the parsed arguments; the watcher compares the input against it to decide
     * whether saving is allowed.
     */
    var content: String = ""

    /**
     * Chooses the limit: 0 means 6 characters and 1 means 40, while any other value leaves the
     * counter untouched. The default of 1 stays in effect when the arguments are missing or fail
     * to parse.
     */
    var type: Int = 1

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {
            when (type) {
                0 -> {//修改昵称
                    if (sequence.isNotEmpty()) {
                        // The counter is only rewritten within the limit, which the LengthFilter
                        // set in onViewCreated enforces; for example, typing a fourth nickname
                        // character shows "4/6".
                        if (sequence.length <= 6) {
                            countView?.text = "${sequence.length}/6"
                        }
                    } else {
                        countView?.text = "0/6"
                    }
                }
                1 -> {//修改签名
                    if (sequence.isNotEmpty()) {
                        if (sequence.length <= 40) {
                            countView?.text = "${sequence.length}/40"
                        }
                    } else {
                        countView?.text = "0/40"
                    }
                }
            }
            // Compares the whole text, so retyping exactly the original content disables the
            // button again.
            if (content != sequence.toString()) {
                saveButton?.isEnabled = true
                saveButton?.background = context?.getDrawable(R.drawable.btn_edituser_content_open)
            } else {
                saveButton?.isEnabled = false
                saveButton?.background = context?.getDrawable(R.drawable.btn_edituser_content_close)
            }
        }

        override fun afterTextChanged(editable: Editable) {
        }
    }

    /**
     * Assigned in onViewCreated and null before then, which is why the watcher uses null-checked
     * calls.
     */
    var countView: TextView? = null
    var saveButton: Button? = null

    //<editor-fold desc="重载函数">
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_edituser_content_alert, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        // The non-null assertion throws if AppGlobals.routeParser was never set.
        AppGlobals.routeParser!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        // Width is 80% of the screen; for example, a 1080px screen gives 864px, and the height
        // wraps the content.
        setCenterPopupAttr((ScreenUtils.getScreenWidth(context) * 0.8f).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        countView = view.findViewById(R.id.tvContentNum)
        saveButton = view.findViewById(R.id.btnSave)
        val titleView = view.findViewById<TextView>(R.id.tvTitle)
        val editText: EditText = view.findViewById(R.id.etContent)
        val introduceView = view.findViewById<TextView>(R.id.tvIntroduce)
        // The watcher is attached before setText below, so loading the original text runs it;
        // because that text equals content, the counter updates and the button ends up disabled.
        editText.addTextChangedListener(textWatcher)
        // The subscription is held in disposables so it can be released with the fragment.
        disposables.add(RxBus.observe(UICloseEditUserContentDialogEvent::class) {
            dismissDialog()
        })
        arguments?.let { bundle ->
            val intentEntity = bundle.getString("intentJsonParam")?.let {
                // Any parse failure yields null, so the defaults remain and no save listener is
                // attached.
                try {
                    Gson().fromJson<CommonIntentEntity>(it, IntentEntityTypeToken().type)
                } catch (e: Exception) {
                    null
                }
            }
            intentEntity?.let { _intentEntity ->
                content = _intentEntity.content
                // Type is set before setText so that the watcher applies the matching limit.
                type = _intentEntity.type
                when (_intentEntity.type) {
                    0 -> {
                        titleView.text = getString(R.string.edituser_nickname)
                        countView?.text = "0/6"
                        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(6))
                        editText.hint = getString(R.string.edituser_content_nickname_hint)
                        introduceView.text = getString(R.string.edituser_dlg_nickenamedesc)
                    }
                    1 -> {
                        titleView.text = getString(R.string.edituser_personal_signature)
                        countView?.text = "0/40"
                        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(40))
                        editText.hint = getString(R.string.edituser_content_signature_hint)
                        introduceView.text = getString(R.string.edituser_dlg_signaturedesc)
                    }
                }
                // Empty original content skips setText, so the counter keeps its initial "0/N"
                // value.
                _intentEntity.content.takeIf { it.isNotEmpty() }?.let { editText.setText(it) }
                view.findViewById<Button>(R.id.btnSave).setOnClickListener {
                    // Empty input gets a toast instead of an event. This handler never dismisses
                    // the dialog; that only happens through the close event.
                    if (editText.text.toString().isNotEmpty()) {
                        RxBus.post(UIEditUserContentEvent(_intentEntity.type, editText.text.toString()))
                    } else {
                        ToastUtils.showToast(getString(R.string.greettext_input_hint))
                    }
                }
            }

        }
    }

    override fun fetchData() {
    }
    //</editor-fold>
    companion object {
        /**
         * The block runs with the new Bundle as its receiver, and its return value is ignored; for
         * example, create { putString("intentJsonParam", json) }.
         */
        fun create(block: Bundle.() -> Any): EditUserContentAlertDialog {
            return EditUserContentAlertDialog().apply {
                arguments = Bundle().apply { block(this) }
            }
        }
    }
}
