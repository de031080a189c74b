/*
 * Receives refreshed push tokens from Firebase Cloud Messaging, stores each in ThirdPushTokenMgr
 * and then asks that manager to register it with the IM service.
 */
package app.framework.thirdpush;

import app.framework.utils.CLog;

import com.google.firebase.messaging.FirebaseMessagingService;

public class GoogleFCMMsgService extends FirebaseMessagingService {
  private final String TAG = GoogleFCMMsgService.class.getSimpleName();

  @Override
  public void onNewToken(String token) {
    super.onNewToken(token);
    CLog.i(TAG, "google fcm onNewToken : " + token);
    // The token is stored before setPushTokenToTIM is called, so that call has the new value to
    // send.
    ThirdPushTokenMgr.getInstance().setThirdPushToken(token);
    ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
  }
}
