/*
 * A dialog with OK and Cancel buttons: OK calls the listener's onYes, and Cancel calls its onNo,
 * which does nothing unless overridden. Title and message travel in the arguments Bundle, so they
 * survive the fragment being recreated. The listener is a plain field, though, and is null after
 * recreation unless setListener is called again; both buttons check for that.
 */
package com.wellenix.android.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

/** Asks a yes or no question and tells its listener the answer. */
public class ConfirmDialog extends BaseDialog {
    private Listener listener;

    public interface Listener {
        void onYes();

        default void onNo() {
        }
    }

    public static ConfirmDialog newInstance(String title, String message, Listener listener) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("message", message);
        dialog.setArguments(arguments);
        dialog.listener = listener;
        return dialog;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws if the dialog was created without newInstance.
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString("title"))
                .setMessage(requireArguments().getString("message"))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (listener != null) {
                        listener.onYes();
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (listener != null) {
                        listener.onNo();
                    }
                })
                .create();
    }
}
