/*
 * Dialog fragment that shows a title, a message and up to two buttons. The show methods store
 * texts or string resource ids in public fields and then show the fragment. onCreateDialog later
 * resolves each part, preferring a stored string over its resource id, and leaves out any part
 * where both are missing. Only the positive button reports back, through the optional
 * AlertCallback.
 */
package com.brarefen.sslib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * 簡易なダイアログ用のダイアログフラグメント
 *
 * メッセージと肯定/否定ボタンだけを表示する簡単なダイアログフラグメントです。
 * 必要に応じてカスタマイズした様々なダイアログはDialogFragmentのサブクラスで実装して下さい。
 */
public class AlertDialogFragment extends android.support.v4.app.DialogFragment
{
    /**
     * Shows a dialog with the default OK button and no cancel button.
     */
    public static void show(android.support.v4.app.FragmentManager fm, String title, String message) {
        AlertDialogFragment instance = new AlertDialogFragment();
        instance.showWithoutNegative(fm, title, message);
    }

    /**
     * A resource id of 0 means none, and any non-null string field overrides its resource id.
     */
    public int titleResId = 0;
    public int messageResId;
    public int positiveButtonResId = R.string.alert_ok_button;
    public int negativeButtonResId = R.string.alert_cancel_button;
    public String title;
    public String message;
    public String positiveButton;
    public String negativeButton;

    public interface AlertCallback
    {
        void onButtonClick(int button);
    }
    private AlertCallback callback;

    /**
     * Fields are set before show because onCreateDialog reads them only when the dialog is built.
     */
    public void showWithResources(android.support.v4.app.FragmentManager manager, int titleId, int messageId, int okButtonId, int cancelButtonId, AlertCallback callback) {
        titleResId = titleId;
        messageResId = messageId;
        positiveButtonResId = okButtonId;
        negativeButtonResId = cancelButtonId;
        this.callback = callback;
        show(manager, AlertDialogFragment.class.getName());
    }

    public void showWithPositiveResource(android.support.v4.app.FragmentManager manager, int titleId, int messageId, int buttonId, AlertCallback callback) {
        showWithResources(manager, titleId, messageId, buttonId, R.string.alert_cancel_button, callback);
    }

    /**
     * A null cancel text does not remove the cancel button: negativeButtonResId keeps its default,
     * so the dialog still shows the resource cancel label.
     */
    public void showWithPositiveText(android.support.v4.app.FragmentManager manager, String title, String message, String button, AlertCallback callback) {
        showWithTexts(manager, title, message, button, null, callback);
    }

    public void showWithTexts(android.support.v4.app.FragmentManager manager, String title, String message, String okButton, String cancelButton, AlertCallback callback) {
        this.title = title;
        this.message = message;
        positiveButton = okButton;
        negativeButton = cancelButton;
        this.callback = callback;
        show(manager, AlertDialogFragment.class.getName());
    }
    // 肯定ボタンだけのダイアログを表示
    public void showWithoutNegative(android.support.v4.app.FragmentManager manager, String title, String message) {
        // Clearing the resource id is what removes the cancel button, since a null cancel text
        // alone would fall back to the default resource.
        negativeButtonResId = 0;
        showWithTexts(manager, title, message, null, null, null);
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String positiveButton = null;
        String negativeButton = null;
        String title = null;
        String message = null;

        if (this.title != null) {
            title = this.title;
        }
        else if (titleResId != 0) {
            title = getActivity().getString(titleResId);
        }
        if (this.message != null) {
            message = this.message;
        }
        else if (messageResId != 0) {
            message = getActivity().getString(messageResId);
        }
        if (this.positiveButton != null) {
            positiveButton = this.positiveButton;
        }
        else if (positiveButtonResId != 0) {
            positiveButton = getActivity().getString(positiveButtonResId);
        }
        if (this.negativeButton != null) {
            negativeButton = this.negativeButton;
        }
        else if (negativeButtonResId != 0) {
            negativeButton = getActivity().getString(negativeButtonResId);
        }

        // A null title or message is simply not shown by the builder.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title)
                .setMessage(message);
        if (positiveButton != null) {
            builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            // which is DialogInterface.BUTTON_POSITIVE here.
                            callback.onButtonClick(which);
                        }
                    }
                });
        }
        // The negative button only dismisses the dialog; the callback is not told.
        if (negativeButton != null) {
            builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        }
        return builder.create();
    }
}
