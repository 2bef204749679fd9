/*
 * Settings row holding an app icon, a name and an on/off image. The child views are looked up in
 * onFinishInflate, so the getters and setters only work after inflation. The name can come from a
 * package name, using the app cache when it is ready and AppUtils otherwise. setSwitch only swaps
 * the image. Taps on the switch container go to a box SwitchClickListener created with this row.
 */
package com.pelmezo.cleanmst.main.notification.notificationbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.scan.AppCacheManager;
import app.storage2.AppUtils;

import com.pelmezo.cleanmst.R;

public class CommonStyleItemWithIconNameSwitch extends LinearLayout{

    public ImageView icon;
    public ImageView switchIcon;
    public View switchContainer;
    public TextView nameView;
    public SwitchClickListener switchClickListener;
    public Context context;

    public CommonStyleItemWithIconNameSwitch(Context context, AttributeSet attrs) {
        // Passes null rather than attrs, so no XML attributes reach LinearLayout through this
        // constructor.
        this(context, null, 0);
    }

    public CommonStyleItemWithIconNameSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        icon = findViewById(R.id.common_item_icon);
        nameView = findViewById(R.id.common_item_name);
        switchIcon = findViewById(R.id.common_item_switch);
        switchContainer = findViewById(R.id.common_item_switch_container);
        // The listener comes from app.notification.box, not the nested interface below that has
        // the same simple name.
        switchContainer.setOnClickListener(new app.notification.box.SwitchClickListener(this));
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getName() {
        return nameView;
    }

    public ImageView getSwitch() {
        return switchIcon;
    }

    public void setItemName(String text){
        nameView.setText(text);
    }

    public void setItemNameByPackageName(String packageName){
        // The cache lookup is used only when the singleton exists and reports ready; otherwise the
        // label is resolved with the context stored in the constructor.
        if (AppCacheManager.instance != null && AppCacheManager.instance.isReady()) {
            nameView.setText(AppCacheManager.instance.getAppLabel(packageName));
        } else {
            nameView.setText(AppUtils.getAppLabel(context, packageName));
        }
    }

    /**
     * Only the drawable changes; the row keeps no on/off state of its own.
     */
    public void setSwitch(boolean isOpen){
        if (isOpen) {
            switchIcon.setImageResource(R.drawable.notification_box_item_open);
        } else {
            switchIcon.setImageResource(R.drawable.notification_box_item_close);
        }
    }

    public void setSwitchClicker(SwitchClickListener listener){
        switchClickListener = listener;
    }


    /**
     * Declares no methods.
     */
    public interface SwitchClickListener {

    }

}
