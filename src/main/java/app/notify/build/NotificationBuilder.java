/*
 * Fills one shared RemoteViews built from notification_common_layout and attaches it to a plain
 * Notification. Callers create a builder, call the fluent setters, then call build(). Each setter
 * writes into the RemoteViews that getRemoteViews() creates on first use, so build() must come
 * after the setters to carry their changes. colorizeTitle is a static helper that recolours white
 * HTML titles before they reach setTexts.
 */
package app.notify.build;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RemoteViews;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;

/**
 * Notification builder.
 */
public class NotificationBuilder {

  public android.app.Notification notification;
  public RemoteViews remoteViews;

  public NotificationBuilder() {
     notification = new android.app.Notification();
  }

  /**
   * Swaps each literal "#ffffff" in the HTML text for the theme title colour in lowercase hex. For
   * example, colour 0xFF3366CC gives "#3366cc". The match is case-sensitive, so "#FFFFFF" is left
   * unchanged.
   */
  public static String colorizeTitle(Context context, String titleWhite) {
    int color = context.getResources().getColor(R.color.new_notification_title_color);
    int r = Color.red(color);
    int g = Color.green(color);
    int b = Color.blue(color);
    return titleWhite.replace("#ffffff",
        "#" + String.format("%02x%02x%02x", r, g, b));
   }

   /**
    * Draws the drawable at its intrinsic size onto a new ARGB_8888 bitmap and puts that bitmap in
    * the icon view.
    */
   public NotificationBuilder setLargeIcon(Drawable icon) {
     int width = icon.getIntrinsicWidth();
     int height = icon.getIntrinsicHeight();
     Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
     Canvas canvas = new Canvas(bitmap);
     icon.setBounds(0, 0, width, height);
     icon.draw(canvas);
     getRemoteViews().setImageViewBitmap(R.id.icon, bitmap);
    return this;
 }

 /**
  * Picks a line of text by the status bar's title text colour. Dark text shows grayText and light
  * text shows text. text_two always gets subText, in a colour chosen by the same test.
  */
 public NotificationBuilder setTexts(CharSequence text,CharSequence grayText, String subText) {
  getRemoteViews().setViewVisibility(R.id.text_two, View.VISIBLE);
  int[] attrs = new int[] {android.R.attr.textColor,};
  TypedArray a =
    CleanApplication.getAppContext().obtainStyledAttributes(android.R.style.TextAppearance_StatusBar_EventContent_Title, attrs);
    int textColor = a.getColor(0, 0);
    a.recycle();
   // Alpha is masked off and the RGB value is compared with 0x7FFFFF, the midpoint. For example,
   // 0xFF202020 becomes 0x202020, which is below the midpoint and so counts as dark text.
   int ret = textColor & 0x00FFFFFF;
     if (ret < 0x7FFFFF) {
     // 选择的是黑色  判定当前通知栏是浅色通知栏
    getRemoteViews().setTextViewText(R.id.text, grayText);
           getRemoteViews().setTextColor(R.id.text_two,
               CleanApplication.getAppContext().getResources().getColor(R.color.notification_common_text_two_white));
   } else {
     // 选择的是白色 深色通知栏
     getRemoteViews().setTextViewText(R.id.text, text);
          getRemoteViews().setTextColor(R.id.text_two,
               CleanApplication.getAppContext().getResources().getColor(R.color.notification_common_text_two_black));
   }
   getRemoteViews().setTextViewText(R.id.text_two, subText);
    return this;
 }

  public android.app.Notification build() {
   // Auto-cancel dismisses the notification when it is tapped, and when is set to the largest
   // possible timestamp.
   notification.flags |= android.app.Notification.FLAG_AUTO_CANCEL;
   notification.when = Long.MAX_VALUE;
   notification.contentView = getRemoteViews();
    return notification;
  }

 /**
  * Creates the RemoteViews on first use, so all setters and build() share one instance.
  */
 public final RemoteViews getRemoteViews() {
     if (remoteViews == null) {
      remoteViews = new RemoteViews(CleanApplication.getAppContext().getPackageName(), R.layout.notification_common_layout);
   }
    return remoteViews;
 }

  public NotificationBuilder setIconResource(int iconResource) {
   getRemoteViews().setImageViewResource(R.id.icon, iconResource);
      return this;
  }

  public NotificationBuilder setButtonIcon(int resource) {
    // A value of -1 means no button, so the button container and its divider are hidden rather
    // than given an image.
    if (resource == -1) {
      getRemoteViews().setViewVisibility(R.id.button_container, View.GONE);
      getRemoteViews().setViewVisibility(R.id.divider, View.GONE);
     } else {
          getRemoteViews().setImageViewResource(R.id.button, resource);
    }
   return this;
  }
}
