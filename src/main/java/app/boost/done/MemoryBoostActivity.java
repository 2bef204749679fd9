/*
 * Runs the memory boost screen. A process panel shows the apps being boosted, with a count and the
 * freed size, next to an animation scene, and a done panel then shows the total. setData registers
 * every event listener and stores the process list; an unscanned list is replaced later by the one
 * an ItemBuffer event delivers. tryStartBoost starts the boost only after prepareItems has set
 * dataReady and the scene has called onSceneStart, and it does so at most once. Each
 * ListenerHolder event adds one app to the totals, and an ItemList event calls finishBoost, which
 * is guarded to run once.
 */
package app.boost.done;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.ad.event.AdLoadEvent;
import app.ad.event.AdShowEvent;
import app.ad.event.AdSkipEvent;
import app.ad.model.TypedAdModel;
import app.ads.events.load.ItemBuffer;
import app.ads.events.load.ItemList;
import app.ads.events.load.ListenerHolder;
import app.ads.events.load.ListenerStub;
import app.ads.events.load.ReportStub;
import app.ads.fullpage.BoostTask;
import app.anim.scene.AnimController;
import app.anim.scene.AnimListener;
import app.boost.BoostManager;
import app.boost.BoostMode;
import app.boost.BoostProtector;
import app.boost.done.effect.EffectColors;
import app.boost.done.effect.EffectScene;
import app.boost.done.effect.PostShardTask;
import app.boost.done.effect.ProgressTask;
import app.boost.done.effect.StartStateTask;
import app.data.DataStore;
import app.event.bus.AsyncEventListener;
import app.event.bus.EventRegistry;
import app.event.bus.MainThreadEventListener;
import app.model.flags.EmptyStubB;
import app.model.flags.EmptyStubC;
import app.stats.SessionTracker;
import app.stats.SpeedStatsTracker;
import app.ui.base2.ViewWrapper;
import app.ui.common.TitleBarHelper;
import app.ui.expandlist.RunningAppInfo;
import app.storage2.AppUtils;
import app.storage2.StorageUtil;
import app.storage2.size.FormattedSize;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;

import java.util.List;

public class MemoryBoostActivity extends ViewWrapper implements AnimListener, BoostDoneHolder.BoostDoneListener {
    public final SessionTracker scheduler = new SessionTracker(1);

    /**
     * Both trackers are started in finishBoost; this one also receives reportStop calls from the
     * ReportStub and AdLoadEvent listeners.
     */
    public final SpeedStatsTracker progressHelper = new SpeedStatsTracker();

    /**
     * Collects the listeners below when setData registers them, so none of them receives events
     * before that call.
     */
    public final EventRegistry eventRegistry = new EventRegistry();

    /**
     * Registered for ListenerStub events, but its handler does nothing with them.
     */
    public final MainThreadEventListener<ListenerStub> scanDoneListener = new MainThreadEventListener<ListenerStub>() {
        @Override public void onEventMainThread(ListenerStub event) {} };

    public final MainThreadEventListener<ReportStub> clearListener = new MainThreadEventListener<ReportStub>() {
        @Override public void onEventMainThread(ReportStub event) {
            progressHelper.reportStop(1);
        }
    };

    public final MainThreadEventListener<AdLoadEvent> boostListener = new MainThreadEventListener<AdLoadEvent>() {
        @Override public void onEventMainThread(AdLoadEvent event) {
            progressHelper.reportStop(2);
        }
    };

    public BoostTask boostController;

    public List<RunningAppInfo> processes;

    /**
     * Running sum of app.memory, passed to StorageUtil.formatKilobytes for display; a value of 0
     * at finish selects the boosted_to_optimus_tips string instead of a size.
     */
    public long freedSize;

    /**
     * Number of apps handled so far, shown by updateStatus as boostedCount/processes.size().
     */
    public int boostedCount;

    public Context appContext;

    /**
     * True when the list came from an earlier scan. In that case setData prepares the list at once
     * and the ItemBuffer listener ignores later lists.
     */
    public boolean scanned;

    public final MainThreadEventListener<AdSkipEvent> colorListener = new MainThreadEventListener<AdSkipEvent>() {
        @Override public void onEventMainThread(AdSkipEvent event) {
            if (titleBar != null) {
                titleBar.setBackgroundColor(EffectColors.accentColor);
            }
        }
    };

    public final MainThreadEventListener<EmptyStubC> hideListener = new MainThreadEventListener<EmptyStubC>() {
        @Override public void onEventMainThread(EmptyStubC event) {
            // The process layout keeps its space.
            processView.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * dataReady, animationDone and finished are the three gates of tryStartBoost. prepareItems
     * sets the first, onSceneStart sets the second, and the third keeps the boost from starting
     * twice.
     */
    public boolean dataReady = false;

    public boolean animationDone = false;

    public boolean finished = false;

    /**
     * Handled off the main thread, so the icon lookup in loadScanIcon runs there; only the
     * finished drawable is posted to the scene.
     */
    public final AsyncEventListener<ListenerHolder> iconLoader = new AsyncEventListener<ListenerHolder>() {
        @Override public void onEventAsync(ListenerHolder event) {
            MemoryBoostActivity.this.loadScanIcon(event.listener);
        }
    };

    /**
     * Makes updateStatus show boosting_power_tips instead of boosting_tips.
     */
    public boolean showPowerTips = false;

    /**
     * True when at least one process is not whitelisted. The first per-app setData call afterwards
     * clears it and schedules the scene to resume running.
     */
    public boolean pendingStart = false;

    public final MainThreadEventListener<ListenerHolder> dataLoadedListener = new MainThreadEventListener<ListenerHolder>() {
        @Override public void onEventMainThread(ListenerHolder event) {
            MemoryBoostActivity.this.setData(event.listener);
        }
    };

    public EffectScene animScene;

    public AnimController animView;

    public BoostDoneHolder doneView;

    public BoostProcessHolder processView;

    /**
     * Keeps the done panel's entrance animation to a single run, however many EmptyStubB events
     * arrive.
     */
    public boolean inflated = false;

    public CommonTitle titleBar;

    public final MainThreadEventListener<EmptyStubB> resultListener = new MainThreadEventListener<EmptyStubB>() {
        @Override public void onEventMainThread(EmptyStubB event) {
            MemoryBoostActivity.this.inflate();
        }
    };

    public long startTime;

    /**
     * Guards finishBoost, which is reached both from tryStartBoost with an empty list and from the
     * ItemList event.
     */
    public boolean completed = false;

    public final MainThreadEventListener<ItemList> finishListener = new MainThreadEventListener<ItemList>() {
        @Override public void onEventMainThread(ItemList event) {
            MemoryBoostActivity.this.finishBoost();
            BoostProtector protector = BoostProtector.getInstance();
            // recordBoost receives freedSize after finishBoost has already used it for the result
            // text.
            protector.recordBoost(MemoryBoostActivity.this.freedSize);
            protector.markChecked();
        }
    };

    public final MainThreadEventListener<ItemBuffer> appListListener = new MainThreadEventListener<ItemBuffer>() {
        @Override public void onEventMainThread(ItemBuffer event) {
            MemoryBoostActivity activity = MemoryBoostActivity.this;
            // A list delivered here replaces processes and is prepared before the start check,
            // unless the list was scanned before setData.
            if (!activity.scanned) {
                activity.processes = event.items;
                activity.prepareItems();
                List<RunningAppInfo> processList = MemoryBoostActivity.this.processes;
                // Progress is drawn only for a non-empty list, but tryStartBoost still runs, so an
                // empty list leads straight to finishBoost.
                if (processList.size() > 0) {
                    MemoryBoostActivity.this.updateProgress();
                    MemoryBoostActivity.this.updateStatus();
                }
                MemoryBoostActivity.this.tryStartBoost();
            }
        }
    };

    /**
     * Shows the finished state of the animation scene together with the freed size.
     */
    class ShowResultTask implements Runnable {
        private final String text;

        private final boolean flag;

        ShowResultTask(String text, boolean flag) {
            this.text = text;
            this.flag = flag;
        }

        @Override public void run() {
            animScene.post(new StartStateTask(animScene));
            animScene.ensureLayer(text, flag);
            showFreedSize(text);
        }
    }

    public final MainThreadEventListener<AdShowEvent> shortcutListener = new MainThreadEventListener<AdShowEvent>() {
        @Override public void onEventMainThread(AdShowEvent event) {
            TitleBarHelper.applyTitleStyle(MemoryBoostActivity.this.titleBar);
        }
    };

    /**
     * Looks up the title bar, process panel, done panel and animation view in the given layout and
     * wires the scene to the animation view. No event listener is registered here; that happens in
     * setData.
     */
    public MemoryBoostActivity(Context context, View view) {
        this.appContext = context.getApplicationContext();
        this.animScene = new EffectScene(this.appContext);
        setContentView(view);
        this.titleBar = (CommonTitle) findViewById2(R.id.memory_boosting_title_layout);
        this.titleBar.hidePanel();
        this.titleBar.setTitleName(this.appContext.getString(R.string.boost_main_act_title));
        this.titleBar.showBackSignAnimated();
        this.titleBar.setBackIcon(R.drawable.common_title_back);
        this.processView = new BoostProcessHolder(findViewById2(R.id.memory_boosting_process_layout));
        this.doneView = new BoostDoneHolder(findViewById2(R.id.memory_boosting_done_layout), 2, 13);
        this.animView = (AnimController) findViewById2(R.id.memory_boosting_anim_view);
        this.animView.setAnimScene(this.animScene);
        // The process layout starts shown, the done layout hidden.
        this.processView.setVisibility(View.VISIBLE);
        this.doneView.setVisibility(View.INVISIBLE);
        // The done panel reports back through the BoostDoneListener methods on this object.
        this.doneView.callback = this;
        this.progressHelper.mode = 2;
    }

    /**
     * Called on each EmptyStubB event. It plays the done panel's entrance once and creates the
     * BoostTask once, so repeated calls add nothing.
     */
    private void inflate() {
        if (!this.inflated) {
            this.inflated = true;
            this.doneView.startEntranceAnimation();
        }
        if (this.boostController == null) {
            this.boostController = new BoostTask(this.appContext, this.contentView, new TypedAdModel(this.appContext, 2), 2, true);
        }
    }

    /**
     * Runs on the async listener's thread and posts a PostShardTask that carries the app's icon to
     * the scene.
     */
    private void loadScanIcon(RunningAppInfo app) {
        Drawable icon = AppUtils.getAppIcon(this.animScene, app.prefKey);
        this.animScene.post(new PostShardTask(this.animScene, icon));
    }

    /**
     * Per-app update: shows the app's label, adds its memory to freedSize, increments boostedCount
     * and refreshes both parts of the process panel.
     */
    private void setData(RunningAppInfo app) {
        this.processView.appNameText.setText(app.label);
        this.freedSize += app.memory;
        this.boostedCount++;
        updateProgress();
        updateStatus();
        if (this.pendingStart) {
            this.pendingStart = false;
            // Keep the boosting animation going for at least four seconds from the start.
            long duration = 4000L - (System.currentTimeMillis() - this.startTime);
            // If the first app arrives 1500 ms after startTime, the delay is 4000 - 1500 = 2500
            // ms; the scene then resumes and the power tips are shown.
            CleanApplication.postDelayed(new Runnable() {
                @Override public void run() {
                    animScene.setRunning(true);
                    showPowerTips = true;
                    updateStatus();
                }
            }, duration);
        }
    }

    /**
     * Resets both totals, then scans processes for a non-whitelisted app and stops at the first
     * one found. If one exists, the scene is paused and pendingStart waits for the first handled
     * app; if none does, including for an empty list, the power tips show at once. Either way
     * dataReady becomes true, which is what tryStartBoost, updateProgress and updateStatus wait
     * for.
     */
    public final void prepareItems() {
        boolean hasUnlocked = false;
        this.freedSize = 0L;
        this.boostedCount = 0;
        for (RunningAppInfo app : this.processes) {
            if (!BoostManager.instance.isWhitelisted(app)) {
                hasUnlocked = true;
                break;
            }
        }
        this.pendingStart = hasUnlocked;
        this.showPowerTips = false;

        if (this.pendingStart) {
            this.animScene.setRunning(false);
            this.showPowerTips = false;
        }
        else {
            this.showPowerTips = true;
        }
        this.dataReady = true;
    }

    /**
     * Called from onSceneStart and after an ItemBuffer list is prepared. A call that finds
     * dataReady or animationDone still false returns without effect, so a later call has to open
     * the gate. finished is set before any work, so only one call starts the boost.
     */
    public final void tryStartBoost() {
        if (!this.dataReady) return;

        if (!this.animationDone) return;

        if (this.finished) return;

        this.finished = true;

        List<RunningAppInfo> apps = this.processes;
        if (apps.size() > 0) {
            this.processView.setVisibility(View.VISIBLE);
            BoostMode mode = BoostManager.instance.createCurrentMode();
            // startTime feeds the four-second delay computed in setData(RunningAppInfo).
            this.startTime = System.currentTimeMillis();
            mode.boost(apps);
        }
        else {
            // With no processes nothing is boosted, and the done panel shows the result for
            // freedSize 0.
            finishBoost();
        }
    }

    /**
     * Registers all eleven listeners, stores the list and makes this object the scene's listener,
     * so that onSceneStart can arrive. A scanned list is prepared at once. Otherwise dataReady
     * stays false, and the panels show their not-ready state until an ItemBuffer event brings a
     * list.
     */
    public void setData(List<RunningAppInfo> list, boolean scanned) {
        EventRegistry registry = this.eventRegistry;
        registry.registerAll(this.dataLoadedListener, this.scanDoneListener, this.finishListener,
                this.iconLoader, this.hideListener, this.resultListener, this.colorListener, this.clearListener, this.boostListener,
                this.appListListener, this.shortcutListener);

        this.scanned = scanned;
        this.processes = list;
        this.animScene.listener = this;
        if (scanned) {
            prepareItems();
        }
        updateProgress();
        updateStatus();
    }

    /**
     * Hides the panel content before dataReady; afterwards it formats freedSize with
     * StorageUtil.formatKilobytes and binds it.
     */
    public final void updateProgress() {
        if (this.dataReady) {
            this.processView.setContentVisible(true);
            FormattedSize size = StorageUtil.formatKilobytes(this.freedSize);
            this.processView.bindRamInfo(size);
        }
        else {
            this.processView.setContentVisible(false);
        }
    }

    /**
     * Shows handled/total (for example 3/10 after three of ten apps) both as text and as a
     * ProgressTask posted to the scene. It also shows the tip string chosen by showPowerTips with
     * a space appended. Before dataReady it hides the content and shows
     * power_boost_shortcut_init_boost instead.
     */
    public final void updateStatus() {
        StringBuilder builder;
        CharSequence text;
        Context context = CleanApplication.getAppContext();
        if (this.dataReady) {
            this.processView.setContentVisible(true);
            StringBuffer buffer = new StringBuffer();
            buffer = buffer.append(this.boostedCount);
            buffer = buffer.append("/");
            buffer = buffer.append(this.processes.size());
            this.processView.progressText.setText(buffer.toString());
            this.animScene.post(new ProgressTask(this.animScene, this.boostedCount, this.processes.size()));
            if (this.showPowerTips) {
                StringBuilder formatBuilder = new StringBuilder();
                text = context.getText(R.string.boosting_power_tips);
                builder = formatBuilder.append((Object) text).append(" ");
                this.processView.tipsText.setText(builder.toString());
            }
            else {
                StringBuilder formatBuilder = new StringBuilder();
                text = context.getText(R.string.boosting_tips);
                builder = formatBuilder.append((Object) text).append(" ");
                this.processView.tipsText.setText(builder.toString());
            }
        }
        else {
            this.processView.setContentVisible(false);
            this.processView.tipsText.setText(context.getText(R.string.power_boost_shortcut_init_boost));
        }
    }

    /**
     * Called by the scene after setData has made this object its listener. It opens the animation
     * gate and tries the boost start again.
     */
    @Override
    public void onSceneStart() {
        this.animationDone = true;
        tryStartBoost();
    }

    /**
     * The first call shows the done panel with its OK button disabled and builds the result text,
     * which is the formatted value followed directly by its unit. It writes that text to the scene
     * and the panel at once, posts ShowResultTask on the title bar, and starts both trackers.
     */
    public void finishBoost() {
        if (this.completed) {
            return;
        }
        this.completed = true;

        this.doneView.setVisibility(View.VISIBLE);
        this.doneView.disableOkButton();
        this.doneView.contentView.requestLayout();

        long size = this.freedSize;
        // When nothing was freed, this flag selects the boosted_to_optimus_tips string and is also
        // passed to ensureLayer.
        boolean nothing = size == 0;

        String text;
        if (nothing) {
            text = this.appContext.getString(R.string.boosted_to_optimus_tips);
        }
        else {
            FormattedSize totalSize = StorageUtil.formatKilobytes(size);
            text = totalSize.value + totalSize.unit.toString();
        }

        this.animScene.ensureLayer(text, nothing);
        showFreedSize(text);

        // ShowResultTask runs 100 ms later. It repeats ensureLayer and showFreedSize and also
        // posts the scene's StartStateTask.
        this.titleBar.postDelayed(new ShowResultTask(text, nothing), 100L);

        this.scheduler.start();
        this.progressHelper.start();
    }

    public final void showFreedSize(String text) {
        this.doneView.sizeText.setText(text);
        // The text is also stored in DataStore under key_finish_page_size_text, and each call
        // writes it again.
        DataStore.put("key_finish_page_size_text", text);
        this.doneView.setTipsText(this.appContext.getString(R.string.app_manager_freed));
    }

    @Override
    public void onSceneStop() {}
}
