package com.pelmezo.cleanmst.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.main.notification.Started;
import com.pelmezo.cleanmst.ui.shortcut.ShortcutBoostAniActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetBoost11Test {

    /** The widget's update draws its icon, whose tap opens the boost animation as the widget's. */
    @Test
    public void updateDrawsTheWidgetAndItsTapBoosts() throws Exception {
        Application app = Started.app();
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int id = shadowOf(widgets).createWidget(WidgetBoost11.class, R.layout.widget_boost_11_layout);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(app, WidgetBoost11.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        Started.idle(1);
        View widget = shadowOf(widgets).getViewFor(id);
        View icon = widget.findViewById(R.id.widget_boost_11_icon);
        assertTrue(icon.isShown() || icon.getVisibility() == View.VISIBLE);
        icon.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ShortcutBoostAniActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Widget", opened.getStringExtra("Request_Code"));
    }
}
