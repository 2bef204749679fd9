/*
 * Shows the subscription screen inside a PurchaseActivity: a price list, a buy button whose text
 * and footer follow the selected price, an agreement checkbox with a clickable link, and the
 * activity's close button. config and tracker must be set before onViewCreated runs. The close
 * button can be hidden for clsBtnDelayShow seconds; it returns once the delay has passed and, when
 * clickBuyBtn is set, the buy button has also been pressed, whichever comes last. Buy presses are
 * refused with a toast while the agreement is unchecked. A global layout listener keeps the buy
 * button's top margin tied to the scroll view's height.
 */
package app.purchase.subscribe;

import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.core.config.PurchaseButtonInfo;
import app.core.config.PurchaseConfig;
import app.lifecycle.AppRuntime;
import c.g.a.ui.model.StartType;
import app.purchase.privacy.PriceAdapter;
import app.util.AppUtils;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.ext.PurchaseActivity;
import com.pelmezo.cleanmst.ext.widget.LockableNestedScrollView;
import com.pelmezo.cleanmst.functions.menu.activity.WebActivity;

public class SubscribeFragment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener {

    /**
     * The default is overwritten by config.serviceChecked in onViewCreated.
     */
    public boolean agreeChecked = true;
    /**
     * Set by a buy press made while the agreement is checked, and never reset.
     */
    public boolean agreeClicked;
    public PurchaseConfig config;
    public TextView nextButton;
    public TextView agreeTips;
    public ImageView agreeIcon;
    public TextView bottomService;
    public LockableNestedScrollView scrollView;
    public PriceAdapter priceAdapter;
    /**
     * The last measured scroll view height; it starts at 0, so the first non-zero layout
     * repositions the button.
     */
    public int lastLayoutHeight;
    public boolean delayElapsed;
    public StartType tracker;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subscribe_content, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        nextButton = view.findViewById(R.id.next);
        agreeTips = view.findViewById(R.id.agree_tips);
        agreeIcon = view.findViewById(R.id.agree_icon);
        bottomService = view.findViewById(R.id.bottom_service);
        scrollView = view.findViewById(R.id.scroll);
        // PriceAdapter's constructor calls onItemSelected at once, so nextButton and bottomService
        // must already be found here.
        priceAdapter = new PriceAdapter(config.buttons, (RecyclerView) view.findViewById(R.id.recycle), tracker) {
            @Override
            public void onItemSelected(PurchaseButtonInfo item) {
                nextButton.setText(item.buyBtnTitle);
                String bottom = item.bottomAgreementContent;
                // An empty or null footer text falls back to the default string resource.
                if (TextUtils.isEmpty(bottom)) {
                    bottomService.setText(R.string.sub_bottom_tips);
                } else {
                    bottomService.setText(bottom);
                }
            }
        };

        nextButton.setOnClickListener(this);
        SpannableString spanStr = new SpannableString(getString(R.string.sub_checked_tips));
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String duplicatedUserProtocolUrl = "http://api.service.example/clean-thunder" + "/agree/MemberAgree.html";
                WebActivity.openUrl(getActivity(), duplicatedUserProtocolUrl);
            }
        };
        // sub_checked_tips must contain this marker: the link, underline and white colour cover
        // its six characters, and a missing marker gives -1, which makes setSpan throw.
        int startIndex = spanStr.toString().indexOf("《会员协议》");
        spanStr.setSpan(clickSpan, startIndex, startIndex + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new UnderlineSpan(), startIndex, startIndex + 6,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(Color.WHITE),
                startIndex, startIndex + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreeTips.setText(spanStr);
        // ClickableSpan only receives taps when the TextView has a LinkMovementMethod.
        agreeTips.setMovementMethod(LinkMovementMethod.getInstance());
        agreeTips.setHintTextColor(Color.TRANSPARENT);

        agreeIcon.setOnClickListener(this);

        // INVISIBLE keeps the footer's space in the layout while scrolling is locked.
        if (!config.showBottomAgreement) {
            bottomService.setVisibility(View.INVISIBLE);
            scrollView.setScrollable(false);
        }

        agreeChecked = config.serviceChecked;
        agreeIcon.setImageResource(agreeChecked ? R.drawable.sub_checked : R.drawable.sub_checked_normal);

        PurchaseActivity activity = (PurchaseActivity) getActivity();
        activity.closeButton.setAlpha(config.clsBtnAlpha);
        if (config.clsBtnDelayShow > 0) {
            activity.closeButton.setVisibility(View.INVISIBLE);
            // The delay is in seconds, so 3 becomes a 3000 ms post.
            AppRuntime.postToBackgroundDelayed(new SubscribeDelayTask(this), config.clsBtnDelayShow * 1000);
        }

        // The listener stays registered and fires on every layout pass; onGlobalLayout filters out
        // unchanged heights.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public final void showNextButton() {
        // With clickBuyBtn set, the close button stays hidden until the user has pressed buy.
        if (config.clickBuyBtn && !agreeClicked) {
            return;
        }
        ((PurchaseActivity) getActivity()).closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == nextButton) {
            if (!agreeChecked) {
                Toast.makeText(getContext(), R.string.sub_not_agree, Toast.LENGTH_SHORT).show();
                return;
            }
            agreeClicked = true;
            // If the delay is already over, this press is what reveals the close button; otherwise
            // SubscribeDelayTask does it later.
            if (delayElapsed) {
                showNextButton();
            }

            PurchaseButtonInfo info = priceAdapter.getSelectedItem();
            ((PurchaseActivity) getActivity()).startSubscribe(info.id, info.showCountdownTips);
        } else if (v == agreeIcon) {
            // Toggling only flips the flag and icon; the buy button checks the flag on its next
            // press.
            agreeChecked = !agreeChecked;
            agreeIcon.setImageResource(agreeChecked ? R.drawable.sub_checked : R.drawable.sub_checked_normal);
        }
    }

    @Override
    public void onGlobalLayout() {
        int h = scrollView.getMeasuredHeight();
        // Returning early on an unchanged height stops setLayoutParams from starting another
        // layout pass each time.
        if (lastLayoutHeight == h) {
            return;
        }

        lastLayoutHeight = h;
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) nextButton.getLayoutParams();
        // A height of 800px with 120dp worth 240px at density 2 gives a top margin of 560px.
        params.topMargin = (int) (lastLayoutHeight - AppUtils.dpToPixel(120));
        nextButton.setLayoutParams(params);
    }
}
