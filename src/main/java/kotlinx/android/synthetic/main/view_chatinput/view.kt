/*
 * Extension properties that look up the chat input's edit field and send button under a view,
 * searching again on each read.
 */
package kotlinx.android.synthetic.main.view_chatinput.view

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zaldanex.allclass.lib_common.R

val View.chat_input_edit: EditText get() = findViewById(R.id.chat_input_edit)
val View.chat_input_send: TextView get() = findViewById(R.id.chat_input_send)
