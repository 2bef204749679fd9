/*
 * A list adapter that shows one row per intercept setting, with the app icon, a label and a switch
 * reflecting the rule's flag. The caller fills the notifications list; switch clicks go to a
 * SwitchClickState built with this adapter and the row's item.
 */
package app.notification.box.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.storage2.image.ImageLoader;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.main.notification.notificationbox.CommonStyleItemWithIconNameSwitch;

import java.util.ArrayList;
import java.util.List;

public class NotificationBoxAdapter extends BaseAdapter {

    public List<NotificationBoxItem> notifications = new ArrayList<>();
    public Context context;

    /**
     * Initialises the shared ImageLoader with the context and registers this adapter with it
     * before any row loads an icon.
     */
    public NotificationBoxAdapter(Context context) {
        ImageLoader.init(context);
        ImageLoader.getInstance().register(this);
        this.context = context;
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Object getItem(int position) {
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final NotificationBoxItem notification = notifications.get(position);

        // A recycled row is reused only as a CommonStyleItemWithIconNameSwitch; otherwise the row
        // layout is inflated without attaching it to the parent.
        CommonStyleItemWithIconNameSwitch view = null != convertView ?
                (CommonStyleItemWithIconNameSwitch) convertView :
                (CommonStyleItemWithIconNameSwitch) LayoutInflater.from(context).inflate(R.layout.common_item_with_icon_name_swicth, parent, false);

        ImageLoader.getInstance().loadAppIcon(notification.rule.packageName, view.getIcon());

        view.setItemName(notification.label);

        view.setSwitch(notification.rule.intercepted);
        // A new click handler is set on every bind, so a recycled row acts on its current item.
        view.setSwitchClicker(new SwitchClickState(this, notification));

        // 最后一项使用底部圆角背景
        view.setBackgroundResource(position == notifications.size() - 1 ?
                R.drawable.common_list_item_round_rect_bottom_selector : R.drawable.common_list_item_white_selector);

        return view;
    }
}
