/*
 * Rationale step for AndPermission: lists the requested permissions in a dialog and then either
 * continues or abandons the request through the RequestExecutor. It is attached by
 * RuntimePermissionUtil.requestPermission and runs only when the library decides an explanation is
 * due.
 */
package app.framework.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.torletix.news.R;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

/**
 * 权限提示
 */
public final class RuntimeRationale implements Rationale<List<String>> {
    @Override
    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
        String text = context.getString(R.string.message_permission_rationale,
                TextUtils.join("\n", Permission.transformText(context, permissions)));
        // The dialog needs an Activity window; with any other context the request continues
        // straight away via execute, without asking.
        if (context instanceof Activity) {
            // Not cancelable, so exactly one of execute or cancel runs and the request is never
            // left pending.
            new AlertDialog.Builder(context).setCancelable(false)
                    .setTitle(context.getResources().getString(R.string.title_dialog))
                    .setMessage(text)
                    .setPositiveButton(context.getResources().getString(R.string.resume), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            executor.execute();

                        }
                    })
                    .setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling ends the request, which then reaches the denied path of
                            // the caller's chain.
                            executor.cancel();
                        }
                    })
                    .show();
        } else {
            executor.execute();
        }
    }
}
