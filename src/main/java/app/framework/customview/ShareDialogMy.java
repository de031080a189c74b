/*
 * builder inflates the dialog and wires every target button to this listener. A click posts one
 * MessageEvent under the type fixed at construction, carrying the button's index. The dialog stays
 * open after a click, so callers close it with dismiss, and builder must run before show or
 * dismiss.
 */
package app.framework.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import app.framework.config.Constants;
import app.framework.entity.MessageEvent;

import com.torletix.news.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Share target picker. The choice is posted as APP_SHARE (plus the article id when one is given)
 * with its number: 0 WhatsApp, 1 Twitter, 2 Facebook, 3 system, 4 email, 5 SMS.
 */
public class ShareDialogMy implements View.OnClickListener {
    /**
     * The order is the meaning: a button's index in this array is the number posted, so reordering
     * it changes what receivers see.
     */
    private static final int[] TARGET_IDS = {R.id.share_whatsapp, R.id.share_twitter, R.id.share_facebook,
            R.id.share_system, R.id.share_email, R.id.share_sms};
    private Context mContext;
    private String mEventType;
    private Dialog mDialog;

    public ShareDialogMy(Context context, String type) {
        this(context, type, "");
    }

    public ShareDialogMy(Context context, String type, String id) {
        mContext = context;
        // Joined with no separator: type "app_share" and id "42" give "app_share42". The
        // two-argument constructor passes "", so the type is used unchanged.
        mEventType = type + id;
    }

    public ShareDialogMy builder() {
        mDialog = new Dialog(mContext);
        mDialog.setContentView(R.layout.dialog_share);
        for (int id : TARGET_IDS) {
            mDialog.findViewById(id).setOnClickListener(this);
        }
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TARGET_IDS.length; i++) {
            if (TARGET_IDS[i] == v.getId()) {
                EventBus.getDefault().post(new MessageEvent(mEventType, i));
            }
        }
    }
}
