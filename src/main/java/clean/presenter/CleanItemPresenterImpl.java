/*
 * Keeps the notification-box items the settings page shows in step with bus events. A TitleHolder
 * adds an item for a package, and a KeyHolder removes one. A RefreshEvent inverts every item's
 * interception and saves the rules, and a GuideResultEvent records an analytics event. Each
 * handler that changes something ends with the controller's refresh. ItemComparator orders items
 * so intercepted ones come last, then by label.
 */
package clean.presenter;

import android.content.Context;

import app.ads.events.load.KeyHolder;
import app.ads.events.load.TitleHolder;
import app.notification.box.NotificationBoxManager;
import clean.controller.CleanController;
import clean.events.GuideResultEvent;
import clean.events.RefreshEvent;
import clean.events.ResultsChangedEvent;
import app.notification.box.view.NotificationBoxItem;
import app.notification.box.data.InterceptRuleBatchSaveTask;
import app.notification.box.data.NotificationInterceptRule;
import app.stats.Analytics;
import app.storage2.AppUtils;

import com.pelmezo.cleanmst.CleanApplication;

import java.util.ArrayList;
import java.util.Comparator;

public class CleanItemPresenterImpl implements CleanItemPresenter {
    public CleanController callback;
    /**
     * context
     */
    public Context context;

    public CleanItemPresenterImpl(Context context, CleanController callback) {
        this.context = context;
        this.callback = callback;
        CleanApplication.eventBus.register(this);
    }

    public void onEventMainThread(TitleHolder event) {
        // The repository's isAllowed answer becomes the rule's intercepted flag, and the title is
        // used as the package name.
        Boolean intercepted = NotificationBoxManager.getInstance(CleanApplication.getAppContext()).repository.isAllowed(event.title);
        NotificationInterceptRule r = new NotificationInterceptRule();
        r.packageName = event.title;
        r.intercepted = intercepted;
        NotificationBoxItem item = new NotificationBoxItem(r);
        item.label = AppUtils.getAppLabel(context, event.title);
        // No existing entry is checked, so the same title arriving twice gives two items.
        items.add(item);
        callback.refresh();
    }

    public void onEventMainThread(KeyHolder event) {
        // Only the first item whose package name equals the key is removed, and refresh runs only
        // when one matched.
        if (items == null || items.size() < 1) {
            return;
        }

        NotificationBoxItem item = null;

        for (NotificationBoxItem i : items) {
            if (i.rule.packageName.equals(event.key)) {
                item = i;
                break;
            }
        }
        if (item != null) {
            items.remove(item);
            callback.refresh();
        }
    }

    public void onEventMainThread(RefreshEvent event) {
        ArrayList<NotificationInterceptRule> rules = new ArrayList<NotificationInterceptRule>();
        for (NotificationBoxItem item : items) {
            // Each flag is inverted rather than set, so two RefreshEvents in a row restore the
            // original state.
            item.rule.intercepted = !item.rule.intercepted;
            rules.add(item.rule);
        }
        app.notification.box.data.NotificationBoxManager store = NotificationBoxManager.getInstance(CleanApplication.getAppContext()).repository;
        // The store toggles the rules at once. The batch save runs later, when
        // CleanApplication.handler processes the posted task. An empty list still goes through
        // both and still posts ResultsChangedEvent.
        store.store.toggleInterceptAll(rules);
        InterceptRuleBatchSaveTask task = new InterceptRuleBatchSaveTask(store, rules);
        CleanApplication.handler.post(task);

        ResultsChangedEvent bus = new ResultsChangedEvent();
        CleanApplication.eventBus.post(bus);
        callback.refresh();
    }

    public void onEventMainThread(GuideResultEvent event) {
        callback.refresh();
        Analytics.onEvent("notify_individual_cli", event.granted ? "2" : "1");
    }

    /**
     * ArrayList in insertion order: TitleHolder appends, KeyHolder removes and RefreshEvent flips
     * flags in place.
     */
    public ArrayList<NotificationBoxItem> items = new ArrayList<NotificationBoxItem>();

    /**
     * Raw Comparator whose arguments must be NotificationBoxItem, or the casts throw
     * ClassCastException.
     */
    public class ItemComparator implements Comparator {
        public int first = 0;
        public int second = 0;

        @Override
        public int compare(Object item1, Object item2) {
            NotificationBoxItem item1_local = (NotificationBoxItem) item1;
            NotificationBoxItem item2_local = (NotificationBoxItem) item2;

            // Reset on every call so no score carries over from a previous comparison.
            first = 0;
            second = 0;

            // Interception weighs 1000 against the label's 1, so an intercepted item always scores
            // higher than one that is not.
            if (item1_local.rule.intercepted == true) {
                first = 1000;
            }

            if (item2_local.rule.intercepted == true) {
                second = 1000;
            }

            int result = item1_local.label.compareTo(item2_local.label);
            if (result > 0) {
                first++;
            } else if (result < 0) {
                second++;
            }
            // Example: item1 intercepted with label "B" and item2 not with label "A" gives first
            // 1001 and second 0, so 1 is returned and item1 sorts later.
            return first > second ? 1 : (first == second ? 0 : -1);
        }
    }

}
