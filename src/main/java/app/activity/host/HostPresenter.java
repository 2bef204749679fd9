/*
 * Builds a presenter around a HomeTabsPresenter. The constructor creates the intent action, takes
 * the activity's launch intent, checks the current theme id, and then creates the menu and theme
 * actions. Each action is handed this presenter while it is still being built. Fields assigned
 * later are therefore still null when an earlier action is constructed.
 */
package app.activity.host;

import android.animation.ArgbEvaluator;
import android.content.Intent;

import app.activity.host.controllers.ClickNotifyAction;
import app.activity.host.controllers.CloseNotifyAction;
import app.activity.host.controllers.IntentNotifyAction;
import app.activity.host.listeners.HomeTabsPresenter;
import app.ui.color.ColorPalette;
import app.config.AppConfig;

public class HostPresenter {

    public final ItemRegistry items = new ItemRegistry();

    public final HomeTabsPresenter screen;
    public final IntentNotifyAction intents;
    public final CloseNotifyAction menu;
    public final ClickNotifyAction theme;

    public HostPresenter(final HomeTabsPresenter screen) {
        this.screen = screen;
        intents = new IntentNotifyAction(this);
        Intent intent;
        // The activity's intent replaces intents.intent only when it is non-null. Otherwise the
        // field keeps whatever value the IntentNotifyAction constructor left.
        if ((intent = screen.activity.getIntent()) != null)
            intents.intent = intent;
        // Extras are read but their values are not used
        if ((intent = intents.intent) != null) {
            intent.getIntExtra("extra_for_enter_statistics", 1);
            intent.getBooleanExtra("extra_leave_app", false);
            intent.getBooleanExtra("extra_is_transit", false);
        }
        final String themeStylePattern = AppConfig.instance.appPrefs.getCurrentThemeId();
        if ("com.pelmezo.cleanmst.internal.classic".equals(themeStylePattern)) {
            final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
            final int green = ColorPalette.green;
        } else {
            // Any id other than the classic or simple theme throws. This includes a null id,
            // because equals is called on the literal.
            if (!"com.pelmezo.cleanmst.internal.simple".equals(themeStylePattern)) {
                throw new IllegalArgumentException("new theme?");
            }
            final ArgbEvaluator argbEvaluator2 = new ArgbEvaluator();
            final int green2 = ColorPalette.green;
        }
        // These actions are reached only after the theme check passes, so an unknown theme id
        // leaves them unbuilt.
        menu = new CloseNotifyAction(this);
        theme = new ClickNotifyAction(this);
    }
}
