/*
 * Turns incoming push messages into notifications that open the news detail page.
 * onMessageReceived takes the title and body from the notification payload or, failing that, from
 * the data map, and passes the data "id" to showNews. showNews is static so another push path can
 * share it, with umMsg carrying that path's raw message. Each news id maps to one pending intent
 * and one notification id, so pushes of different news stay apart.
 */
package app.framework.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import app.framework.config.Constants;
import app.framework.entity.data.NewsList;
import app.framework.ui.activity.NewsDetailActivity;
import app.framework.utils.CLog;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives the topic pushes while notifications are on (Settings starts and stops it): a message
 * whose data names a news "id" shows a notification that opens that news.
 */
public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
    /**
     * Used both as the notification channel id and as its visible name on Android O and later.
     */
    private static final String CHANNEL = "news";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // The notification payload wins when present; a data-only message falls back to the data
        // keys, and either way title or body may be null.
        String title = notification != null ? notification.getTitle() : data.get("title");
        String body = notification != null ? notification.getBody() : data.get("body");
        // Null umMsg marks this as the Firebase path; a message without an "id" in its data shows
        // nothing.
        showNews(this, data.get("id"), title, body, null);
    }

    /**
     * Shows the pushed news as a notification opening NewsDetailActivity (is_push_news; umMsg is the
     * raw Umeng message, else null).
     */
    public static void showNews(Context context, String id, String title, String text, String umMsg) {
        CLog.i("push", "news " + id + ": " + title);
        // The log line above runs even when the id is missing, but no notification is built
        // without one.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        Intent intent = new Intent(context, NewsDetailActivity.class);
        // A NewsList built from just the id, which the detail page receives instead of a full row.
        intent.putExtra(Constants.NEWS_DETAIL_ID, new NewsList(id));
        // Fixed channel id passed with every pushed news.
        intent.putExtra(Constants.CHANNEL_ID, "0_0_0");
        intent.putExtra(Constants.NOTIFICATION_NEWS, true);
        intent.putExtra("is_push_news", true);
        intent.putExtra("open_umeng_msg", umMsg);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Using id.hashCode() as request code gives each news its own pending intent, and
        // FLAG_UPDATE_CURRENT refreshes the extras when the same news is pushed again.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists changes nothing, so doing this on every push
            // is harmless.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(title).setContentText(text)
                .setContentIntent(pendingIntent).setAutoCancel(true);
        // The same hash is the notification id, so a second push of one news replaces its earlier
        // notification instead of adding another.
        notificationManager.notify(id.hashCode(), builder.build());
    }
}
