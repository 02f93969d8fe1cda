/*
 * Setters store each value and return the builder for chaining; show builds an AlertDialog from
 * the stored values and shows it. The buttons first get null listeners. Their views then get new
 * click listeners, which replace the handler that would dismiss the dialog on every click. This
 * must happen after the dialog is shown, because getButton has no buttons before then.
 */
package com.zaldanex.allclass.lib_basecore.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.StringRes;

import com.zaldanex.allclass.lib_basecore.R;

/**
 * A two-button message dialog. With a listener set, the buttons call it and leave closing the
 * dialog to it; without one, either button closes the dialog.
 */
public class DialogBuilder {

    private final Context context;
    private String title;
    private String message;
    private String positiveButtonText;
    private String negativeButtonText;
    /**
     * Passed to the builder; false stops the back key from closing the dialog.
     */
    private boolean cancelable = true;
    private DialogListener dialogListener;

    public interface DialogListener {
        void onPositiveClick(Dialog dialog);

        void onNegativeClick(Dialog dialog);
    }

    public DialogBuilder(Context context) {
        this.context = context;
        // Defaults that the button-text setters replace.
        positiveButtonText = context.getString(android.R.string.ok);
        negativeButtonText = context.getString(R.string.cancel);
    }

    public DialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * The string is looked up at once, so the text is fixed when this is called.
     */
    public DialogBuilder setMessage(@StringRes int messageRes) {
        return setMessage(context.getString(messageRes));
    }

    public DialogBuilder setPositiveButtonText(String text) {
        positiveButtonText = text;
        return this;
    }

    public DialogBuilder setNegativeButtonText(String text) {
        negativeButtonText = text;
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogBuilder setDialogListener(DialogListener listener) {
        dialogListener = listener;
        return this;
    }

    public Dialog show() {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveButtonText, null)
                .setNegativeButton(negativeButtonText, null)
                .show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            // The field is read at click time, so a listener set after show still applies; once a
            // listener is set, it must dismiss the dialog itself.
            if (dialogListener != null) {
                dialogListener.onPositiveClick(dialog);
            } else {
                dialog.dismiss();
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> {
            if (dialogListener != null) {
                dialogListener.onNegativeClick(dialog);
            } else {
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
