/*
 * Builds a dialog whose 0..255 slider starts at the current system brightness, or 128 when none is
 * stored. Each change switches the system to manual mode, stores the value, and sets the activity
 * window's own brightness so the change shows at once. builder must run before show.
 */
package app.framework.customview;

import android.app.Activity;
import android.app.Dialog;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.torletix.news.R;

/**
 * Screen brightness slider: writes the system brightness (the callers hold the write-settings
 * grant) and applies it to the current window at once.
 */
public class SetLightDialog {
    private Activity mActivity;
    private Dialog mDialog;

    public SetLightDialog(Activity activity) {
        mActivity = activity;
    }

    public SetLightDialog builder() {
        mDialog = new Dialog(mActivity);
        mDialog.setContentView(R.layout.dialog_set_light);
        SeekBar seekBar = mDialog.findViewById(R.id.sb_light);
        seekBar.setMax(255);
        // Set before the listener is attached, so opening the dialog writes nothing to the
        // settings.
        seekBar.setProgress(Settings.System.getInt(mActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Switches to manual mode first, so the stored level is the one the system uses
                // instead of the automatic level.
                Settings.System.putInt(mActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                Settings.System.putInt(mActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                // Window brightness is a 0..1 fraction: 128 gives about 0.50, and 0 is raised to
                // 1, giving about 0.004 rather than 0.
                lp.screenBrightness = Math.max(progress, 1) / 255f;
                mActivity.getWindow().setAttributes(lp);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return this;
    }

    public void show() {
        mDialog.show();
    }
}
