/*
 * Base AppCompat activity that hands font work to StyleHelper.FontHolder and starts the guard
 * service on each resume. It also posts its class name on each resume and sets a translucent
 * window format after any content is installed. Resources come from the application context rather
 * than from the activity.
 */
package app.ui.base;

import android.support.v7.app.AppCompatActivity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.ads.events.load.NameParam;
import app.startup.util.AutoStartUtil;
import app.ui.style.StyleHelper;
import app.ui.style.StyleProvider;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.core.service.GuardService;

public class BaseActivity extends AppCompatActivity implements StyleProvider {

    @Override
    public Resources getResources() {
        // Because this returns the application's resources, any configuration applied only to this
        // activity's own context is not reflected in lookups made through it.
        return CleanApplication.context.getResources();
    }

    @Override
    public void applyFont(View view, int i) {
        StyleHelper.FontHolder.applyFont(view, i);
    }

    @Override
    public Typeface loadTypeface(Context context, int i, int i2) {
        return StyleHelper.FontHolder.loadTypeface(context, i, i2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The guard service is started only after privacy consent. onResume runs on every return
        // to the foreground, so startGuard may be called many times.
        if (AutoStartUtil.isPrivacyAgreed()) {
            GuardService.startGuard(this);
        }
        CleanApplication.eventBus.post(new NameParam(getClass().getSimpleName()));
    }

    @Override
    public void setContentView(int i) {
        getDelegate().setContentView(i);
        // Every setContentView overload sets it after installing the content.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        getDelegate().setContentView(view, layoutParams);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AutoStartUtil.applyStatusBarColor(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }
}
