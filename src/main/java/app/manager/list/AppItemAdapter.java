/*
 * Feeds a list view with rows for BackupItem entries, each showing an icon, name, version, an
 * installed label, a formatted file size and a selection tick. Inflated rows are reused through an
 * ItemViewHolder stored as the row's tag. A tap on a tick goes through ToggleClickListener, which
 * flips the item's checked flag, mirrors it in the listener fragment's selectedPaths, refreshes
 * its delete button and redraws the list. The listener field must hold an AppBackupFragment before
 * any tick is tapped.
 */
package app.manager.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.manager.preinstall.AppBackupFragment;
import app.manager.preinstall.model.BackupItem;
import app.storage2.StorageUtil;
import app.storage2.image.ImageLoader;
import app.storage2.size.FormattedSize;

import com.pelmezo.cleanmst.R;

import java.util.List;

public class AppItemAdapter extends BaseAdapter {
    public LayoutInflater inflater;

    /**
     * Kept as passed to the constructor; getCount, getItem and getView all read this list
     * directly, so its changes show on the next notifyDataSetChanged.
     */
    public List<BackupItem> apps;

    /**
     * ToggleClickListener casts this to AppBackupFragment, so it must hold that fragment before a
     * tick is clicked or the cast throws.
     */
    public AppItemAdapter.SelectionListener listener;

    public Context context;

    public AppItemAdapter(Context context, List<BackupItem> items) {
        this.context = context;

        inflater = LayoutInflater.from(context);
        this.apps = items;
    }

    public interface SelectionListener {
    }

    /**
     * Caches a row's child views so a recycled row is rebound without calling findViewById again.
     */
    public class ItemViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView versionName;
        public TextView space;
        public TextView unit;
        public ImageView checkTick;
        public TextView installText;
        public View divider;
        public View versionContainer;
    }

    /**
     * A new instance is made on every bind and tied to that row's item; mode and position are
     * stored, but onClick works only from item.
     */
    public class ToggleClickListener implements View.OnClickListener {
        public int mode;
        public int position;
        public BackupItem item;

        public ToggleClickListener(int mode, int position, BackupItem item) {
            super();
            this.mode = mode;
            this.position = position;
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            // The listener is the backup fragment; toggle the item and update its selection
            AppBackupFragment fragment = (AppBackupFragment) listener;
            BackupItem item = this.item;
            
            // The flag is flipped before the branch below, so an unchecked item becomes checked
            // and its path is added, while a checked one is cleared and its path removed.
            boolean isChecked = !item.checked;
            String path = item.path;
            item.checked = isChecked;
            
            if (item.checked) {
                fragment.selectedPaths.add(path);
            } else {
                fragment.selectedPaths.remove(path);
            }
            
            // The delete button is updated from the new selection first, then the list redraws so
            // the tick image matches the flipped flag.
            fragment.updateDeleteButtonState();
            fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return this.apps.size();
    }

    @Override
    public Object getItem(int position) {
        return this.apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is the position, so it changes whenever items shift in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        View view;
        // With no recycled view a row is inflated and its views cached in a new holder; otherwise
        // the holder comes back from the view's tag.
        if (convertView == null) {
            holder = new ItemViewHolder();
            view = inflater.inflate(R.layout.appmanager_listview_item, null);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.versionContainer = view.findViewById(R.id.vertion_and_install_container);
            holder.versionName = (TextView) view.findViewById(R.id.vertion_name);
            holder.installText = (TextView) view.findViewById(R.id.install);
            TextView path = (TextView) view.findViewById(R.id.running_or_stop);
            holder.space = (TextView) view.findViewById(R.id.space);
            holder.unit = (TextView)view.findViewById(R.id.unit);
            holder.checkTick = (ImageView) view.findViewById(R.id.check_tick);
            holder.divider = view.findViewById(R.id.divider);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ItemViewHolder) view.getTag();
        }

        BackupItem entry = this.apps.get(position);
        // The icon is loaded from the item's path through the shared ImageLoader.
        ImageLoader.getInstance().loadImage(entry.path, holder.icon);
        holder.name.setText(entry.name);

        
        holder.versionContainer.setVisibility(View.VISIBLE);
        // The version gets a "v" prefix, so version 2.1 shows as "v2.1".
        holder.versionName.setText("v" + entry.version);
        // An empty string is set when not installed, so a recycled row never keeps the label from
        // an earlier item.
        holder.installText.setText(entry.installed ? context.getString(R.string.common_installed) : "");

        // fileSize is split into a number and a unit, each shown in its own TextView.
        FormattedSize formattedSize = StorageUtil.formatSizeDecimal(entry.fileSize);
        holder.space.setText(String.valueOf(formattedSize.value));
        holder.unit.setText(String.valueOf(formattedSize.unit));

        // The listener is replaced on every bind, so a recycled tick acts on the item now shown,
        // not the one it showed before.
        holder.checkTick.setClickable(true);
        holder.checkTick.setOnClickListener(new ToggleClickListener(0,
                position, entry));

        // The image is set on both branches so a recycled tick never keeps the previous item's
        // state.
        if (entry.checked) {
            holder.checkTick.setImageResource(R.drawable.common_select_all);
        } else {
            holder.checkTick.setImageResource(R.drawable.common_select_empty);
        }

        // Every row gets the same white background with its divider hidden.
        view.setBackgroundResource(R.drawable.common_list_item_white_selector);
        holder.divider.setVisibility(View.GONE);

        return view;
    }
}
