/*
 * A horizontally scrolling trail of path segments, each a BreadcrumbItem labeled with the last
 * component of its path. The items list mirrors contentLayout's children in the same order; push,
 * addItem, pop and clicks keep the two in step and then call updateSelection so only the last item
 * is selected. Clicking an item notifies the listener with its path and then removes every item
 * after it. contentLayout comes from onFinishInflate, so items can be added only after inflation.
 */
package com.pelmezo.cleanmst.core.common.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmezo.cleanmst.R;

import java.util.LinkedList;
import java.util.List;

public class BreadcrumbNavigation extends HorizontalScrollView implements View.OnClickListener {
    public LinearLayout contentLayout;
    public OnBreadcrumbClickListener breadcrumbListener;
    public LinkedList<BreadcrumbItem> items = new LinkedList<>();
    public Context context;
    public LinearLayout.LayoutParams itemParams;

    public BreadcrumbNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setEnabled(false);
        itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * A trailing slash is dropped first: "/sdcard/Download/" becomes "/sdcard/Download", giving
     * "Download"; with no slash the whole string is returned, and "/" gives an empty label.
     */
    public final String extractName(String str) {
        int i = str.lastIndexOf("/");
        if (i == str.length() - 1) {
            str = str.substring(0, i);
            i = str.lastIndexOf("/");
        }
        return str.substring(i + 1, str.length());
    }

    /**
     * Only the last child is selected, marking the current level.
     */
    public final void updateSelection() {
        int i = 0;
        int itemCount = contentLayout.getChildCount();
        if (itemCount != 0) {
            while (i < itemCount) {
                int next = i + 1;
                View child = contentLayout.getChildAt(i);
                if (i == itemCount - 1) {
                    child.setSelected(true);
                } else {
                    child.setSelected(false);
                }
                i = next;
            }
        }
    }

    /**
     * Unlike push, hides the item's arrow and does not scroll to the end.
     */
    public void addItem(String str) {
        BreadcrumbItem item = new BreadcrumbItem(context, extractName(str), str);
        BreadcrumbItem item2 = item;
        item.arrow.setVisibility(GONE);
        items.add(item2);
        contentLayout.addView(item2, itemParams);
        updateSelection();
    }

    public void onClick(View view) {
        BreadcrumbItem item;
        View breadcrumbItem = view;
        BreadcrumbItem item2 = item = (BreadcrumbItem) breadcrumbItem;
        // The listener runs before trimming, so it still sees the full trail.
        if (breadcrumbListener != null) {
            breadcrumbListener.onBreadcrumbClick(item2, item2.path);
        }
        int count = items.size();
        int idx = items.indexOf(item2);
        // subList is a view onto items, so clearing it also removes those entries from the backing
        // list.
        List<BreadcrumbItem> deleteItems = items.subList(idx + 1, count);
        if (!deleteItems.isEmpty()) {
            for (BreadcrumbItem i : deleteItems) {
                contentLayout.removeView(i);
            }
            deleteItems.clear();
        }
        updateSelection();
    }

    public void onFinishInflate() {
        super.onFinishInflate();
        contentLayout = (LinearLayout) findViewById(R.id.content);
    }

    public void pop() {
        // The first item is never popped, so the root always stays.
        if (items.size() > 1) {
            BreadcrumbItem pop = items.pollLast();
            BreadcrumbItem item = pop;
            if (pop != null) {
                contentLayout.removeView(item);
            }
        }
        updateSelection();
    }

    public void push(String str) {
        BreadcrumbItem item = null;
        // A null or empty path is ignored.
        if (!TextUtils.isEmpty(str)) {
            item = new BreadcrumbItem(context, extractName(str), str);
        }
        BreadcrumbItem item2 = item;
        if (item2 != null) {
            items.add(item2);
            contentLayout.addView(item2, itemParams);
            updateSelection();
            // Posted so the scroll runs after the new child is laid out; 66 is View.FOCUS_RIGHT,
            // scrolling to the end.
            getHandler().post(new Runnable() {
                public void run() {
                    BreadcrumbNavigation.this.fullScroll(66);
                }
            });
        }
    }

    public void setOnBreadcrumbClickListener(OnBreadcrumbClickListener onBreadcrumbClickListener) {
        breadcrumbListener = onBreadcrumbClickListener;
    }

    public interface OnBreadcrumbClickListener {
        void onBreadcrumbClick(BreadcrumbNavigation.BreadcrumbItem breadcrumbItem, String str);
    }

    /**
     * Inner class so each item can register the enclosing navigation as its click listener.
     */
    public class BreadcrumbItem extends LinearLayout {
        public View arrow;
        public TextView label;
        public String name;
        public String path;

        public BreadcrumbItem(Context context, String name, String path) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.breadcrumb_item, this);
            this.path = path;
            this.name = name;
            this.label = (TextView) findViewById(R.id.item);
            this.arrow = findViewById(R.id.arrow);
            this.label.setText(name);
            setOnClickListener(BreadcrumbNavigation.this);
        }
    }
}
