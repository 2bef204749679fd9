/*
 * Builds a feedback form with a message field, an optional mail field and a send button handled by
 * a FeedbackSubmitListener. Below it sits a tricked-install question block whose yes, no and
 * got-it rows are routed through onClick. Every view field is assigned only in onCreate, so
 * anything that reads them needs onCreate to have run first. The message field takes focus at
 * once, and a ShowKeyboardTask follows on a Timer 100 ms later. onSendResult stops the progress
 * wheel and then either closes the screen or leaves the form open with a network hint.
 */
package com.pelmezo.cleanmst.functions.menu.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.base.BaseActivity;
import app.config.AppConfig;
import menu.listener.FeedbackSubmitListener;
import menu.listener.ShowKeyboardTask;
import app.stats.Analytics;
import app.stats.event.TimeInfo;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.ClickTransparentLayout;
import com.pelmezo.cleanmst.core.common.ui.CommonRoundButton;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;
import com.pelmezo.cleanmst.ui.view.ProgressWheel;

import java.util.Timer;

/** Menu -> Feedback */
public class FeedbackActivity extends BaseActivity
    implements CommonTitle.OnBackListener, View.OnClickListener {

  /**
   * These view fields are public and stay null until onCreate assigns them.
   */
  public CommonTitle titleBar;
  public CommonRoundButton sendButton;
  public EditText contentEdit;
  public EditText mailEdit;
  public TextView noticeText;
  public ProgressWheel progressWheel;

  public ClickTransparentLayout trickedYesLayout;
  public ClickTransparentLayout trickedNoLayout;
  public ClickTransparentLayout gotMsgLayout;
  public TextView trickedTipsText;
  public LinearLayout forcedInstallTips;
  public View answerLayout;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_setting_feedback);
    titleBar = (CommonTitle) findViewById(R.id.title_setting_feedback);
    titleBar.setTitleName(R.string.title_feedback_setting);
    progressWheel = (ProgressWheel) findViewById(R.id.feedback_progresswheel);
    titleBar.setOnBackListener(this);
    sendButton = (CommonRoundButton) findViewById(R.id.send_btn);
    sendButton.textView.setText(getResources().getText(R.string.feed_back_send));
    sendButton.textView.setBackgroundResource(R.drawable.common_button_round_blue_selector);
    sendButton.setEnabled(true);
    // A single listener instance, given this activity, handles every tap on send.
    sendButton.setOnClickListener(new FeedbackSubmitListener(this));
    contentEdit = (EditText) findViewById(R.id.container_setting_feedback);
    contentEdit.setHint(R.string.container_hint_setting_feedback);
    mailEdit = (EditText) findViewById(R.id.mail_setting_feedback);

    /* tricked install notice and feedback user's answer visibility */
    trickedTipsText = (TextView) findViewById(R.id.tv_tricked_tips);
    // The tips text is loaded through the application context rather than through this activity's
    // resources.
    trickedTipsText.setText(CleanApplication.getAppContext().getString(R.string.tricked_install_feedback_tips));
    trickedYesLayout = (ClickTransparentLayout) findViewById(R.id.tv_tricked_tips_yes);
    trickedNoLayout = (ClickTransparentLayout) findViewById(R.id.tv_tricked_tips_no);
    gotMsgLayout = (ClickTransparentLayout) findViewById(R.id.rl_got_msg);
    forcedInstallTips = (LinearLayout) findViewById(R.id.ll_forced_install_tips);
    answerLayout = findViewById(R.id.rl_answer);

    trickedYesLayout.setOnClickListener(this);
    trickedNoLayout.setOnClickListener(this);
    gotMsgLayout.setOnClickListener(this);

    /* get focus */
    Timer timer = new Timer();
    contentEdit.setFocusable(true);
    contentEdit.setFocusableInTouchMode(true);
    contentEdit.requestFocus();
    timer.schedule(new ShowKeyboardTask(this), 100);
    noticeText = (TextView) findViewById(R.id.notice_setting_feedback);
    noticeText.setText(R.string.notice_setting_feedback);
  }

  @Override
  public void onBackClicked() {
    finish();
  }

  @Override
  public void onClick(View view) {
    // Views are matched against the three tip rows; a click from any other view does nothing.
    if (view.equals(trickedYesLayout)) {
      // Yes persists the flag, reports a TimeInfo event and switches the tip to its follow-up
      // text, aligned left. It then replaces the answer row with the got-it row, so the block
      // stays open until that row is tapped.
      AppConfig.contextHolder.preferenceCache.putBoolean("key_feedback_tricked_install", true);
      TimeInfo timeInfo = new TimeInfo();
      timeInfo.index = 584;
      timeInfo.hour = "force_install";
      Analytics.report(timeInfo);

      trickedTipsText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
      trickedTipsText.setText(getResources().getString(R.string.tricked_install_feedback_tips_after_yes));
      gotMsgLayout.setVisibility(View.VISIBLE);
      answerLayout.setVisibility(View.GONE);
    } else if (view.equals(trickedNoLayout)) {
      // No writes the same true value under the same key as yes, so the stored flag cannot tell
      // the two answers apart; the whole tips block then hides at once.
      AppConfig.contextHolder.preferenceCache.putBoolean("key_feedback_tricked_install", true);
      forcedInstallTips.setVisibility(View.GONE);
    } else if (view.equals(gotMsgLayout)) {
      forcedInstallTips.setVisibility(View.GONE);
    }
  }

  /**
   * Shows a short toast for the given string resource id.
   */
  public final void showToast(int msgStringResId) {
    Toast.makeText(this, msgStringResId, Toast.LENGTH_SHORT).show();
  }

  /**
   * The wheel stops in both branches. On success a confirmation toast shows and the screen closes;
   * on failure the form stays open with its text untouched, so the user can retry after the
   * network hint.
   */
  public void onSendResult(boolean sendSuccess) {
    progressWheel.stopSpinning();
    if (sendSuccess) {
      showToast(R.string.sendok_setting_feedback);
      finish();
    } else {
      showToast(R.string.checknet_setting_feedback);
    }
  }
}
