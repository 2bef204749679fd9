/*
 * Custom dialog content for turning super boost on or off, where a checkbox picks super or normal
 * mode. The static SettingsFragmentValidator.mode selects the enable (1) or disable (2) text set,
 * and the checkbox state selects the super or normal variant. updateModeViews repaints the icon,
 * title, description and checkbox notice from both. fromSource decides whether the choice is
 * editable. At 1 a tap on the row toggles the box and getCheckState reports it; otherwise taps are
 * ignored and getCheckState returns true.
 */
package com.pelmezo.cleanmst.functions.boost.enablesuper;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config.AppConfig;
import memory.boost.accessibility.SettingsFragmentValidator;
import app.boost.enablesuper.EnableSuperCheckListener;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;

/**
 * 开启超级加速/禁用超级加速的CustomView
 */
public class EnableSuperDialogView extends LinearLayout implements View.OnClickListener {
    final public static int DEFAULT_FROM = 0;

    /**
     * 1 keeps the checkbox interactive. setFrom changes the value, and a value of 2 also hides the
     * box.
     */
    public int fromSource = 1;
    public TextView modeTitle;
    public TextView modeDesc;
    public CheckBox modeCheckBox;
    public TextView checkDesc;
    public View checkLayout;
    public ImageView modeIcon;
    /**
     * Cleared at the first onSizeChanged, so it is true only before the view first gets a size.
     */
    public boolean firstLayout = true;
    /**
     * The HTML description strings are loaded from the application context's resources, not from
     * the view's own context.
     */
    public Context appContext = CleanApplication.getAppContext();



    /**
     * 根据模式和是否要打开超级加速,更新界面
     */
    public final void updateModeViews(boolean checked) {
        if (checked) {
            // Any mode other than 1 or 2 leaves all four views as they were.
            switch (SettingsFragmentValidator.mode) {
                case 1:
                    modeIcon.setImageResource(R.drawable.enable_super_boost_mode_super_icon);
                    modeTitle.setText(R.string.enable_super_boost_mode_super);
                    // In the layout editor the preference cache is skipped and the plain super
                    // description is shown. At runtime a stored last boost mode of 2 picks the
                    // restart wording; any other value, or a missing key read as 0, picks the
                    // plain one.
                    if (!isInEditMode()) {
                        // 上次使用的是超级加速模式
                        if (AppConfig.contextHolder.preferenceCache.getInt("key_last_boost_mode", 0) == 2) {
                            // The description strings are parsed as HTML, so their markup is
                            // rendered rather than shown as text.
                            modeDesc.setText(Html.fromHtml(appContext.getResources().getString(R.string.enable_super_boost_desc_super_restart)));
                        } else {
                            modeDesc.setText(Html.fromHtml(appContext.getResources().getString(R.string.enable_super_boost_desc_super)));
                        }
                    } else {
                        modeDesc.setText(Html.fromHtml(appContext.getResources().getString(R.string.enable_super_boost_desc_super)));
                    }
                    checkDesc.setText(R.string.enable_super_mode_check_desc_boost);
                    break;
                case 2:
                    modeIcon.setImageResource(R.drawable.enable_super_boost_mode_super_icon);
                    modeTitle.setText(R.string.enable_super_disable_mode_super);
                    if (!isInEditMode()) {
                        // 上次使用的是超级加速模式
                        if (AppConfig.contextHolder.preferenceCache.getInt("key_last_boost_mode", 0) == 2) {
                            modeDesc.setText(Html.fromHtml(appContext.getResources().getString(R.string.enable_super_disable_desc_super_restart)));
                        } else {
                            modeDesc.setText(Html.fromHtml(appContext.getResources().getString(R.string.enable_super_disable_desc_super)));
                        }
                    } else {
                        modeDesc.setText(Html.fromHtml(appContext.getResources().getString(R.string.enable_super_disable_desc_super)));
                    }
                    checkDesc.setText(R.string.enable_super_mode_check_desc_disable);
                    break;
                default:
                    break;
            }
        } else {
            // Unchecked shows the normal-mode icon and text. The checkbox notice depends only on
            // the mode, not on the check state.
            switch (SettingsFragmentValidator.mode) {
                case 1:
                    modeIcon.setImageResource(R.drawable.enable_super_boost_mode_normal_icon);
                    modeTitle.setText(R.string.enable_super_boost_mode_normal);
                    modeDesc.setText(Html.fromHtml(appContext.getResources().getString(R.string.enable_super_boost_desc_normal)));
                    checkDesc.setText(R.string.enable_super_mode_check_desc_boost);
                    break;
                case 2:
                    modeIcon.setImageResource(R.drawable.enable_super_boost_mode_normal_icon);
                    modeTitle.setText(R.string.enable_super_disable_mode_normal);
                    modeDesc.setText(Html.fromHtml(appContext.getResources().getString(R.string.enable_super_disable_desc_normal)));
                    checkDesc.setText(R.string.enable_super_mode_check_desc_disable);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        modeTitle = findViewById(R.id.fragment_enable_super_boost_new_mode);
        modeDesc = findViewById(R.id.fragment_enable_super_boost_new_mode_notice);
        modeCheckBox = findViewById(R.id.fragment_enable_super_boost_new_mode_check_checkbox);
        checkDesc = findViewById(R.id.fragment_enable_super_boost_new_mode_check_notice);
        checkLayout = findViewById(R.id.fragment_enable_super_boost_new_mode_check_layout);
        modeIcon = findViewById(R.id.fragment_enable_super_boost_new_icon_view);

        checkLayout.setOnClickListener(this);
        // The box is checked before the listener is attached, so this initial state never reaches
        // EnableSuperCheckListener. All view fields stay null until this method runs.
        modeCheckBox.setChecked(true);
        modeCheckBox.setOnCheckedChangeListener(new EnableSuperCheckListener(this));
        updateModeViews(modeCheckBox.isChecked());
    }

    /**
     * This is the constructor XML inflation uses; a defStyleAttr of 0 applies no default style
     * attribute.
     */
    public EnableSuperDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnableSuperDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean getCheckState() {
        if (fromSource == 1) {
            return modeCheckBox.isChecked();
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        if (fromSource != 1) {
            return;
        }
        // setChecked also notifies the EnableSuperCheckListener set in onFinishInflate, and the
        // views are then redrawn for the new state.
        modeCheckBox.setChecked(!modeCheckBox.isChecked());
        updateModeViews(modeCheckBox.isChecked());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (firstLayout) {
            firstLayout = false;
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setFrom(int fromSource) {
        this.fromSource = fromSource;
        // modeCheckBox is assigned only in onFinishInflate, so calling this with 2 before
        // inflation throws NullPointerException.
        if (fromSource == 2) {
            modeCheckBox.setVisibility(GONE);
        }
    }
}
