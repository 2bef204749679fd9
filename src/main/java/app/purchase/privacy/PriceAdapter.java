/*
 * Shows purchase price options as a horizontal list and tracks which one is selected. The
 * constructor reports each option's display and picks the last option flagged checked as the start
 * selection, or index 0 if none is. It then calls onItemSelected and sets up the RecyclerView's
 * layout manager, spacing and adapter itself. A click reads the item's position back from its view
 * tag, updates selectedIndex, rebinds every item so only the selected card is highlighted, and
 * calls onItemSelected again.
 */
package app.purchase.privacy;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import app.core.config.PurchaseButtonInfo;
import app.lifecycle.AppRuntime;
import c.g.a.ui.model.StartType;
import app.util.AppUtils;

import com.pelmezo.cleanmst.ext.widget.SubPriceWidget;

import java.util.List;

public abstract class PriceAdapter extends RecyclerView.Adapter<SubPriceWidget.SubPriceItemHolder> implements View.OnClickListener {

    public List<PurchaseButtonInfo> items;
    /**
     * Index into items of the highlighted option; it stays 0 when no option is checked.
     */
    public int selectedIndex = 0;

    public abstract void onItemSelected(PurchaseButtonInfo item);

    public PriceAdapter(List<PurchaseButtonInfo> items, RecyclerView recyclerView, StartType tracker) {
        // If several options are checked, the last one wins: flags [false, true, true] give
        // selectedIndex 2.
        for (int i = 0; i < items.size(); i++) {
            PurchaseButtonInfo button = items.get(i);
            AppUtils.reportDisplay(button.id, tracker);
            if (button.checked) {
                selectedIndex = i;
            }
        }
        this.items = items;
        // This runs inside the constructor, before the adapter is attached and before any subclass
        // fields are initialised, so overrides must rely only on state that already exists.
        onItemSelected(getSelectedItem());

        recyclerView.setLayoutManager(new LinearLayoutManager(
                AppRuntime.context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int offset;
                // The first card gets 15dp on its left, the last gets 9dp left and 15dp right, and
                // the others 9dp left. That gives 9dp gaps between cards and 15dp at both ends; a
                // single card only takes the first branch, so it gets no right margin.
                if (position == 0) {
                    offset = (int) AppUtils.dpToPixel(15);
                    outRect.left = offset;
                } else if (position == items.size() - 1) {
                    outRect.left = (int) AppUtils.dpToPixel(9);
                    outRect.right = (int) AppUtils.dpToPixel(15);
                } else {
                    offset = (int) AppUtils.dpToPixel(9);
                    outRect.left = offset;
                }
            }
        });
        recyclerView.setAdapter(this);

        // Scrolls so the initially selected option is in view.
        try {
            recyclerView.scrollToPosition(selectedIndex);
        } catch (Exception ignored) {}
    }

    @Override
    public void onClick(View v) {
        try {
            PriceAdapter adapter = this;
            Object tag = v.getTag();
            // The tag is the position string set in onBindViewHolder; a missing or non-numeric tag
            // throws here, before selectedIndex is touched.
            int index = Integer.parseInt(tag.toString());
            adapter.selectedIndex = index;
            // A full rebind is needed because both the old and the new selected card change
            // background.
            adapter.notifyDataSetChanged();
            adapter.onItemSelected(adapter.getSelectedItem());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public SubPriceWidget.SubPriceItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubPriceWidget.SubPriceItemHolder(parent);
    }

    /** The item view carries its index as its tag, which onClick reads back. */
    @Override
    public void onBindViewHolder(SubPriceWidget.SubPriceItemHolder holder, int position) {
        PurchaseButtonInfo item = items.get(position);
        SubPriceWidget widget = (SubPriceWidget) holder.itemView;
        widget.bindText(widget.tags, item.timeLimitLabel);
        widget.bindText(widget.priceTop, item.period);
        widget.bindText(widget.price, item.currentPrice);
        widget.bindText(widget.priceBottom, item.originalPrice);
        widget.bindText(widget.bottomTags, item.everyDayPrice);
        // The selected card gets its own background colour and the others are opaque white, so
        // colours are always recomputed on every bind.
        widget.setCardBackgroundColor(position == selectedIndex ? 0xFFFFE0B2 : 0xFFFFFFFF);
        widget.setTag(String.valueOf(position));
        widget.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        List<PurchaseButtonInfo> list = this.items;
        // A null list shows as an empty list.
        return list == null ? 0 : list.size();
    }

    /**
     * Returns null only when items is null; otherwise selectedIndex must be inside the list.
     */
    public PurchaseButtonInfo getSelectedItem() {
        if (this.items == null) {
            return null;
        }
        return this.items.get(this.selectedIndex);
    }
}
