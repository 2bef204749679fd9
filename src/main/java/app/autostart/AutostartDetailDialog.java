/*
 * Dialog that shows one app's icon and label and a numbered, non-clickable list of its autostart
 * conditions, built from the item's stateFlags by AutoStartUtil. The title carries the number of
 * conditions, and the ok button's text depends on whether the item has active flags. Button taps
 * are forwarded to a DetailDialogListener, which the caller assigns after construction. Every tap
 * on a button dismisses the dialog, whether or not a listener is set.
 */
package app.autostart;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.style.StyleHelper;
import app.startup.util.AutoStartUtil;
import app.storage2.DensityUtils;
import app.storage2.image.ImageLoader;
import app.ui.expandlist.ToggleableItem;

import com.pelmezo.cleanmst.R;

import java.util.ArrayList;

/** 自启动 - 详情对话框 */
public class AutostartDetailDialog extends Dialog implements View.OnClickListener {
    public TextView appName;
    public TextView cancelButton;
    public Context context;
    public DetailDialogListener listener;
    public ImageView icon;
    public ImageView infoButton;
    public TextView okButton;
    public TextView titleView;
    public ListView listView;
    public ToggleableItem item;

    /**
     * List adapter over the condition names; its rows are TextViews built in code rather than
     * inflated from a layout.
     */
    public class DetailAdapter extends BaseAdapter {
        public ArrayList<String> entries = null;

        @Override // android.widget.BaseAdapter
        public boolean isEnabled(int position) {
            return false;
        }

        public DetailAdapter(ArrayList<String> arrayList) {
            this.entries = arrayList;
        }

        @Override // android.widget.Adapter
        public int getCount() {
            return this.entries.size();
        }

        @Override // android.widget.Adapter
        public Object getItem(int position) {
            return this.entries.get(position);
        }

        @Override // android.widget.Adapter
        public long getItemId(int position) {
            return position;
        }

        @Override // android.widget.Adapter
        public View getView(int position, View contentView, ViewGroup parent) {
            TextView textView;
            if (contentView == null) {
                TextView textView2 = new TextView(context);
                // -8947849 is the opaque grey 0xFF777777.
                textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
                textView2.setTextColor(-8947849);
                textView2.setPadding(0, 0, DensityUtils.dpToPx(10.0f), 0);
                StyleHelper.FontHolder.applyFont(textView2, 1);
                contentView = (View) textView2;
                textView = textView2;
            } else {
                textView = (TextView) contentView;
            }
            textView.setText(String.valueOf(position + 1) + ". " + String.valueOf(this.entries.get(position)));
            return contentView;
        }
    }

    /**
     * Receives the dialog's button events: ok calls onConfirm(true), cancel calls
     * onConfirm(false), and the info icon calls onInfoClick.
     */
    public interface DetailDialogListener {
        void onConfirm(boolean confirmed);

        void onInfoClick();
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.listener != null) {
            if (v.equals(this.okButton)) {
                this.listener.onConfirm(true);
            } else if (v.equals(this.cancelButton)) {
                this.listener.onConfirm(false);
            } else if (v.equals(this.infoButton)) {
                this.listener.onInfoClick();
            }
        }
        // Runs after a click on any of the three registered views, so each of them closes the
        // dialog.
        dismiss();
    }

    /**
     * All content is bound once here from the item's prefKey, label and stateFlags, so later
     * changes to the item are not shown in an open dialog.
     */
    public AutostartDetailDialog(Context context, ToggleableItem item) {
        super(context, R.style.base_dialog_theme);
        setContentView(R.layout.dialog_autostart_detail);
        this.context = context;
        this.icon = (ImageView) findViewById(R.id.icon);
        this.infoButton = (ImageView) findViewById(R.id.info);
        this.appName = (TextView) findViewById(R.id.app_name);
        this.okButton = (TextView) findViewById(R.id.ok);
        this.cancelButton = (TextView) findViewById(R.id.cancel);
        this.titleView = (TextView) findViewById(R.id.title);
        this.listView = (ListView) findViewById(R.id.list);
        this.okButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.infoButton.setOnClickListener(this);
        this.item = item;
        ImageLoader.getInstance().displayIcon(this.item.prefKey, this.icon);
        this.appName.setText(this.item.label);
        ArrayList<String> autoStartConditionNames = AutoStartUtil.getAutoStartConditionNames(this.context, this.item.stateFlags);
        // The title string takes the number of conditions as its format argument.
        this.titleView.setText(this.context.getString(R.string.autostart_detail_title, Integer.valueOf(autoStartConditionNames.size())));
        this.listView.setAdapter(new DetailAdapter(autoStartConditionNames));
        // The ok label is chosen from the current flags: active flags select the blocked text,
        // otherwise the allowed text.
        if (this.item.hasActiveFlags()) {
            this.okButton.setText(R.string.autostart_type_blocked);
        } else {
            this.okButton.setText(R.string.autostart_type_allowed);
        }
    }
}
