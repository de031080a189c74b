/*
 * Shows four radio buttons and checks the one matching the stored index, 1 when none is stored. On
 * any change it stores the new index, posts the event and closes. builder must run before show.
 */
package app.framework.customview;

import android.app.Dialog;
import android.content.Context;
import android.widget.RadioGroup;

import app.framework.entity.MessageEvent;
import app.framework.utils.SharePreferUtil;

import com.torletix.news.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Text size picker for the detail page: stores sp_text_size (0 small .. 3 extra large) and posts
 * set_text_size.
 */
public class TextsizeDialog {
    /**
     * The position in this array is the stored value, 0 through 3; the listener below writes only
     * these indices.
     */
    private static final int[] SIZE_IDS = {R.id.rb_text_small, R.id.rb_text_middle, R.id.rb_text_large, R.id.rb_text_xlarge};
    private Context mContext;
    private Dialog mDialog;

    public TextsizeDialog(Context context) {
        mContext = context;
    }

    public TextsizeDialog builder() {
        mDialog = new Dialog(mContext);
        mDialog.setContentView(R.layout.dialog_text_size);
        RadioGroup group = mDialog.findViewById(R.id.rg_text_size);
        // Checked before the listener is attached, so opening the dialog neither stores a value
        // nor posts an event.
        group.check(SIZE_IDS[SharePreferUtil.getInt("sp_text_size", 1)]);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < SIZE_IDS.length; i++) {
                    if (SIZE_IDS[i] == checkedId) {
                        SharePreferUtil.putInt("sp_text_size", i);
                        EventBus.getDefault().post(new MessageEvent("set_text_size"));
                    }
                }
                mDialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        mDialog.show();
    }
}
