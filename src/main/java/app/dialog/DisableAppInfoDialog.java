/*
 * Confirmation dialog for disabling an app, showing an icon, a title, content and tip text, and
 * cancel and confirm buttons. Confirm reports true and cancel reports false to resultListener,
 * then the dialog dismisses; back presses and outside touches close it without calling the
 * listener. showWithMeasuredHeight computes a window height once, from a minimum dimension plus
 * the measured heights of the two text views, caches it in height and reuses it on later showings.
 */
package app.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.storage2.image.ImageLoader;
import app.storage2.DensityUtils;
import app.storage2.log.Logger;
import app.util.StringUtils;

import com.pelmezo.cleanmst.R;

public class DisableAppInfoDialog extends BaseDialog implements View.OnClickListener {

    public ImageView iconView = null;
    public TextView titleView = null;
    public TextView contentTextView = null;
    public TextView tipTextView = null;
    public TextView cancelView = null;
    public TextView confirmView = null;
    public ResultListener resultListener = null;
    public int height = 0;

    public DisableAppInfoDialog(Activity ctx, boolean canceledOnTouchOutside) {
        super(ctx, canceledOnTouchOutside);

        setContentView(R.layout.dialog_disable_app_info_layout);

        RelativeLayout dialogContainer = (RelativeLayout) findViewById(R.id.disable_app_info_dialog_container);
        iconView = (ImageView) findViewById(R.id.disable_app_info_dialog_icon);
        titleView = (TextView) findViewById(R.id.disable_app_info_dialog_title);
        contentTextView = (TextView) findViewById(R.id.disable_app_info_dialog_content_text);
        tipTextView = (TextView) findViewById(R.id.disable_app_info_dialog_tip_text);
        cancelView = (TextView) findViewById(R.id.disable_app_info_dialog_cancel);
        confirmView = (TextView) findViewById(R.id.disable_app_info_dialog_confirm);

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        cancelView.setText(R.string.common_cancel);
        confirmView.setText(R.string.disable_app_info_dialog_disable_btn_text);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(confirmView)) {
            if (resultListener != null) {
                resultListener.onResult(true);
            }
        } else if (v.equals(cancelView)) {
            if (resultListener != null) {
                resultListener.onResult(false);
            }
        } else {
            return;
        }
        dismiss();
    }

    /**
     * 加載Icon图标
     */
    public void loadIcon(String iconPath ){
        // Delegates to the shared ImageLoader singleton, with iconView as the target.
        ImageLoader.getInstance().loadImage(iconPath,iconView);
    }

    /**
     * 根据内容设置dialog的高度，并显示
     */
    public void showWithMeasuredHeight() {
        // Height is measured only while it is still 0, so text set after the first showing does
        // not change the window height; set both texts before calling this.
        if (height == 0){
            Resources resources = activity.getResources();
            //计算dialog 的高度
            int dialogPaddingH = resources.getDimensionPixelOffset(R.dimen.dialog_common_padding);
            // The text views are measured at an exact width of the screen width less the padding
            // on both sides, with unlimited height, so the result reflects how the text wraps; for
            // example, a screen 1080 px wide with 48 px padding gives 984 px.
            int specW = MeasureSpec.makeMeasureSpec(DensityUtils.screenWidth - dialogPaddingH * 2, MeasureSpec.EXACTLY);
            int specH = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            contentTextView.measure(specW, specH);
            tipTextView.measure(specW, specH);

            // The sum is the minimum height plus both measured text heights; for example, 300 +
            // 120 + 60 gives 480 px.
            height = resources.getDimensionPixelOffset(R.dimen.preinstall_disable_app_info_dialog_atleast_height);
            height += contentTextView.getMeasuredHeight();
            height += tipTextView.getMeasuredHeight();
            Logger.log("Administrators DisableAppInfoDialog", StringUtils.newBuilder("mDialogHeight : ").append(height).toString());
        }
        setWindowSize(ViewGroup.LayoutParams.MATCH_PARENT, height);
        show();
    }

    public interface ResultListener {
        void onResult(boolean isOk);
    }
}
