/*
 * Binds the views of the boosting-progress screen: the RAM size and unit, the app name, the
 * progress and the tips texts. After the first layout pass it moves the RAM block to a top margin
 * derived from the measured height. bindRamInfo writes a FormattedSize's value and unit into the
 * two RAM texts.
 */
package app.boost.done;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmezo.cleanmst.R;

import app.storage2.size.FormattedSize;
import app.ui.base2.ViewWrapper;
import app.util.AppUtils;

public class BoostProcessHolder extends ViewWrapper {

    public BoostProcessHolder(View view) {
        setContentView(view);

        ramLayout = findViewById2(R.id.memory_boosting_process_ram_size_layout);
        ramSizeText = (TextView) findViewById2(R.id.memory_boosting_process_ram_size);
        ramUnitText = (TextView) findViewById2(R.id.memory_boosting_process_ram_unit);
        appNameText = (TextView) findViewById2(R.id.memory_boosting_process_app_name);
        progressText = (TextView) findViewById2(R.id.memory_boosting_process_progress);
        tipsText = (TextView) findViewById2(R.id.memory_boosting_process_tips);

        // The margin needs the measured content height, which exists only after layout; the
        // listener removes itself first, so it adjusts the margin once. The margin is
        // AppUtils.scaleTo1920 applied to 628 and that height.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ramLayout.getLayoutParams();
                params.topMargin = AppUtils.scaleTo1920(628, contentView.getHeight());
                ramLayout.setLayoutParams(params);
            }
        });
    }

    /**
     * INVISIBLE keeps the layout space of the four texts; tipsText is never changed by this
     * method.
     */
    public void setContentVisible(boolean visible) {
        int visibility = (visible ? View.VISIBLE : View.INVISIBLE);
        ramSizeText.setVisibility(visibility);
        ramUnitText.setVisibility(visibility);
        appNameText.setVisibility(visibility);
        progressText.setVisibility(visibility);
    }

    public void bindRamInfo(FormattedSize size) {
        ramSizeText.setText(String.valueOf(size.value));
        ramUnitText.setText(size.unit.toString());
    }

    public View ramLayout;
    public TextView ramSizeText;
    public TextView ramUnitText;
    public TextView appNameText;
    public TextView progressText;
    public TextView tipsText;
}
