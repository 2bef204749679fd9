/*
 * Holds the child views of one app row so adapters can rebind a recycled row; adapters store it as
 * the row view's tag.
 */
package app.manager.list;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmezo.cleanmst.functions.appmanager.view.BatteryBar;

public class AppViewHolder {
    public View rootView;
    public ImageView icon;
    public TextView name;
    public TextView statusText;
    public TextView space;
    public TextView unit;
    public ImageView checkTick;

    public CheckBox checkBox;
    public BatteryBar batteryBar;
}
