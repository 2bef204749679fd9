/*
 * A card showing one subscription price option. After inflation it holds five text views, and
 * price_bottom is drawn with a strikethrough. bindText fills one of them or hides it when the text
 * is empty. SubPriceItemHolder inflates the adapter item layout for a RecyclerView without
 * attaching it to the parent.
 */
package com.pelmezo.cleanmst.ext.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.design.card.MaterialCardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmezo.cleanmst.R;

public class SubPriceWidget extends MaterialCardView {
  public TextView priceTop;
  public TextView price;
  public TextView tags;
  public TextView priceBottom;
  public TextView bottomTags;

  public SubPriceWidget(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  public final void bindText(TextView textView, String text) {
    if (TextUtils.isEmpty(text)) {
      // Empty or null text hides the view. tags becomes INVISIBLE so it keeps its space and the
      // layout around it does not shift; every other field becomes GONE.
      textView.setVisibility(tags == textView ? View.INVISIBLE : View.GONE);
    } else {
      textView.setVisibility(View.VISIBLE);
      textView.setText(text);
    }
  }

  public void onFinishInflate() {
    super.onFinishInflate();

    priceTop = findViewById(R.id.price_top);
    price = findViewById(R.id.price);
    tags = findViewById(R.id.tags);
    priceBottom = findViewById(R.id.price_bottom);
    priceBottom.setPaintFlags(priceBottom.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    bottomTags = findViewById(R.id.bottom_tags);
  }

  public static class SubPriceItemHolder extends RecyclerView.ViewHolder {
    public SubPriceItemHolder(ViewGroup viewGroup) {
      // attachToRoot is false because RecyclerView attaches item views itself; the parent is
      // passed only so the item root's layout params are applied.
      super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_sub_price_item,
              viewGroup, false));
    }
  }
}
