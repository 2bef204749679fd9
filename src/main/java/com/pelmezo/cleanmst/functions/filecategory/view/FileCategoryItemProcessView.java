/*
 * A status panel for a file category list item. It inflates its own layout and switches between
 * loading, empty and hidden states through setProcess. It starts in the loading state, and its
 * empty message can be set from a string resource or from any character sequence.
 */
package com.pelmezo.cleanmst.functions.filecategory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.ui.view.ProgressWheel;

public class FileCategoryItemProcessView extends RelativeLayout {
  public ImageView emptyImage = null;
  
  public TextView emptyText = null;
  
  public TextView loadingText = null;
  
  public ProgressWheel loadingView = null;
  
  public FileCategoryItemProcessView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(getContext()).inflate(R.layout.fragment_filecategory_sec_list_item_process_view, this);
    this.loadingText = (TextView)findViewById(R.id.filecategory_sec_item_loading_text);
    this.loadingView = (ProgressWheel)findViewById(R.id.filecategory_sec_item_loading_view);
    this.emptyImage = (ImageView)findViewById(R.id.filecategory_sec_item_empty_image);
    this.emptyText = (TextView)findViewById(R.id.filecategory_sec_item_empty_text);
    // Starts in state 1, so the wheel and loading text show until the caller reports a result.
    setProcess(1);
  }
  
  public void setEmptyText(int resId) {
    this.emptyText.setText(resId);
  }
  
  public void setEmptyText(CharSequence text) {
    this.emptyText.setText(text);
  }
  
  /**
   * State 1 shows the loading text and wheel and hides the empty image and text. State 2 does the
   * reverse. State 3 hides the whole view. Any other value returns without changing anything.
   * States 1 and 2 both make the view visible again, so either one undoes state 3.
   */
  public void setProcess(int state) {
    switch (state) {
        default:
            return;
        case 1:
        this.loadingText.setVisibility(View.VISIBLE);
      this.loadingView.setVisibility(View.VISIBLE);
      this.emptyImage.setVisibility(View.GONE);
      this.emptyText.setVisibility(View.GONE);
      setVisibility(View.VISIBLE);
      return;
        case 2:
            this.loadingText.setVisibility(View.GONE);
      this.loadingView.setVisibility(View.GONE);
      this.emptyImage.setVisibility(View.VISIBLE);
      this.emptyText.setVisibility(View.VISIBLE);
      setVisibility(View.VISIBLE);
      return;
        case 3:
        setVisibility(View.GONE);
      return;
    } 
  }
}
