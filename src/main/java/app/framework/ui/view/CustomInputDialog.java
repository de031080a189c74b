/*
 * Builds a dialog with a text input and two buttons. The nested Builder collects the title,
 * message, button labels and one OnInputDialogListener, then create() inflates
 * custom_input_dialog, connects both buttons to that listener and asks for the soft keyboard on
 * the input box. Each button click first hides the keyboard, then passes the current input text
 * and a button code to the listener. Neither button dismisses the dialog in this code, so the
 * listener decides when to close it.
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

import androidx.appcompat.widget.AppCompatEditText;

import com.blankj.utilcode.util.KeyboardUtils;
import com.torletix.news.R;

/**
 * 功能描述：自定义的输入对话框
 */
public class CustomInputDialog extends Dialog {

    /**
     * The style resource becomes the dialog theme; create() passes R.style.customDialogStyle here.
     */
    public CustomInputDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Uses the platform's default dialog theme; the Builder never calls it.
     */
    public CustomInputDialog(Context context) {
        super(context);
    }

    /**
     * 点击按钮回调接口,dialogActionTag:DialogInterface.BUTTON_POSITIVE(-1)点击左边按钮；DialogInterface.BUTTON_NEGATIVE(-2)点击右边按钮
     */
    public interface OnInputDialogListener {
        /**
         * dialogActionTag is DialogInterface.BUTTON_POSITIVE (-1) for the left button and
         * DialogInterface.BUTTON_NEGATIVE (-2) for the right; content is the text in
         * the input box at click time.
         */
        void onClick(DialogInterface dialog, String content, int dialogActionTag);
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
        private String title;
        private String message;
        private String contentHint;
        private String leftButtonText;
        private String rightButtonText;
        /**
         * One callback serves both buttons; the dialogActionTag argument tells the two apart.
         */
        private OnInputDialogListener onInputDialogListener;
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
         * 设置标题从字符串
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置标题从资源文件
         */
        public Builder setTitle(int title) {
            // The resource is resolved right away with the Builder's context, so the text is fixed
            // at this call.
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * 设置消息文字从字符串
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 设置消息文字从资源文件
         */
        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * 设置输入框默认提示文字从字符串
         *
         * @param contentHint 提示文字
         */
        public Builder setContentHint(String contentHint) {
            this.contentHint = contentHint;
            return this;
        }

        /**
         * 设置输入框默认提示文字从资源文件
         *
         * @param contentHint 提示文字
         */
        public Builder setContentHint(int contentHint) {
            this.contentHint = (String) context.getText(contentHint);
            return this;
        }

        /**
         * 设置左左边按钮文字从资源文件
         *
         * @param leftButtonText 按钮文字
         */
        public Builder setPositiveButton(int leftButtonText) {
            // Sets only the label. Clicks go to the listener given to setOnClickListener, tagged
            // BUTTON_POSITIVE.
            this.leftButtonText = (String) context.getText(leftButtonText);
            return this;
        }

        /**
         * 设置左左边按钮文字从字符串
         *
         * @param leftButtonText 按钮文字
         */
        public Builder setPositiveButton(String leftButtonText) {
            this.leftButtonText = leftButtonText;
            return this;
        }

        /**
         * 设置右边按钮文字从资源文件
         *
         * @param rightButtonText 按钮文字
         */
        public Builder setNegativeButton(int rightButtonText) {
            // Sets only the label. Clicks go to the shared listener, tagged BUTTON_NEGATIVE.
            this.rightButtonText = (String) context.getText(rightButtonText);
            return this;
        }

        /**
         * 设置右边按钮文字从字符串
         *
         * @param rightButtonText 按钮文字
         */
        public Builder setNegativeButton(String rightButtonText) {
            this.rightButtonText = rightButtonText;
            return this;
        }

        /**
         * 设置点击按钮回调接口
         *
         * @param onInputDialogListener 回调接口
         */
        public Builder setOnClickListener(
                OnInputDialogListener onInputDialogListener) {
            // The button handlers read this field at click time, so the listener takes effect
            // whether it is set before or after create().
            this.onInputDialogListener = onInputDialogListener;
            return this;
        }

        /**
         * 创建双按钮的输入框对话框实例
         *
         * @return 对话框
         */
        public CustomInputDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Declared final so the anonymous click handlers can pass this dialog to the listener.
            final CustomInputDialog dialog = new CustomInputDialog(context, R.style.customDialogStyle);
            // Touches outside the window do not cancel the dialog, so a stray tap cannot discard
            // the typed text.
            dialog.setCanceledOnTouchOutside(false);
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.alpha = 1.0f;
            dialogWindow.setAttributes(lp);
            View layout = inflater.inflate(R.layout.custom_input_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            //输入框
            final AppCompatEditText contentView = layout.findViewById(R.id.custom_input_dialog_content);
            //设置确定按钮的文字及事件
            Button leftBtn = layout.findViewById(R.id.left_btn_double_dialog);
            // If the label is null or empty, both setText and the click handler are skipped, so
            // this code gives that button no behaviour.
            if (!TextUtils.isEmpty(leftButtonText)) {
                leftBtn.setText(leftButtonText);
                leftBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The keyboard is already down by the time the listener runs, even if the
                        // listener dismisses the dialog straight away.
                        KeyboardUtils.hideSoftInput(contentView);
                        // When the Editable is null the listener is skipped rather than given
                        // null. Example: if the user types "abc" and taps the left button, the
                        // listener gets (dialog, "abc", BUTTON_POSITIVE). An empty field gives "".
                        if (onInputDialogListener != null && contentView.getText() != null) {
                            // BUTTON_POSITIVE marks the left button, as set out in OnInputDialogListener.
                            onInputDialogListener.onClick(dialog, contentView.getText().toString(), DialogInterface.BUTTON_POSITIVE);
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
                        // The keyboard is hidden before the callback, as for the left button.
                        KeyboardUtils.hideSoftInput(contentView);
                        // Uses the same guard as the left button; an empty field still reaches the
                        // listener as an empty string.
                        if (onInputDialogListener != null && contentView.getText() != null) {
                            // BUTTON_NEGATIVE marks the right button.
                            onInputDialogListener.onClick(dialog, contentView.getText().toString(), DialogInterface.BUTTON_NEGATIVE);
                        }
                    }
                });
            }
            // 设置主标题
            if(!TextUtils.isEmpty(title)){
                ((TextView) layout.findViewById(R.id.custom_input_dialog_title)).setText(title);
                layout.findViewById(R.id.custom_input_dialog_title).setVisibility(View.VISIBLE);
            }else{
                // A null or empty title removes the title view with GONE.
                layout.findViewById(R.id.custom_input_dialog_title).setVisibility(View.GONE);
            }
            // 设置消息提示
            if(!TextUtils.isEmpty(message)){
                ((TextView) layout.findViewById(R.id.custom_double_dialog_message)).setText(message);
                layout.findViewById(R.id.custom_double_dialog_message).setVisibility(View.VISIBLE);
            }else{
                // A null or empty message is removed the same way, so the input sits directly
                // under the title.
                layout.findViewById(R.id.custom_double_dialog_message).setVisibility(View.GONE);
            }
            dialog.setContentView(layout);
            // Requests the keyboard for the input box while the dialog is being built, before the
            // caller shows it.
            KeyboardUtils.showSoftInput(contentView);
            return dialog;
        }
    }
}
