/*
 * Builds a storage-clean reminder in one of two styles. Style 1 shows storageSize formatted in its
 * title, and style 2 shows scan-help text. Both open CleanMainActivity through GuardService
 * command 3, with transit value 4 for style 1 or 7 for style 2. Each style uses its own id, 14 or
 * 15, so one does not replace the other, and shouldNotify always returns true.
 */
package app.notify.reminder;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.Html;

import app.notify.build.NotificationBuilder;
import app.storage2.StorageUtil;
import app.storage2.size.FormattedSize;
import app.util.AppUtils;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.service.GuardService;

/**
 * 存储清理提醒通知
 */
public class StorageNotification extends ReminderNotification {

  /**
   * Passed to StorageUtil.formatSizeDecimal and shown only in the style-1 title and ticker.
   */
  public long storageSize;
  /**
   * Any value other than 2 behaves as style 1.
   */
  public int style = 1;

    @Override public boolean shouldNotify() {
       return true;
    }

  @Override
  public Notification buildNotification() {
     Context context = CleanApplication.getAppContext();
   int fm = 4;
  if (this.style == 2) {
       fm = 7;
        }
     Intent intent = GuardService.buildCommandIntent(CleanApplication.getAppContext(), 3, AppUtils.buildTransitBundle(CleanApplication.getAppContext(),
"CleanMainActivity", fm));
       // Request code 0 with FLAG_ONE_SHOT, so the pending intent works for a single send.
       PendingIntent pi = PendingIntent.getService(CleanApplication.getAppContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
       FormattedSize f = StorageUtil.formatSizeDecimal(this.storageSize);
     NotificationBuilder builder = new NotificationBuilder();
       builder.notification.icon = R.drawable.notification_common_icon_storage;
       builder.setIconResource(R.drawable.ic_launcher);
      if (this.style == 2) {
        builder.notification.tickerText = Html.fromHtml(context.getString(R.string.notification_clean_scan_help_title_black)).toString();
        builder.setTexts(Html.fromHtml(NotificationBuilder.colorizeTitle(context,
              context.getString(R.string.notification_clean_scan_help_title_white))),  Html.fromHtml(
              context.getString(R.string.notification_clean_scan_help_title_black)),
              context.getString(R.string.notification_clean_scan_message));
          } else {
          builder.notification.tickerText = Html.fromHtml(context.getString(R.string.notification_clean_scan_title_black, f.getText())).toString();
          builder.setTexts(Html.fromHtml(NotificationBuilder.colorizeTitle(context,
              context.getString(R.string.notification_clean_scan_title_white, f.getText()))), Html.fromHtml(
              context.getString(R.string.notification_clean_scan_title_black, f.getText())),
               context.getString(R.string.notification_clean_scan_message));
            }
        builder.setButtonIcon(R.drawable.notification_clean_btn);
      builder.notification.contentIntent = pi;
     return builder.build();
   }

  @Override public boolean isEnabledByDefault() {
  return true;
    }

@Override public int getId() {
  return this.style == 2 ? 15 : 14;
   }

    @Override public boolean isAllowedInBackground() {
    return true;
    }
 }
