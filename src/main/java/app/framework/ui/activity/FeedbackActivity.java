/*
 * Shows a feedback form whose right edge can be swiped to close it. The send button only shows a
 * toast with the ok string and closes the screen. The base activity's hooks supply the layout in
 * onActivityCreated, then initView finds the views and attaches the click listener.
 */
package app.framework.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.framework.customview.SwipeBackLayout;
import app.framework.utils.ToastUtil;

import com.torletix.news.R;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

  private Button feedbackSend;
  private EditText editTextContent, editPhone;

  @Override
  protected void initView() {

    // Setting EDGE_RIGHT means only drags that start at the right edge trigger the swipe-back
    // close.
    SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
    // 设置边缘触发区域大小
    swipeBackLayout.setEdgeSize(50);
    // 设置滑动边缘方向
    swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_RIGHT);

    tvBaseBar.setText(getResources().getString(R.string.my_feedback));
    feedbackSend = findViewById(R.id.feedback_send);
    editTextContent = findViewById(R.id.editText_content);
    editPhone = findViewById(R.id.edit_phone);

    setListener();
  }

  @Override
  protected void onActivityCreated(Bundle savedInstanceState) {
    setContentView(R.layout.activity_feedback);
  }

  @Override
  protected void initData() {
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replaces the stored intent, so later getIntent calls see the newest intent rather than the
    // one that first created the activity.
    setIntent(intent);
  }

  /**
   * 设置点击监听
   */
  private void setListener() {
    feedbackSend.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.feedback_send:
        ToastUtil.showLong(getString(R.string.ok));
        finish();
        break;
    }
  }
}
