/*
 * A launch trampoline: on create it shows a layout, prepares the application-wide helpers, starts
 * RealMainActivity with a launcher-style intent and then finishes itself, so it does not stay on
 * the back stack.
 */
package com.pelmezo.cleanmst.core.activity;

import android.support.v7.app.AppCompatActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.util.AppUtils;

import com.pelmezo.cleanmst.R;

public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_gdpr);
        //准备好Application环境
        AppUtils.initApplication(getApplication());
        //打开真正的MainActivity
        startActivity(RealMainActivity.createIntent(this));
        finish();
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // A context that is not an Activity has no task to start into, so NEW_TASK is required for
        // startActivity to work from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

}
