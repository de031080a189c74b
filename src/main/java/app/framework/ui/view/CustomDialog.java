/*
 * Builds a two-button message dialog. Callers set the title, message, button labels and click
 * listeners on the nested Builder, then create() inflates custom_dialog into a CustomDialog themed
 * with customDialogStyle and wires up each part. Text and visibility are fixed when create() runs.
 * The click handlers read the Builder's listener fields only when a button is clicked, so changing
 * a listener on the Builder afterwards still affects an existing dialog. create() does not show
 * the dialog; the caller must call show() on the result.
 */
package app.framework.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.torletix.news.R;

/**
 * 功能描述：自定义的对话框
 */
public class CustomDialog extends Dialog {

    /**
     * The style resource becomes the dialog theme; create() passes R.style.customDialogStyle here.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Uses the platform's default dialog theme; the Builder in this file never calls it.
     */
    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * 自定义对话框的创建器
     */
    public static class Builder {
        /**
         * Resolves the resource-id overloads at setter time, and supplies the inflater and theme
         * in create().
         */
        private Context context;
        /**
         * When null or empty, create() hides the title view with GONE instead of showing a blank
         * line.
         */
        private String title;
        private String message;
        private String leftButtonText;
        private String rightButtonText;
        /**
         * When this is null, clicking the left button simply dismisses the dialog.
         */
        private DialogInterface.OnClickListener leftButtonClickListener;
        private DialogInterface.OnClickListener rightButtonClickListener;
        //Activity传递到对话框上面的图片地址
        private String pic;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            // The string resource is resolved right away with the Builder's context, so its text
            // is fixed at this call rather than at create().
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         */
        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Despite the name, this fills the left button, whose listener is called with
         * BUTTON_POSITIVE as the which argument.
         */
        public Builder setPositiveButton(int leftButtonText,
                                         DialogInterface.OnClickListener leftButtonClickListener) {
            this.leftButtonText = (String) context.getText(leftButtonText);
            this.leftButtonClickListener = leftButtonClickListener;
            return this;
        }

        public Builder setPositiveButton(String leftButtonText,
                                         DialogInterface.OnClickListener leftButtonClickListener) {
            this.leftButtonText = leftButtonText;
            this.leftButtonClickListener = leftButtonClickListener;
            return this;
        }

        /**
         * Fills the right button, whose listener is called with BUTTON_NEGATIVE as the which
         * argument.
         */
        public Builder setNegativeButton(int rightButtonText,
                                         DialogInterface.OnClickListener rightButtonClickListener) {
            this.rightButtonText = (String) context.getText(rightButtonText);
            this.rightButtonClickListener = rightButtonClickListener;
            return this;
        }

        public Builder setNegativeButton(String rightButtonText,
                                         DialogInterface.OnClickListener rightButtonClickListener) {
            this.rightButtonText = rightButtonText;
            this.rightButtonClickListener = rightButtonClickListener;
            return this;
        }

        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Declared final so the anonymous click handlers can pass this dialog to the listeners
            // or dismiss it.
            final CustomDialog dialog = new CustomDialog(context, R.style.customDialogStyle);
            // Only the buttons can close the dialog (one with a listener only if that listener
            // dismisses it), because touches outside are ignored.
            dialog.setCanceledOnTouchOutside(false);
            Window dialogWindow = dialog.getWindow();
            // An alpha of 1.0 draws the dialog window fully opaque, whatever the theme sets.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.alpha = 1.0f;
            dialogWindow.setAttributes(lp);
            View layout = inflater.inflate(R.layout.custom_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            //设置确定按钮的文字及事件
            Button leftBtn = layout.findViewById(R.id.left_btn_double_dialog);
            // Example: setPositiveButton("OK", null) gives a left button labelled OK that only
            // dismisses the dialog. If the left label is never set, create() leaves that button
            // exactly as the layout defines it, with no handler added here.
            if (!TextUtils.isEmpty(leftButtonText)) {
                leftBtn.setText(leftButtonText);
                leftBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Called only when the left text is non-empty; with a null
                        // leftButtonClickListener the button just closes the dialog.
                        if (leftButtonClickListener != null) {
                            leftButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            }
            //设置取消按钮的文字及事件
            Button rightBtn = layout.findViewById(R.id.right_btn_double_dialog);
            if (!TextUtils.isEmpty(rightButtonText)) {
                rightBtn.setText(rightButtonText);
                rightBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mirrors the left button, but reports BUTTON_NEGATIVE so a listener
                        // shared by both buttons can tell them apart.
                        if (rightButtonClickListener != null) {
                            rightButtonClickListener.onClick(dialog,DialogInterface.BUTTON_NEGATIVE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            }
            // 设置主标题
            if(!TextUtils.isEmpty(title)){
                ((TextView) layout.findViewById(R.id.custom_dialog_title)).setText(title);
                layout.findViewById(R.id.custom_dialog_title).setVisibility(View.VISIBLE);
            }else{
                // TextUtils.isEmpty treats null and "" alike, so an unset title and an empty one
                // both collapse the view and free its space.
                layout.findViewById(R.id.custom_dialog_title).setVisibility(View.GONE);
            }
            // 设置消息提示
            if(!TextUtils.isEmpty(message)){
                ((TextView) layout.findViewById(R.id.custom_double_dialog_message)).setText(message);
                layout.findViewById(R.id.custom_double_dialog_message).setVisibility(View.VISIBLE);
            }else{
                // An unset or empty message is likewise removed with GONE, so a title-only dialog
                // has no empty gap.
                layout.findViewById(R.id.custom_double_dialog_message).setVisibility(View.GONE);
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
