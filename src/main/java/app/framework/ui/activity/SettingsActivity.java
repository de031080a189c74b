/*
 * Settings screen that restores its switches from stored preferences and turns each user change
 * into side effects. initView reads the saved flags for night mode, no-image mode and
 * notifications and sets each SwitchView to match. setListener then wires the rows and the switch
 * callbacks. Each switch callback sets the shown state itself with toggleSwitch and writes the
 * same flag back through SharePreferUtil, so the stored keys and the views stay in step; some
 * changes first ask for confirmation in a dialog. On Android 6.0 and later the brightness row goes
 * through SettingsActivityPermissionsDispatcher, which calls back into openWriteSettings once
 * write-settings access is present.
 */
package app.framework.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.framework.config.Constants;
import app.framework.customview.SetLightDialog;
import app.framework.customview.SwipeBackLayout;
import app.framework.customview.SwitchView;
import app.framework.customview.TextsizeDialog;
import app.framework.entity.MessageEvent;
import app.framework.firebase.FirebaseMessagingService;
import app.framework.umeng.UMpushIntentService;
import app.framework.utils.DialogUtil;
import app.framework.utils.InfoUtil;
import app.framework.utils.SharePreferUtil;
import app.framework.utils.ToastUtil;
import app.framework.utils.UiUtil;

import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;
import com.google.firebase.messaging.FirebaseMessaging;
import com.torletix.news.R;
import com.zhy.changeskin.SkinManager;

import org.greenrobot.eventbus.EventBus;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlLight;
    private RelativeLayout rlTextSize;
    private RelativeLayout rlChooseIso;
    private SwitchView swNotificationMode;
    private SwitchView swNightMode;
    private SwitchView swNoImage;
    private static final int REQUEST_CODE = 0;
    private LinearLayout linearLayout;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_settings);
    }

    @Override
    protected void initView() {
        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeSize(50);
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_RIGHT);

        tvBaseBar.setText(getResources().getString(R.string.settings));
        swNightMode = findViewById(R.id.sw_night_mode);
        // Defaults differ when nothing is stored: night mode and no-image mode start off, while
        // notifications start on.
        boolean nightMode = SharePreferUtil.getBoolean("sp_night_mode", false);
        swNightMode.setState(nightMode);

        swNoImage = findViewById(R.id.sw_no_image);
        linearLayout = findViewById(R.id.linearLayout);
        boolean noImage = SharePreferUtil.getBoolean("sp_no_image", false);
        swNoImage.setState(noImage);
        swNotificationMode = findViewById(R.id.sw_notification_mode);
        // This key is read here and written by every branch of the notification listener,
        // including the no-network paths that force the switch back.
        final boolean switchFlag = SharePreferUtil.getBoolean("sw_notification_mode", true);
        swNotificationMode.setState(switchFlag);
        rlLight = findViewById(R.id.rl_light);
        rlTextSize = findViewById(R.id.rl_text_size);
        rlChooseIso = findViewById(R.id.rl_iso);
        // Listeners are attached only after every field above is assigned, because setListener
        // dereferences them.
        setListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest launch rather than
        // the one that created the activity.
        setIntent(intent);
    }

    /**
     * Routes the rows and the linear layout to onClick, and gives each switch callbacks that
     * update the view, the preference and any outside service together.
     */
    private void setListener() {
        rlLight.setOnClickListener(this);
        rlTextSize.setOnClickListener(this);
        rlChooseIso.setOnClickListener(this);
        linearLayout.setOnClickListener(this);

        swNotificationMode.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
          // A network type of "Unknown" is treated as offline: the switch is forced back off, the
          // stored flag is set false and a toast explains why, so notifications are turned on only
          // while a network type is known.
          if (!InfoUtil.getNetworkType().equals("Unknown")) {
                   swNotificationMode.toggleSwitch(true);
                   SharePreferUtil.putBoolean("sw_notification_mode", true);

            // The topic is the stored ISO code, falling back to "default" when none is saved; the
            // off path reads the same key so both calls name the same topic.
            String Isocode = SharePreferUtil.getString("notifition_iso", "default");

            FirebaseMessaging.getInstance().subscribeToTopic(Isocode);

           final Intent fbIntent = new Intent(getApplicationContext(),FirebaseMessagingService.class);
                  final Intent umengIntent = new Intent(getApplicationContext(), UMpushIntentService.class);
           // Both push services are started after the flag is saved; an exception from either
           // start is caught, and the switch and stored flag stay on.
           try {
               startService(fbIntent);
               startService(umengIntent);
           } catch (Exception e) {
           }
          }else{
              swNotificationMode.toggleSwitch(false);
              SharePreferUtil.putBoolean("sw_notification_mode", false);

              ToastUtil.showLong(UiUtil.getContext().getResources().getString(R.string.network_is_not_available));

          }
            }

            @Override
            public void toggleToOff() {
                // Turning notifications off needs a known network type and a confirmed dialog;
                // without a network the switch is set back on with a toast, so the off state is
                // never stored while offline.
                if (!InfoUtil.getNetworkType().equals("Unknown")) {
                    DialogUtil.getInstance(SettingsActivity.this).showPrompt(SettingsActivity.this.getResources().getString(R.string.pushtitle),
                            SettingsActivity.this .getResources().getString(R.string.pushmessage),
                            SettingsActivity.this.getResources().getString(R.string.pushnop),
                            SettingsActivity.this.getResources().getString(R.string.pushyes),
                            new DialogUtil.DialogListener() {
                                @Override
                                public void onCancel() {
                                    // Declining the prompt restores the on state in both the view
                                    // and the stored flag.
                                    swNotificationMode.toggleSwitch(true);
                                    SharePreferUtil.putBoolean("sw_notification_mode", true);
                                }

                                @Override
                                public void onSure() {
                                    // Confirming stores false first, then unsubscribes from the
                                    // ISO topic and stops both push services, the reverse of the
                                    // start path in toggleToOn.
                                    SharePreferUtil.putBoolean("sw_notification_mode", false);
                                    swNotificationMode.toggleSwitch(false);

                                    String Isocode = SharePreferUtil.getString("notifition_iso", "default");

                                    FirebaseMessaging.getInstance().unsubscribeFromTopic(Isocode);
                                    final Intent fbIntent = new Intent(getApplicationContext(), FirebaseMessagingService.class);
                                    final Intent umengIntent = new Intent(getApplicationContext(), UMpushIntentService.class);

                                    try {
                                        stopService(fbIntent);
                                        stopService(umengIntent);
                                    } catch (Exception e) {
                                    }
                                }
                            });
                }else{
                    swNotificationMode.toggleSwitch(true);
                    SharePreferUtil.putBoolean("sw_notification_mode", true);
                        ToastUtil.showLong(UiUtil.getContext().getResources().getString(R.string.network_is_not_available));

                }
            }
        });

        swNightMode.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                swNightMode.toggleSwitch(true);
                // Night mode applies the "night" skin through SkinManager and posts
                // REFRESH_CHANNEL so event subscribers can redraw; turning it off removes any skin
                // and posts the same event.
                SkinManager.getInstance().changeSkin("night");
                SharePreferUtil.putBoolean("sp_night_mode", true);
                EventBus.getDefault().post(new MessageEvent(Constants.REFRESH_CHANNEL));
            }
            @Override
            public void toggleToOff() {
                swNightMode.toggleSwitch(false);
                SkinManager.getInstance().removeAnySkin();
                SharePreferUtil.putBoolean("sp_night_mode", false);
                EventBus.getDefault().post(new MessageEvent(Constants.REFRESH_CHANNEL));
            }
        });

        swNoImage.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                // Enabling no-image mode is stored only after the user confirms; cancelling writes
                // nothing and just moves the switch back off.
                DialogUtil.getInstance(SettingsActivity.this).showPrompt(SettingsActivity.this.getResources().getString(R.string.noimagetitle),
                        SettingsActivity.this .getResources().getString(R.string.noimagemessage),
                        SettingsActivity.this.getResources().getString(R.string.pushnop),
                        SettingsActivity.this.getResources().getString(R.string.pushyes),
                        new DialogUtil.DialogListener() {
                            @Override
                            public void onCancel() {
                                swNoImage.toggleSwitch(false);
                            }
                            @Override
                            public void onSure() {
                                SharePreferUtil.putBoolean("sp_no_image", true);
                                swNoImage.toggleSwitch(true);
                                EventBus.getDefault().post(new MessageEvent("set_no_image"));
                            }
                        });
            }
            @Override
            public void toggleToOff() {
                // Turning no-image mode off needs no prompt: it stores false and posts the same
                // set_no_image event as the enable path.
                swNoImage.toggleSwitch(false);
                SharePreferUtil.putBoolean("sp_no_image", false);
                EventBus.getDefault().post(new MessageEvent("set_no_image"));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_light:
                // On API 23 (M) and later the brightness row goes through the dispatcher's
                // write-settings check first; older versions show the brightness dialog directly.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    SettingsActivityPermissionsDispatcher.openWriteSettingsWithCheck(this);
                } else {
                    SetLightDialog setLightDialog = new SetLightDialog(this).builder();
                    setLightDialog.show();
                }
                break;
            case R.id.rl_text_size:
                    TextsizeDialog textsizeDialog= new TextsizeDialog(this).builder();
                    textsizeDialog.show();
                break;

            case R.id.rl_iso:
                ChooseISOActivity.startAction(this);
                break;
            default:
        }
    }

    /**
     * Package-private so SettingsActivityPermissionsDispatcher can call it once WRITE_SETTINGS
     * access is confirmed; it shows the same brightness dialog used below API 23.
     */
    void openWriteSettings() {
        SetLightDialog setLightDialog = new SetLightDialog(this).builder();
        setLightDialog.show();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are forwarded so the dispatcher can recognise the return from the system
        // write-settings screen; it ignores request codes other than its own.
        SettingsActivityPermissionsDispatcher.onActivityResult(this, requestCode);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // App Indexing action describing this screen.
    public Action getIndexApiAction() {
        // A new Action is built on each call, with the same title and URL string each time, so the
        // start and end calls describe the same view.
        return Actions.newView("Settings Page", Uri.parse("http://[ENTER-YOUR-URL-HERE]").toString());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Marks the indexed view as started each time the activity becomes visible; onStop ends
        // it.
        FirebaseUserActions.getInstance().start(getIndexApiAction());
    }

    @Override
    public void onStop() {
        // The action is ended before super.onStop, which pairs it with the start made in onStart.
        FirebaseUserActions.getInstance().end(getIndexApiAction());
        super.onStop();
    }

}
