/*
 * A single static call builds and shows the dialog, fills in the release notes and wires the two
 * buttons. Nothing is kept once the dialog closes, so every offer needs a new call.
 */
package app.framework.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import app.framework.utils.SharePreferUtil;
import app.framework.utils.TimeUtil;

import com.torletix.news.R;

/**
 * Offers a newer version: "later" puts the offer off for a day (is_updata, the time MainActivity
 * may offer it again), "update" opens the apk URL.
 */
public class UpdateDialog {
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000, added to getTimestamp() to get
     * the stored time.
     */
    private static final long LATER = 24 * 60 * 60 * 1000L;

    public static void startAction(final Context context, final String apkUrl, String notes) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_update);
        ((TextView) dialog.findViewById(R.id.tv_update_notes)).setText(notes);
        dialog.findViewById(R.id.btn_update_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePreferUtil.putLong("is_updata", TimeUtil.getTimestamp() + LATER);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_update_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl));
                // Needed to start an activity from a context that may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        dialog.show();
    }
}
