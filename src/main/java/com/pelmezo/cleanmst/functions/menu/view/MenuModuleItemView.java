/*
 * Drives one row of a settings menu, made of a name label, an optional notice, and a switch shown
 * either as text or as an image. onFinishInflate binds the child views by id, so every setter here
 * needs inflation to have finished first. switchType picks which form setSwitch updates, and
 * itemTouchable makes every switch render as off and makes both click handlers do nothing. Strings
 * and colours come from the application context, not from the context passed to the constructor.
 */
package com.pelmezo.cleanmst.functions.menu.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;

public class MenuModuleItemView extends LinearLayout {
	public TextView nameTextView;
	public ImageView switchImageView;
	public TextView switchTextView;
	public TextView noticeTextView;	
	public View itemView;
	public View switchContainer;
	public View backgroundView;
	public boolean itemTouchable = true;
	// 1 为设置模块开关，2为多项选择按钮
	public int imageType = 1;
	// 1 为开/关文字，2 为自动/手动文字
	public int textType = 1;
	/**
	 * Stores the background position chosen by setViewConverType; the default of 2 applies no
	 * drawable until that method is called.
	 */
	public int viewConvertType = 2 ; 
	// 1 为文字开关，2 为图片开关
	public int switchType = 0;
	public ActionListener switchListener = null;	
	public ActionListener itemListener = null;
	public Context context = CleanApplication.getAppContext();
	
	/**
	 * Type 1 gives a top rounded corner, 2 a plain middle row, 3 a bottom rounded corner, and any
	 * other value a fully rounded single row.
	 */
	public void setViewConverType(int type){
		viewConvertType = type ; 
		switch(type){
		case 1:
			backgroundView.setBackgroundResource(R.drawable.common_list_item_round_rect_top_selector) ; 
			break ; 
		case 2:
			backgroundView.setBackgroundResource(R.drawable.common_list_item_white_selector) ; 			
			break ; 
		case 3:
			backgroundView.setBackgroundResource(R.drawable.common_list_item_round_rect_bottom_selector) ; 
			break ; 
		default:
			backgroundView.setBackgroundResource(R.drawable.common_list_item_round_rect_selector) ; 
			break ; 
		}
	}
	
	public MenuModuleItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public MenuModuleItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * An imageType other than 1 or 2 leaves the current image unchanged.
	 */
	private void setSwitchImg(boolean open) {
		if (imageType == 1) {
			if (open) {
				switchImageView.setImageResource(R.drawable.open_setting_setting);
			} else {
				switchImageView.setImageResource(R.drawable.close_setting_setting);
			}
		} else if (imageType == 2) {
			if (open) {
				switchImageView.setImageResource(R.drawable.common_select_mult);
			} else {
				switchImageView.setImageResource(R.drawable.common_select_empty);
			}
		}
	}
	
	/**
	 * With textType 2 the colour is not set, so the previous colour stays. With any textType other
	 * than 1 or 2, only the bold style is applied.
	 */
	private void setSwitchText(boolean open) {
		// 设置文字加粗
		switchTextView.setTypeface(null, Typeface.BOLD);
		if (textType == 1) {
			if (open) {
				switchTextView.setText(context.getString(R.string.common_on));
				switchTextView.setTextColor(context.getResources().getColor(R.color.common_green_normal));
			} else {
				switchTextView.setText(context.getString(R.string.common_off));
				switchTextView.setTextColor(context.getResources().getColor(R.color.menu_setting_ok));
			}
		} else if(textType == 2){
			if (open) {
				// 自动启动
				int stringid = R.string.notification_setting_auto;
				switchTextView.setText(context.getString(stringid));
			} else {
				// 手动启动
				int stringid = R.string.notification_setting_manual;
				switchTextView.setText(context.getString(stringid));
			}
		}
	}
	
	/**
	 * Hiding the image leaves the text, so the mode becomes 1 (text switch). Calling it again sets
	 * the mode back to 0, but the view stays GONE.
	 */
	public void toggleSwitchImgMode(){
		switchImageView.setVisibility(View.GONE);
		switchType = switchType == 0 ? 1 : 0;
	}
	
	
	/**
	 * Sets the text directly, whatever textType is; a later setSwitch in text mode overwrites the
	 * label and makes it bold again.
	 */
	public void setSwitchLabel(String label , boolean bold){
		if(bold){
			switchTextView.setTypeface(null, Typeface.BOLD);
		}else{
			switchTextView.setTypeface(null, Typeface.NORMAL);
		}
		
		switchTextView.setText(label);
		
	}
	
	/**
	 * Hiding the text leaves the image, so the mode becomes 2 (image switch).
	 */
	public void toggleSwitchTextMode(){
		switchTextView.setVisibility(View.GONE);
		switchType = switchType == 0 ? 2 : 0;
	}
	
	public View getItemView() {
		return itemView;
	}
	
	public TextView getNameTextView() {
		return nameTextView;
	}
	
	public ImageView getSwitchImageView() {
		return switchImageView;
	}
	
	public TextView getSwitchTextView() {
		return switchTextView;
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		nameTextView = (TextView) this.findViewById(R.id.menu_module_item_name);
		switchImageView = (ImageView) this.findViewById(R.id.menu_module_item_switch_img);
		switchTextView = (TextView) this.findViewById(R.id.menu_module_item_switch_text);
		switchContainer = this.findViewById(R.id.menu_module_item_switch_container);
		itemView = this.findViewById(R.id.menu_module_item);		
		noticeTextView = (TextView)this.findViewById(R.id.menu_module_item_notice);
		backgroundView = this.findViewById(R.id.menu_module_item_view_bg) ; 
	}
	
	public void setImageType(int imageType){
		this.imageType = imageType;
	}
	
	public void setItemName(int id) {
		nameTextView.setText(context.getString(id));
	}
	
	public void setItemName(CharSequence name) {
		nameTextView.setText(name);
	}
	
	/**
	 * Enabling only resets the text colours. An image switch dimmed to off keeps that image until
	 * setSwitch is called again.
	 */
	public void setItemTouchAble(boolean touchable) {
		itemTouchable = touchable;
		if (touchable) {
			nameTextView.setTextColor(context.getResources().getColor(R.color.menu_setting_ok));
			switchTextView.setTextColor(context.getResources().getColor(R.color.menu_setting_ok));
		} else {
			nameTextView.setTextColor(context.getResources().getColor(R.color.menu_setting_no));
			if(switchType == 1){
				switchTextView.setTextColor(context.getResources().getColor(R.color.menu_setting_no));
			}else if(switchType == 2){
				setSwitchImg(false);
			}
		}
	}
	
	public void setItemViewListener(ActionListener listener) {
		// The handler reads itemListener when the click happens, so assigning the field after
		// registering still takes effect. Clicks are ignored while the row is not touchable.
		itemView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemListener != null && itemTouchable)
					itemListener.onAction();
			}
		});
		itemListener = listener;
	}
	
	public static interface ActionListener {
		public void onAction();
	}

	/**
	 * Nothing in this class hides the notice again once it has been shown.
	 */
	public void setNoticeTextView(String notice) {
		noticeTextView.setVisibility(View.VISIBLE);
		noticeTextView.setText(notice);
	}
	
	/**
	 * When switchType is 0, no view is updated.
	 */
	public void setSwitch(boolean isOpen) {
		if (itemTouchable) {
			if (switchType == 1) {
				setSwitchText(isOpen);
			} else if(switchType == 2) {
				setSwitchImg(isOpen);
			}
		} else {
			// A row that can't be touched always shows off, whatever isOpen is.
			if (switchType == 1) {
				setSwitchText(false);
			} else if(switchType == 2) {
				setSwitchImg(false);
			}
		}
	}
	
	public void setSwitchListener(ActionListener listener) {
		// As with the item listener, the switch listener is read at click time and checked against
		// itemTouchable.
		switchContainer.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (switchListener != null && itemTouchable) {
					switchListener.onAction();
				}
			}
		});
		switchListener = listener;
	}
	
	public void setTextType(int textType){
		this.textType = textType;
	}
	
}
