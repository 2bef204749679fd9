/*
 * Fragment-hosting activity that owns a navigator controller built by its subclass and forwards
 * new intents to its ContentFragments. Otherwise it repeats BaseActivity's font delegation,
 * translucent window format, guard start and resume event. ContentFragments attached to it read
 * controller in onAttach and onInflate to choose their navigator.
 */
package app.ui.base;

import android.support.v4.app.FragmentActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import app.ads.events.load.NameParam;
import app.startup.util.AutoStartUtil;
import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;
import app.ui.style.StyleHelper;
import app.ui.style.StyleProvider;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.core.service.GuardService;

import java.util.List;

public abstract class FragmentHostActivity<T extends FragmentNavigator> extends FragmentActivity implements StyleProvider {

    public T controller;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Set after super.onCreate, so fragments restored during that call see a null controller
        // when they attach and keep their own default navigator.
        this.controller = createController();
        AutoStartUtil.applyStatusBarColor(this);
    }

    public abstract T createController();

    @Override
    public void applyFont(View view, int i) {
        StyleHelper.FontHolder.applyFont(view, i);
    }


    @Override
    public void setContentView(int i) {
        super.setContentView(i);
        // Set after the content in each overload.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }


    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public Typeface loadTypeface(Context context, int i, int i2) {
        return StyleHelper.FontHolder.loadTypeface(context, i, i2);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads the manager through controller.host, so the controller must carry a non-null host
        // here or this line throws NullPointerException.
        List<Fragment> fragments = controller.host.getSupportFragmentManager().getFragments();
        if (fragments != null) {
            // Walks the fragments from last to first and delivers the intent to every
            // ContentFragment; other fragment types are skipped.
            for (int size = fragments.size(); --size >= 0; ) {
                Fragment fragment = fragments.get(size);
                if (fragment instanceof ContentFragment) {
                    ((ContentFragment) fragment).handleNewIntent(intent);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AutoStartUtil.isPrivacyAgreed()) {
            GuardService.startGuard(this);
        }
        CleanApplication.eventBus.post(new NameParam(getClass().getSimpleName()));
    }
}
