/*
 * Adapts a list of WhatsappShowFileBean rows for a ListView, one checkbox row per file, with mode
 * choosing the icon and the file type used to open it. Each row's WhatsappFileViewHolder keeps the
 * bean it was last bound to. A checkbox tap toggles that bean's selected flag and posts a
 * WhatsappMediaSelectChangeEvent with the file path, and a row tap opens the file. Mode 0 is shown
 * as music and modes 1 and 2 as documents.
 */
package app.clean.whatsapp.file.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.clean.activity.FileBrowserExtendActivity;
import com.pelmezo.cleanmst.functions.clean.file.FileType;
import com.pelmezo.cleanmst.ui.view.ItemCheckBox;

import app.storage2.StorageUtil;
import app.ui.base2.ViewWrapper;

import java.util.List;

public class WhatsappFileAdapter extends BaseAdapter {
    /**
     * 0 is music, and 1 and 2 are documents; other values leave the icon as inflated or recycled,
     * and row taps then open nothing.
     */
    public int mode;
    public Context context;
    public LayoutInflater inflater;
    public List<WhatsappShowFileBean> items;
    
    public WhatsappFileAdapter(Context context, List<WhatsappShowFileBean> data, int mode) {
        this.context = context;
        this.mode = mode;
        this.inflater = LayoutInflater.from(this.context);
        this.items = data;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int id) {
        // The position doubles as the id.
        return id;
    }

    @Override
    public View getView(int position, View view, ViewGroup parant) {
        WhatsappFileViewHolder viewHolder;
        WhatsappShowFileBean item = items.get(position);
        if (view == null) {
            view = inflater.inflate(R.layout.whatsapp_file_list_item, null);
            viewHolder = new WhatsappFileViewHolder(view);
            // This background is always replaced below. Each bind gives the last row the
            // rounded-bottom selector and every other row the plain rounded selector, so recycled
            // views pick up the right one.
            view.setBackgroundResource(R.drawable.common_list_item_white_selector);
            view.setTag(viewHolder);
        } else {
            viewHolder = (WhatsappFileViewHolder)view.getTag();
        }
        viewHolder.bind(items.get(position));
        boolean last = position == getCount() - 1;
        if (last){
            view.setBackgroundResource(R.drawable.common_list_item_round_rect_bottom_selector);
        } else {
            view.setBackgroundResource(R.drawable.common_list_item_round_rect_selector);
        }
        return view;
    }

    /**
     * Caches the row views and keeps the bound bean, so clicks act on whichever file the recycled
     * row currently shows.
     */
    public class WhatsappFileViewHolder extends ViewWrapper implements View.OnClickListener {
        public View itemView;
        public WhatsappShowFileBean item;
        public ItemCheckBox checkBox;
        public ImageView icon;
        public TextView nameView;


        public WhatsappFileViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            icon = (ImageView) itemView.findViewById(R.id.icon);
            nameView = (TextView) itemView.findViewById(R.id.name);
            TextView spaceView = (TextView) itemView.findViewById(R.id.space);
            TextView unitView = (TextView) itemView.findViewById(R.id.unit);
            checkBox = (ItemCheckBox) itemView.findViewById(R.id.check_box);
            // The checkbox drawables are set once per row, before any bind calls setChecked.
            checkBox.uncheckedResId =R.drawable.common_select_null;
            checkBox.checkedResId = R.drawable.common_select_all;
            this.checkBox.setOnClickListener(this);
            this.itemView.setOnClickListener(this);
        }

        @Override
        public void onClick (View view){
            if (view == checkBox) {
                // Toggles the bean, redraws only this row, then posts the path and new state so
                // that WhatsappFileFragment can recompute its select-all box.
                this.item.selected = !this.item.selected;
                this.bind(item);
                CleanApplication.eventBus.post(new WhatsappMediaSelectChangeEvent(this.item.path, this.item.selected));
            } else if (view == this.itemView) {
                // other modes never fall back to the file browser
                boolean open = true;
                // Modes 1 and 2 both open the file as DOCUMENT, and mode 0 opens it as MUSIC.
                switch (mode) {
                    case 0:
                        open = StorageUtil.openFile(context, FileType.MUSIC, this.item.path);
                        break;
                    case 1:
                        open = StorageUtil.openFile(context, FileType.DOCUMENT, this.item.path);
                        break;
                    case 2:
                        open = StorageUtil.openFile(context, FileType.DOCUMENT, this.item.path);
                        break;
                    default:
                        break;
                }

                // When openFile reports false, the file is shown in FileBrowserExtendActivity by name
                // and path.
                if (!open) {
                    FileBrowserExtendActivity.openFolder(context, this.item.name, this.item.path);
                }
            }
        }

        /**
         * Runs on every getView so that the stored item, name text, check state and icon reflect
         * the current position.
         */
        public void bind(WhatsappShowFileBean item) {
            this.item = item;
            this.nameView.setText(this.item.name);
            this.checkBox.setChecked(this.item.selected);
            switch (mode) {
                case 0: icon.setImageResource(R.drawable.deep_clean_title_icon_music);break;
                case 1:
                case 2: icon.setImageResource(R.drawable.deep_clean_title_icon_doc);break;
                default: break;
            }
        }
    }
}
