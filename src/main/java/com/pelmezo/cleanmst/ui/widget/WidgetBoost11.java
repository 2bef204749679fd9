/*
 * Sets up each instance of a home screen widget so that tapping its icon opens
 * ShortcutBoostAniActivity with the extra Request_Code set to Widget.
 */
package com.pelmezo.cleanmst.ui.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.ui.shortcut.ShortcutBoostAniActivity;

public class WidgetBoost11 extends AppWidgetProvider
{
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_boost_11_layout);
		Intent intent = new Intent();
		intent.setClass(context, ShortcutBoostAniActivity.class);
		intent.putExtra("Request_Code", "Widget");
		// With a fixed request code and flags 0, an equal intent returns the existing
		// PendingIntent on every update instead of creating a new one.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 9012, intent, 0);
		views.setOnClickPendingIntent(R.id.widget_boost_11_icon, pendingIntent);
		// One RemoteViews is applied to every widget id passed in.
		appWidgetManager.updateAppWidget(appWidgetIds, views);
	}
}
