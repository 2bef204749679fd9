/*
 * Drives the junk-clean screen. It builds the header cover, the title bar, the expandable list and
 * the clean button, then asks for external storage write permission. Once that permission is
 * granted it registers on the application event bus and has the presenter start a scan.
 * Main-thread events then refresh the list and header text. When every required ProgressDoneEvent
 * reports done, the presenter's groups are filled from the clean service, selected and expanded,
 * or the done screen opens if nothing was found. The clean button needs a subscription and
 * otherwise goes through the purchase screen; a finished-clean or finished-animation event removes
 * the fragment and finishes the activity.
 */
package app.clean.list;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;
import com.pelmezo.cleanmst.core.common.ui.ProcessRoundButton;
import com.pelmezo.cleanmst.core.common.ui.floatlistview.FloatingGroupExpandableListView;
import com.pelmezo.cleanmst.ext.PurchaseActivity;
import com.pelmezo.cleanmst.functions.clean.activity.CleanDoneActivity;
import com.pelmezo.cleanmst.functions.clean.activity.CleanIgnoreActivity;
import com.pelmezo.cleanmst.ui.view.FloatTitleScrollView;
import com.pelmezo.cleanmst.ui.view.GroupSelectBox;
import com.pelmezo.cleanmst.ui.view.list.ListCoverView;

import app.util.AppUtils;
import app.ui.base2.TitleAlphaListener;
import app.ui.base2.TitleHideListener;
import app.config.AppConfig;
import app.event.bus.MainThreadEventListener;
import app.ui.fragment.ContentFragment;
import app.ui.floatlist.listeners.GroupStateAdapter;
import app.clean.main.core.task.BackgroundTask;
import app.clean.main.CleanEventListener;
import app.ad.event.AdRewardEvent;
import memory.boost.accessibility.BoostAccessibilityService;
import c.g.a.g.d.t.w.model.Hint;
import app.boost.done.anim.AnimFinishedEvent;
import cleanup.scan.events.CacheSource;
import cleaner.main.app.functions.clean.event.CleanFinishedEvent;
import cleanup.scan.events.CleanTaskState;
import cleanup.scan.events.CpuStats;
import cleanup.scan.events.JunkCategory;
import cleanup.scan.events.ProgressDoneEvent;
import cleanup.scan.events.ScanDoneEvent;
import cleanup.scan.events.ScanNoteState;
import cleanup.scan.events.SingleAppCacheScanDoneEvent;
import cleaner.main.app.functions.clean.event.StartCleanEvent;
import app.clean.view.CleanHeaderPage;
import app.cache.model.AppCacheEntry;
import app.cache.model.ItemGroup;
import app.clean.event.CacheCleanListener;
import app.clean.event.CleanMainPresenter;
import app.clean.event.ListCoverTimer;
import app.clean.event.TaskAdapter;
import c.g.a.g.f.scan.CleanResultListener;
import c.g.a.g.f.scan.CleanService;
import app.clean.scan.engine.CleanEngine;
import app.ui.common.DelayedReadyFlag;
import app.startup.util.AutoStartUtil;
import app.report.ReportHelper;
import c.g.a.ui.model.StartType;
import app.stats.Analytics;
import app.storage2.StorageUtil;
import app.clean.main.util.image.ImageLoader2;
import app.billing.BillingManager;
import app.stats.event.StatEvent;
import app.stats.event.TimeInfo;

import java.util.List;

public class CleanMainFragment extends ContentFragment implements CleanMainCallback,
      CommonTitle.OnBackListener, View.OnClickListener, CommonTitle.OnExtraListener {
   /**
    * Header helper whose scanning flag decides whether updateSelectedText also swaps the
    * suggestion text.
    */
   public CleanHeaderPage scrollHelper;
   public ListCoverTimer listCover;
   public View rootView;
   public CommonTitle titleBar;
   /**
    * 当前dashboard的现实列表
    */
   public FloatingGroupExpandableListView listView;
   /**
    * Adapter over presenter.groups, so it must be notified after the presenter changes those
    * groups.
    */
   public CleanListAdapter listAdapter;

   public ProcessRoundButton cleanButton;

   /**
    * 處理底層邏輯和資料維護
    */
   public CleanMainPresenter presenter;

   /**
    * Set when the clean button is tapped without a subscription; onResume replays the click once
    * if a subscription exists by then, and clears the flag either way.
    */
   public boolean pendingPurchaseClick;
   /**
    * Set to true by any ScanNoteState event.
    */
   public boolean hasNote = false;
   /**
    * While its ready flag is false, back presses are swallowed; onResume calls schedule() on it,
    * and the 3000L delay is passed to it here.
    */
   public DelayedReadyFlag throttle = new DelayedReadyFlag(3000L);

   /**
    * 當手機掃描到有sd卡，所以會跑兩次掃描，造成sd卡的文字會先show但是卻會消失
    * true有進過sdcard的scan
    */
   public boolean sdCardDone = false;

   /**
    * Returning true consumes the back press while the throttle is not ready or a delete is
    * running; otherwise the fragment leaves the bus before deferring to the superclass.
    */
   @Override
   public boolean hasBackStackEntries() {
      if (!throttle.ready) {
         return true;
      }
      if (presenter.taskHolder.state.equals(CleanTaskState.DELETE_ING)) {
         return true;
      }
      CleanApplication.eventBus.unregister(this);
      return super.hasBackStackEntries();
   }

   /**
    * Does nothing unless isAdded() holds. Otherwise it removes this fragment and then finishes the
    * activity.
    */
   public final void finishHost() {
      if (isAdded()) {
         // removes this fragment and commits the transaction
         getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
         getActivity().finish();
      }
   }

   /**
    * Restarts the cover timer and unsuspends it, then puts the header back into scanning mode
    * showing the total size.
    */
   public void resetState() {
      // reset refresh timer.
      listCover.reset();
      listCover.suspended = false;

      CleanHeaderPage h = scrollHelper;
      h.showTotalSize();
      h.scanning = true;
   }


   /**
    * 更新選了多少項目
    */
   public final void updateSelectedText() {
      CleanHeaderPage h = this.scrollHelper;
      h.showTotalSize();
      // Only in scanning mode is the suggestion text replaced by the selected-items string;
      // otherwise just the size is refreshed.
      if (h.scanning) {
         FloatTitleScrollView title = h.scrollView;
         CharSequence text = h.appContext.getText(R.string.clean_main_selected);
         title.suggestTextView.setText(text);
      }
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);

      if (isAdded()) {
         StorageUtil.updateWindowColor(getActivity().getWindow(), true);
      }

   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // For request 898 the adapter's emptyText field carries a package name, whose cache is
      // rescanned alone. A one-shot bus listener then passes the SingleAppCacheScanDoneEvent to
      // the presenter as a CacheCleanListener task.
      if (requestCode == 898) {
         String pkg = listAdapter.emptyText;
         if (TextUtils.isEmpty(pkg)) {
            return;
         }
         // Cleared before the scan starts, so a repeated result with the same request code returns
         // early at the empty check.
         listAdapter.emptyText = null;

         AppCacheEntry e = new AppCacheEntry();
         e.packageName = pkg;

         CleanService cleans = presenter.services.cleanConfig;
         CleanResultListener listener = new CleanResultListener(cleans);
         cleans.appCacheManager.scanEntry(e, listener);

         CleanApplication.eventBus.register(new MainThreadEventListener<SingleAppCacheScanDoneEvent>() {
            @Override
            public void onEventMainThread(SingleAppCacheScanDoneEvent event) {
               // Unregistering first means this listener handles exactly one scan-done event.
               CleanApplication.eventBus.unregister(this);
               CleanMainPresenter m2 = presenter;
               m2.addTask(new CacheCleanListener(m2, event));
            }
         });
      } else if (requestCode == 899) {
         // Request 899 starts cleaning only when the result code is 643.
         if (resultCode == 643) {
            presenter.startClean();
         }
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The presenter is created before any view because the list adapter below is built over
      // presenter.groups.
      presenter = new CleanMainPresenter(getActivity(), this);

      rootView = inflater.inflate(R.layout.fragment_clean_main, container, false);

      // header
      ListCoverView coverView = (ListCoverView) rootView.findViewById(R.id.clean_main_top);
      AutoStartUtil.padHeightWithStatusBar(coverView);
      listCover = new ListCoverTimer();
      coverView.time = listCover;
      listCover.coverView = coverView;

      coverView.intv = 20971520L;
      coverView.times = 314572800L;
      titleBar = (CommonTitle) rootView.findViewById(R.id.clean_main_title);
      titleBar.setTitleName(R.string.clean_main_act_title);
      titleBar.setExtraBtn(R.drawable.ignore_list);

      Context context = getContext();
      int color = ContextCompat.getColor(context, R.color.text_main_color);
      titleBar.extraBtnView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
      // The ignore-list extra button starts disabled and is enabled once all progress events are
      // done.
      titleBar.hidePanel();
      titleBar.setExtraBtnEnabled(false);
      titleBar.setBackSignVisibility(false);
      titleBar.setOnExtraListener(this);

      scrollHelper = new CleanHeaderPage(getActivity(), rootView.findViewById(R.id.clean_main_scrollview));

      // listview
      listView = (FloatingGroupExpandableListView) rootView.findViewById(R.id.clean_main_listview);
      listView.setGroupIndicator(null);
      {
         View footer = AppUtils.createFooterView(getActivity());
         listView.addFooterView(footer);
      }
      listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
      listAdapter = new CleanListAdapter(presenter.groups, this);
      listView.setAdapter(new GroupStateAdapter(listAdapter));

      // button
      cleanButton = (ProcessRoundButton) rootView.findViewById(R.id.clean_main_clean_btn);
      cleanButton.resultText.setText(CleanApplication.getAppContext().getString(R.string.finish_page_card_clean_1_btn));
      cleanButton.setOnClickListener(this);

      // On a first-install clean the title's extra layout is hidden entirely.
      if (CleanMainPresenter.isFirstInstallClean()) {
         titleBar.setExtraLayoutVisibility(View.GONE);
      }

      TimeInfo ti = new TimeInfo();
      ti.key = "f000_ljql_sm_show";
      Analytics.sendTimeInfo(ti);

      // A result of 0 is PERMISSION_GRANTED. The bus registration and scan start happen only here
      // or after the permission callback grants access; otherwise request code 1000 is used.
      if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
         CleanApplication.eventBus.register(this);
         presenter.startScan();
      } else {
         final String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
         requestPermissions(permissions, 1000);
      }

      return rootView;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // The first-install quit stat is sent before the key_first_install_open_clean preference is
      // set to false.
      if (CleanMainPresenter.isFirstInstallClean()) {
         StatEvent s = new StatEvent();
         s.key = "c000_fir_clean_quit";
         Analytics.sendStatEvent(s);
      }

      AppConfig.instance.preferenceCache.putBoolean("key_first_install_open_clean", false);
      ImageLoader2.clearMemory();
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Leaves the bus with the view so no scan events reach a fragment without views.
      CleanApplication.eventBus.unregister(this);
   }

   @Override
   public void onExtraClick() {
      Activity activity = getActivity();
      int enterSource = CleanIgnoreActivity.defaultEnterSource;
      Intent in = new Intent(activity, CleanIgnoreActivity.class);
      in.putExtra("extra_for_enter_statistics", 1);
      // getActivity() fails the instanceof check only when it returned null, so the NEW_TASK flag
      // is added only in that case.
      if (!(activity instanceof Activity)) {
         in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      startActivity(in);

      TimeInfo ti = new TimeInfo();
      ti.key = "c000_ljql_bmd_cli";
      Analytics.sendTimeInfo(ti);
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      // A grant repeats the onCreateView start path; a denial finishes the host activity, if there
      // still is one.
      if (1000 == requestCode) {
         if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
            CleanApplication.eventBus.register(this);
            presenter.startScan();
         } else {
            Activity activity = getActivity();
            if (activity != null) {
               activity.finish();
            }
         }
      }
   }

   @Override
   public void onResume() {
      super.onResume();

      // A purchase return takes the first branch and skips rescheduling the throttle.
      if (pendingPurchaseClick) {
         if (BillingManager.instance.isSubscribed()) {
            onClick(cleanButton);
         }
         pendingPurchaseClick = false;
      } else {
         throttle.schedule();

         // Each ordinary resume clears the static globalActionEnabled flag of the accessibility
         // service.
         BoostAccessibilityService.globalActionEnabled = false;

         if (pendingPurchaseClick && BillingManager.instance.isSubscribed()) {
            onClick(cleanButton);
         }
      }

   }

   @Override
   public void onBackClicked() {
      if (!throttle.ready) {
         return;
      }
      // While a delete is running, back cancels instead of leaving: running tasks move to
      // cancelledTasks and the screen stays.
      if (presenter.taskHolder.state.equals(CleanTaskState.DELETE_ING)) {
         CleanMainPresenter p = presenter;
         p.cancelRequested = true;
         p.cancelledTasks.addAll(p.runningTasks);
         p.runningTasks.clear();
         return;
      }
      CleanApplication.eventBus.unregister(this);

      // Reached only when the throttle is ready and no delete is running.
      finishActivityIfEmpty();
   }

   @Override
   public void onClick(View v) {
      if (v.equals(cleanButton)) {
         // Without a subscription the click is remembered and the purchase screen opens; nothing
         // else runs.
         if (!BillingManager.instance.isSubscribed()) {
            pendingPurchaseClick = true;
            PurchaseActivity.launch(getActivity(), StartType.CleanLaji);
            return;
         }

         CleanMainPresenter p = presenter;
         // The branch depends on the ordinal of the presenter's task state.
         switch (p.taskHolder.state.ordinal()) {
            case 0: {
               CleanEngine scanner = p.services.scanner;
               // Ordinal 0 drops any collected scan results and cancels the scanner's background
               // job if one exists.
               scanner.results.clear();
               BackgroundTask job = scanner.job;
               if (job != null) {
                  job.cancel(true);
               }
               System.currentTimeMillis();
               Analytics analytics = Analytics.instance;
               CleanEventListener listener = CleanEventListener.instance;
               break;
            }
            case 1:
            case 4:
            case 5:
               // Ordinals 1, 4 and 5 start cleaning only when neither a scan nor a clean is in
               // progress.
               if (!(p.scanning | p.cleaning)) {
                  p.startClean();
                  CleanEventListener listener = CleanEventListener.instance;
               }
               break;
            case 3: {
               // Ordinal 3 cancels work the same way a back press does during a delete.
               p.cancelRequested = true;
               p.cancelledTasks.addAll(p.runningTasks);
               p.runningTasks.clear();
               CleanEventListener listener = CleanEventListener.instance;
               break;
            }
            default: {
               CleanEventListener listener = CleanEventListener.instance;
               break;
            }
         }

         // Posted after every subscribed click, whatever the state.
         CleanApplication.eventBus.post(new AdRewardEvent());
      }
   }

   public void onEventMainThread(CleanFinishedEvent event) {
      // A first-install clean only sends a stat. Otherwise ReportHelper is disabled and, if the
      // launching intent has a new_clean_key extra, that value is reported as the label.
      if (CleanMainPresenter.isFirstInstallClean()) {
         StatEvent e = new StatEvent();
         e.key = "c000_fir_clean_suc";
         Analytics.sendStatEvent(e);
      } else {
         if (ReportHelper.enabled) {
            ReportHelper.enabled = false;
         }
         Intent i = getActivity().getIntent();
         String from = i.getStringExtra("new_clean_key");
         if (from != null) {
            ReportHelper.reportEventWithLabel("f000_clean_fini_new", from);
         }
      }

      // The host is closed in both cases.
      finishHost();
   }

   @Override
   public void onLowMemory() {
      super.onLowMemory();
      ImageLoader2.clearMemory();
   }

   public void onEventMainThread(ProgressDoneEvent event) {
      // With &&, isDone() is no longer called once any check returns false.
      boolean allDone = true;
      boolean firstLaunch = CleanMainPresenter.isFirstInstallClean();

      // A first-install clean waits only for the cache, ad and SD card progress; otherwise every
      // ProgressDoneEvent constant must be done.
      if (firstLaunch) {
         allDone = allDone && ProgressDoneEvent.CacheProgressDoneEvent.isDone();
         allDone = allDone && ProgressDoneEvent.AdProgressDoneEvent.isDone();
         allDone = allDone && ProgressDoneEvent.SDCardProgressDoneEvent.isDone();
      } else {
         ProgressDoneEvent[] dones = ProgressDoneEvent.values();
         for (ProgressDoneEvent d : dones) {
            allDone = allDone && d.isDone();
         }
      }

      if (allDone) {
         titleBar.setExtraBtnEnabled(true);

         CleanMainPresenter cmp = presenter;
         // A scanStartTime of 0 means no start was recorded, so no duration is reported.
         if (cmp.scanStartTime != 0L) {
            long cost = System.currentTimeMillis() - cmp.scanStartTime;
            cmp.reportDuration(false, cost);
         }

         cmp.scanning = false;
         cmp.scanResults.clear();

         ItemGroup root = cmp.rootNode;
         CleanService cs = cmp.services.cleanConfig;
         // The service refreshes its item lists before they are copied into the presenter's
         // groups.
         cs.refreshItems();
         root.children = (List) cs.appCacheItems.clone();

         cmp.childSelect.children = (List) cs.adItems.clone();
         cmp.groupSelect.children = (List) cs.groupItems.clone();

         // The apk, large-file, residue and running sections are filled only outside the
         // first-install clean.
         if (!CleanMainPresenter.isFirstInstallClean()) {
            cmp.apkSection.children = (List) cs.apkItems.clone();
            cmp.largeSection.children = (List) cs.largeItems.clone();
            cmp.residueSection.children = (List) cs.residueItems.clone();
            cmp.summarySection.children = (List) cs.runningItems.clone();
         }

         // Emptiness is checked only after all sections are filled, so it reflects this scan's
         // results.
         boolean empty = presenter.isResultEmpty();
         listAdapter.notifyDataSetChanged();

         if (!empty) {
            CleanMainPresenter pre = presenter;
            pre.addTask(new TaskAdapter(pre));

            // init group status
            pre.rootNode.setSelected(true);
            pre.childSelect.selectState = GroupSelectBox.SelectionState.ALL_SELECTED;
            pre.groupSelect.selectState = GroupSelectBox.SelectionState.ALL_SELECTED;
            if (!CleanMainPresenter.isFirstInstallClean()) {
               pre.largeSection.setSelected(true);
               pre.summarySection.selectState = cs.processSelection.selectAllState;
            }

            cmp = presenter;
            // Every group is marked expanded, but the list view expands only groups whose type
            // ordinal is 0, 2, 5, 6 or 8.
            for (ItemGroup o4 : cmp.groups) {
               o4.expanded = true;
            }

            cmp = presenter;
            for (int idx = 0; idx < cmp.groups.size(); ++idx) {
               int ordinal = cmp.groups.get(idx).type.ordinal();
               if (ordinal == 0 || ordinal == 2 || ordinal == 8 || ordinal == 5 || ordinal == 6) {
                  listView.expandGroup(idx);
               }
            }

            cleanButton.processText.setVisibility(View.GONE);
            cleanButton.resultText.setVisibility(View.VISIBLE);
            cmp = presenter;
            // The loop stops at the first group that is not NONE_SELECTED. For example, groups
            // [NONE, ALL] end with bFlag false, which enables the button. If every group is
            // NONE_SELECTED, the button stays disabled.
            boolean bFlag = true;
            for (ItemGroup group : cmp.groups) {
               bFlag = group.selectState.equals(GroupSelectBox.SelectionState.NONE_SELECTED);
               if (!bFlag) {
                  break;
               }
            }
            cleanButton.setEnabled(!bFlag);
            listAdapter.notifyDataSetChanged();
         } else {
            // When nothing was found, the done screen opens with CLEAR_TOP and
            // done_activity_intent_extra set to 1.
            Intent gotoIntent = new Intent(getActivity(), CleanDoneActivity.class);
            gotoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            gotoIntent.putExtra("done_activity_intent_extra", 1);
            startActivity(gotoIntent);
         }
         // Reset only after a complete round, so the next scan must report every progress event
         // again.
         ProgressDoneEvent.resetAll();
      }
   }

   /**
    * The presenter refreshes on each ScanDoneEvent; the rest runs only after
    * ScanDoneEvent.allDone().
    */
   public void onEventMainThread(ScanDoneEvent event) {
      presenter.refresh();
      if (ScanDoneEvent.allDone()) {
         updateSelectedText();
         listAdapter.notifyDataSetChanged();

         // 隱藏title
         FloatTitleScrollView title = scrollHelper.scrollView;
         // Fades the floating title's alpha from 1 to 0 over 500 ms, then hides it through
         // TitleHideListener.
         ValueAnimator animator = ValueAnimator.ofFloat(1.0F, 0.0F);
         animator.setDuration(500L);
         animator.addUpdateListener(new TitleAlphaListener(title));
         animator.addListener(new TitleHideListener(title));
         animator.start();
         if (isAdded()) {
            StorageUtil.updateWindowColor(getActivity().getWindow(), false);
         }

         TimeInfo ti = new TimeInfo();
         ti.key = "a000_ljql_sm_suc";
         Analytics.sendTimeInfo(ti);
      }
   }

   public void onEventMainThread(JunkCategory cacheType) {
      listAdapter.notifyDataSetChanged();
   }

   public void onEventMainThread(CacheSource cacheSource) {
      // Once an SD card source has been seen, later SysCache sources are ignored. For example,
      // SDCard followed by SysCache leaves the SD card path on the button.
      if (cacheSource.equals(CacheSource.SDCard)) {
         sdCardDone = true;
      } else if (cacheSource.equals(CacheSource.SysCache) && sdCardDone) {
         return;
      }
      cleanButton.processText.setText(cacheSource.path);
   }

   public void onEventMainThread(Hint hint) {
      getActivity().finish();
   }

   public void onEventMainThread(AnimFinishedEvent event) {
      finishHost();
   }

   public void onEventMainThread(StartCleanEvent event) {
      presenter.startClean();
   }

   public void onEventMainThread(CpuStats stats) {
      updateSelectedText();
   }

   public void onEventMainThread(ScanNoteState state) {
      hasNote = true;
      // The clean button is enabled only for NOT_NOTE; any other state disables it.
      boolean b = state == ScanNoteState.NOT_NOTE;
      cleanButton.setEnabled(b);
   }
}
