/*
 * Opens the feedback activity, then logs fixed analytics codes through a TimeInfo, a reported
 * event and a StatEvent.
 */
package app.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.report.ReportHelper;
import app.stats.Analytics;
import app.stats.event.StatEvent;
import app.stats.event.TimeInfo;

import com.pelmezo.cleanmst.functions.menu.activity.FeedbackActivity;

public class FeedbackLauncher
{
  public static FeedbackLauncher sInstance;

  public void openFeedback(Context context)
  {
    Intent intent = new Intent(context, FeedbackActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // A non-Activity context has no task to join, so NEW_TASK is added; CLEAR_TOP reuses a
    // feedback activity that is already open and closes those above it.
    if (!(context instanceof Activity))
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
    TimeInfo timeInfo = new TimeInfo();
    timeInfo.hour = "c000_gjtab_gn_cli";
    timeInfo.minute = "7";
    Analytics.trackTimeInfo(timeInfo);
    ReportHelper.reportEvent("c000_feedback_cli");
    StatEvent statEvent = new StatEvent();
    statEvent.name = "sid_suc_sli";
    statEvent.value = "6";
    Analytics.trackStatEvent(statEvent);
  }
}
