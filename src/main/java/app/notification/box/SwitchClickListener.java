/*
 * Handles a tap on a notification box app row by flipping that row's interception rule. It reaches
 * the rule through the item's SwitchClickState listener and updates the repository's store. It
 * then queues a save task on the main handler and posts ResultsChangedEvent plus a
 * GuideResultEvent carrying the new state for bus subscribers.
 */
package app.notification.box;

import android.view.View;

import app.notification.box.data.InterceptRuleSaveTask;
import app.notification.box.data.NotificationInterceptRule;
import clean.events.GuideResultEvent;
import clean.events.ResultsChangedEvent;
import app.notification.box.view.SwitchClickState;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.main.notification.notificationbox.CommonStyleItemWithIconNameSwitch;

public class SwitchClickListener implements View.OnClickListener
{
    public final CommonStyleItemWithIconNameSwitch switchItem;

    public SwitchClickListener(CommonStyleItemWithIconNameSwitch switchItem)
    {
        this.switchItem = switchItem;
    }

    @Override
    public void onClick(View v) {
        CommonStyleItemWithIconNameSwitch.SwitchClickListener listener = switchItem.switchClickListener;

        // A row with no listener attached ignores the tap, and nothing is changed.
        if (listener == null) {
            return;
        }

        // The cast assumes the listener is a SwitchClickState; any other implementation throws
        // ClassCastException here.
        SwitchClickState state = (SwitchClickState)listener;
        // 翻转拦截状态
        state.holder.rule.intercepted = !state.holder.rule.intercepted;
        app.notification.box.data.NotificationBoxManager repository = NotificationBoxManager.getInstance(state.owner.context).repository;
        NotificationInterceptRule rule = state.holder.rule;
        // The store is told about the flipped rule now, while InterceptRuleSaveTask runs later,
        // when the main handler reaches it.
        repository.store.toggleIntercept(rule);
        InterceptRuleSaveTask saveTask = new InterceptRuleSaveTask(repository, rule);
        CleanApplication.mainHandler.post(saveTask);
        ResultsChangedEvent event = new ResultsChangedEvent();
        CleanApplication.eventBus.post(event);
        // Carries the rule's intercepted value as read after the flip.
        CleanApplication.eventBus.post(new GuideResultEvent(state.holder.rule.intercepted));
    }
}
