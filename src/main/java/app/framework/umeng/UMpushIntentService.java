/*
 * Turns a push payload that arrives as a JSON string extra into a shown news notification, through
 * FirebaseMessagingService.showNews, so these pushes and Firebase pushes share one display path.
 * Each start command handles one intent, and the service keeps no state between starts.
 */
package app.framework.umeng;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.framework.firebase.FirebaseMessagingService;
import app.framework.utils.CLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the Umeng push receiver: started and stopped with the notification switch; a
 * message handed over as the "body" extra ({"id", "title", "text"}) is shown like a Firebase push.
 */
public class UMpushIntentService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start without the "body" extra does nothing. optString gives "" for a missing key, so
        // a payload such as {"id":"7"} still shows, with an empty title and text.
        String msg = intent.getStringExtra("body");
        if (msg != null) {
            try {
                JSONObject json = new JSONObject(msg);
                FirebaseMessagingService.showNews(this, json.optString("id"), json.optString("title"), json.optString("text"), msg);
            } catch (JSONException e) {
                CLog.e(e.toString());
            }
        }
        // START_NOT_STICKY keeps the system from restarting the service with a null intent after
        // killing it, so the dereference of intent above never meets that case.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
