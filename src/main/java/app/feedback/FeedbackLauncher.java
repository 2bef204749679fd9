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

  public void openFeedback(Context paramContext)
  {
    Intent localIntent = new Intent(paramContext, FeedbackActivity.class);
    // FLAG_ACTIVITY_CLEAR_TOP brings an existing FeedbackActivity forward instead of stacking a
    // new one.
    localIntent.addFlags(67108864);
    // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
    if (!(paramContext instanceof Activity))
      localIntent.addFlags(268435456);
    paramContext.startActivity(localIntent);
    // Tracking runs only after startActivity returns, so a failed launch records nothing.
    TimeInfo localTimeInfo = new TimeInfo();
    localTimeInfo.hour = "c000_gjtab_gn_cli";
    localTimeInfo.minute = "7";
    Analytics.trackTimeInfo(localTimeInfo);
    ReportHelper.reportEvent("c000_feedback_cli");
    StatEvent localStatEvent = new StatEvent();
    localStatEvent.name = "sid_suc_sli";
    localStatEvent.value = "6";
    Analytics.trackStatEvent(localStatEvent);
  }
}
