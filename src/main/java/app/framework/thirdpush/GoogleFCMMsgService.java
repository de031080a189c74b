package app.framework.thirdpush;

import app.framework.utils.CLog;

import com.google.firebase.messaging.FirebaseMessagingService;

public class GoogleFCMMsgService extends FirebaseMessagingService {
  private final String TAG = GoogleFCMMsgService.class.getSimpleName();

  /**
   * The token is stored first, then passed on to TIM, so the push-to-TIM step sees the new value.
   */
  @Override
  public void onNewToken(String s) {
    super.onNewToken(s);
    CLog.i(TAG, "google fcm onNewToken : " + s);
    ThirdPushTokenMgr.getInstance().setThirdPushToken(s);
    ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
  }
}
