/*
 * Builds one-off confirm dialogs and routes the user's choice to a DialogListener. Each
 * getInstance call wraps the given context, which must be able to show windows, such as an
 * activity. showPrompt uses the app's CustomDialog. showPromptWithCheckBox uses an AppCompat
 * AlertDialog whose checkbox also writes a setting before the listener runs.
 */
package app.framework.utils;

import android.content.Context;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import app.framework.ui.view.CustomDialog;

import com.torletix.news.R;

/**
 * Prompt dialogs whose buttons report to a DialogListener.
 */
public class DialogUtil {

    public interface DialogListener {
        void onSure();

        void onCancel();
    }

    private Context mContext;

    private DialogUtil(Context context) {
        mContext = context;
    }

    public static DialogUtil getInstance(Context context) {
        // Nothing is cached: every call makes a new helper, so an instance does not outlive the
        // screen that created it.
        return new DialogUtil(context);
    }

    /**
     * Two buttons: cancelText calls onCancel, sureText calls onSure; both close the dialog.
     */
    public void showPrompt(String title, String message, String cancelText, String sureText, final DialogListener listener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(sureText, (dialog, which) -> {
            // The dialog is dismissed before the callback, so a listener that opens another dialog
            // or finishes the activity finds this one already closing.
            dialog.dismiss();
            listener.onSure();
        });
        builder.setNegativeButton(cancelText, (dialog, which) -> {
            dialog.dismiss();
            listener.onCancel();
        });
        builder.create().show();
    }

    /**
     * One button with a "don't remind me again" box; a ticked box stops the mobile-data warning
     * for videos (sp_video_network_not_popup).
     */
    public void showPromptWithCheckBox(String title, String message, String buttonText, final DialogListener listener) {
        final CheckBox checkBox = new CheckBox(mContext);
        // The checkbox is the dialog's custom view and appears below the message.
        checkBox.setText(R.string.not_remind_again_base);
        // There is no negative button. Only a back press or outside touch cancels and reaches
        // onCancel; the positive button closes the dialog without calling onCancel.
        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setView(checkBox)
                .setPositiveButton(buttonText, (dialog, which) -> {
                    // The flag is only ever set to true here, so unticking the box never clears an
                    // earlier true.
                    if (checkBox.isChecked()) {
                        SharePreferUtil.putBoolean("sp_video_network_not_popup", true);
                    }
                    // onSure runs whether or not the box is ticked.
                    listener.onSure();
                })
                .setOnCancelListener(dialog -> listener.onCancel())
                .show();
    }
}
