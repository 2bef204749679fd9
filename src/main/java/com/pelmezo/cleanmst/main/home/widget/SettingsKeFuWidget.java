/*
 * Contact panel that fills three text lines (WeChat, QQ, phone) from the customer service config
 * read in the constructor. After inflation, each line is hidden when its value is empty and is
 * otherwise shown with a label prefix. The cancel view gets a click listener bound to this widget.
 */
package com.pelmezo.cleanmst.main.home.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.ui.listener.SettingsKeFuClickListener;
import app.core.CoreModule;
import app.core.config.CustomerServiceConfig;

import com.pelmezo.cleanmst.R;

public class SettingsKeFuWidget extends ConstraintLayout {

    public CustomerServiceConfig settingsInfo;

    public SettingsKeFuWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read once at construction, so config changes made later are not reflected in an already
        // inflated panel.
        settingsInfo = CoreModule.instance.getPurchaseHandler().getAppContent();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        TextView weChat = findViewById(R.id.wechat);
        // An empty or null value hides the row entirely instead of showing a bare label.
        if (TextUtils.isEmpty(settingsInfo.wechat)) {
            weChat.setVisibility(View.GONE);
        } else {
            weChat.setText("微信：" + settingsInfo.wechat);
        }

        TextView qq = findViewById(R.id.qq);
        if (TextUtils.isEmpty(settingsInfo.qq)) {
            qq.setVisibility(View.GONE);
        } else {
            qq.setText("QQ：" + settingsInfo.qq);
        }

        TextView phone = findViewById(R.id.phone);
        if (TextUtils.isEmpty(settingsInfo.phone)) {
            phone.setVisibility(View.GONE);
        } else {
            phone.setText("电话：" + settingsInfo.phone);
        }

        // Being clickable, the panel consumes touches that fall on it, so they do not reach views
        // beneath it.
        setClickable(true);
        findViewById(R.id.cancel).setOnClickListener(new SettingsKeFuClickListener(SettingsKeFuWidget.this));
    }
}
