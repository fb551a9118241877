/*
 * Shows an AlertDialog with a text field, optional title, message and hint, and positive and
 * cancel buttons. Callers set texts or resource ids and a listener before the dialog is shown.
 * onCreateDialog then resolves each text, preferring a nonzero resource id over the plain string.
 * Button clicks go to the listener with this fragment, and getText reads the field. It works only
 * after onCreateDialog has created the EditText.
 */
package com.brarefen.sslib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

public class EditTextDialog extends android.support.v4.app.DialogFragment {

    private String title;
    private String message;
    private String hint;
    private String positiveText;
    /**
     * A nonzero id here overrides title, and the same holds for the other three resource ids.
     */
    private int titleRes;
    private int messageRes;
    private int hintRes;
    private int positiveRes;
    /**
     * Text set before the dialog exists is kept here and put into the field in onCreateDialog.
     */
    private String text;

    private EditText editText;

    private DialogResultListener listener;

    public void setListener(DialogResultListener listener) {
        this.listener = listener;
    }

    public static interface DialogResultListener {
        public void onPositive(android.support.v4.app.DialogFragment dialog);

        public void onNegative(android.support.v4.app.DialogFragment dialog);

    }

    public String getText() {
        // Throws if called before onCreateDialog has set editText.
        return editText.getText().toString();
    }

    public void setText(String text) {
        this.text = text;
        // After the dialog is built, the field is updated at once as well.
        if (editText != null)
            editText.setText(text);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogLayout = inflater.inflate(ResourceIds.Layout.ss_text_dialog, null);
        editText = (EditText) dialogLayout.findViewById(ResourceIds.Id.ss_text_dialog_edittext);

        // A null return means no dialog is created when the layout lacks the expected EditText.
        if (editText == null) {
            SSLog.error(getClass(), "Not found editText.");
            return null;
        }

        String titleText = title;
        String messageText = message;
        String hintText = hint;
        String positiveBtnText = positiveText;

        if (titleRes != 0) {
            titleText = getResources().getString(titleRes);
        }
        if (messageRes != 0) {
            messageText = getResources().getString(messageRes);
        }
        if (hintRes != 0) {
            hintText = getResources().getString(hintRes);
        }
        if (positiveRes != 0) {
            positiveBtnText = getResources().getString(positiveRes);
        }

        // With neither a string nor a resource, the positive button falls back to the library's OK
        // string.
        if (positiveBtnText == null) {
            positiveBtnText = getResources().getString(ResourceIds.AlertStrings.com_brarefen_sslib_ok);
        }

        editText.setText(text);
        editText.setHint(hintText);

        if (text != null) {
            // Puts the caret after the preset text so typing continues it.
            editText.setSelection(text.length());
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(titleText)
                .setMessage(messageText)
                .setView(dialogLayout)
                .setPositiveButton(positiveBtnText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null)
                            listener.onPositive(EditTextDialog.this);
                    }
                })
                .setNegativeButton(ResourceIds.AlertStrings.com_brarefen_sslib_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null)
                            listener.onNegative(EditTextDialog.this);
                    }
                });
        return builder.create();
    }


    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessageRes(int messageRes) {
        this.messageRes = messageRes;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Asks for the soft keyboard to be visible when the dialog window shows; getDialog must be
        // non-null here.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

    }


    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setHintRes(int hintRes) {
        this.hintRes = hintRes;
    }
}
