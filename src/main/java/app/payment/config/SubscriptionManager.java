/*
 * Chooses the customer-service content and the subscription offer from a remote config JSON, and
 * separately loads a bundled fallback offer. The constructor posts a PayInfoLoader, which later
 * fills payInfo from an asset. handleConfig is called with the config object; it sets appContent,
 * then picks currentSub, then sets ready. The chosen offer's name is saved in the "core_sb_tsk"
 * preferences under "st_name", so later calls reuse it while the config still lists an entry with
 * that name. Display and cancel counters are read from the same preferences when the object is
 * created.
 */
package app.payment.config;

import android.text.TextUtils;
import android.util.Pair;

import app.cache.PrefsHelper;
import app.core.config.CustomerServiceConfig;
import app.core.config.SubscriptionInfo;
import app.config.AppConfig;
import app.lifecycle.AppRuntime;
import app.track.Tracker;
import app.track.state.UserTypeStore;
import app.util.AppUtils;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscriptionManager implements ConfigListener {
    /**
     * Backing store for the counters below and for the saved offer name; each counter is read once
     * here and defaults to 0 when its key is absent.
     */
    public PrefsHelper prefs = new PrefsHelper("core_sb_tsk");
    // 总共展示的次数
    public long showTotalCount = prefs.prefs.getLong("show_total_count", 0);
    // 每天展示的次数
    public long currentDayShowCount = prefs.prefs.getLong("current_day_show_count", 0);
    // 第一次展示的时间
    public long firstShowTime = prefs.prefs.getLong("first_show_time", 0);
    // 总共调用取消接口的次数
    public long showTotalCancelCount = prefs.prefs.getLong("show_total_cancel_count", 0);
    // 每天调用取消接口的次数
    public long currentDayShowCancelCount = prefs.prefs.getLong("current_day_show_cancel_count", 0);
    // 第一次调用取消接口的时间
    public long firstShowCancelTime = prefs.prefs.getLong("first_show_cancel_time", 0);

    /**
     * Filled by the posted PayInfoLoader rather than by the constructor; it is null until that
     * task has run, and also when loading fails.
     */
    public SubscriptionInfo payInfo;
    public CustomerServiceConfig appContent;
    /**
     * Offer picked by handleConfig; null when no config entry passes the filters.
     */
    public SubscriptionInfo currentSub;
    /**
     * Set only at the end of handleConfig, so it stays false if that method throws before
     * finishing.
     */
    public boolean ready;

    public SubscriptionManager() {
        // 加载assert里的 pay info
        AppRuntime.postToUi(new PayInfoLoader(this));
    }

    /**
     * Runs two independent selections over the config: first the app_content entry, then the
     * subscription offer.
     */
    @Override
    public void handleConfig(JSONObject config) {
        Pair<Boolean, Boolean> condRes;
        JSONArray app_content = config.optJSONArray("app_content");
        // 顺序检测，满足条件就停止
        CustomerServiceConfig customerServiceConfig = null;
        // Entries are tried in array order and the first one not skipped wins; null elements are
        // ignored.
        if (app_content != null) {
            for (int i = 0; i < app_content.length(); i++) {
                JSONObject item = app_content.optJSONObject(i);
                if (item != null) {
                    // An entry is skipped when any of the three AppUtils checks returns true, so
                    // only an entry for which all three return false can be chosen.
                    if (
                            AppUtils.isUserTypeMatched("Clean-Core", item)
                                    || AppUtils.isVersionMatched("app_content", item)
                                    || AppUtils.isChannelMatched("app_content", item)
                    ) {
                        // 其中一个条件不满足，跳过
                        if (AppConfig.debug) {
                            AppUtils.logDebug("app_content", "条件不满足：" + item);
                        }
                        continue;
                    }
                    customerServiceConfig = new CustomerServiceConfig(item);
                    break;
                }
            }
        }
        // With no app_content array or no accepted entry, a default-constructed config is used, so
        // appContent is never null after this method.
        if (customerServiceConfig == null) {
            customerServiceConfig = new CustomerServiceConfig();
        }
        this.appContent = customerServiceConfig;

        // 确认目前选择的是哪个订阅信息
        // 读取之前已选择的
        String st_name = this.prefs.prefs.getString("st_name", null);
        // A saved name takes precedence over a fresh random pick, which keeps the same offer
        // across config refreshes as long as an entry with that name is still listed.
        JSONArray sub = config.optJSONArray("sub");
        if (!TextUtils.isEmpty(st_name)) {
            SubscriptionInfo subscriptionInfo = null;
            // The null check on sub sits in the loop condition, so a missing array leaves the
            // result null. The match is by exact name, and the found entry is not re-checked
            // against the switcher, time or camp rules.
            for (int i = 0; sub != null && i < sub.length(); i++) {
                JSONObject o = sub.optJSONObject(i);
                if (o != null && st_name.equals(o.optString("name"))) {
                    subscriptionInfo = AppUtils.parsePurchaseConfig(o);
                    break;
                }
            }
            // Overwrites any earlier value; if the saved name is no longer listed, this becomes
            // null and the random selection below runs again.
            this.currentSub = subscriptionInfo;
            if (AppConfig.debug) {
                AppUtils.logDebug("Purchase", "查找已经存在的样式" + st_name + ", 找到：" + this.currentSub);
            }
        }

        // With no saved name, currentSub keeps the value from a previous call, so selection only
        // happens while it is still null.
        if (this.currentSub == null) {
            if (sub != null) {
                // Entries that pass every filter go into one of two pools: defaultArr for entries
                // without a camp list, and campArr for entries whose camp list matched the user's
                // campaign.
                ArrayList<SubscriptionInfo> defaultArr = new ArrayList<>();
                ArrayList<SubscriptionInfo> campArr = new ArrayList<>();
                for (int i = 0; i < sub.length(); i++) {
                    JSONObject o = sub.optJSONObject(i);
                    if (o != null) {
                        // 如果开关开着，
                        // 开始时间 和 结束时间 有一个不满足，跳过
                        // 版本检测，渠道检测，用户检测 有一个不满足，跳过
                        // 判断时间
                        if (o.optBoolean("switcher", false)) {
                            // 有的话必须不早于start_timer,不迟于end_timer
                            // 判断是否在订阅时间内
                            String start_time = o.optString("start_timer");
                            String end_time = o.optString("end_timer");
                            // An entry whose switcher is false or missing is skipped. Otherwise
                            // both start_timer and end_timer must parse, and a missing or
                            // unparseable value rejects the entry.
                            boolean cancel = false;
                            Date d1 = AppUtils.parseDateTime(start_time);
                            if (d1 == null) {
                                cancel = true;
                                if (AppConfig.debug) {
                                    AppUtils.logDebug("Purchase", StringUtils.concat("开始时间配置无效 :", start_time));
                                }
                            } else {
                                Date d2 = AppUtils.parseDateTime(end_time);
                                if (d2 == null) {
                                    cancel = true;
                                    if (AppConfig.debug) {
                                        AppUtils.logDebug("Purchase", StringUtils.concat("结束时间配置无效 :", end_time));
                                    }
                                } else {
                                    // 判断当前时间是否在这两个时间之间
                                    Date now = new Date();
                                    boolean isInTime = false;
                                    // Bounds are inclusive: a now equal to either instant passes;
                                    // otherwise now must be strictly after the start and strictly
                                    // before the end. For example, start 10:00 and end 12:00
                                    // accept 10:00, 11:30 and 12:00 but reject 12:01. If the end
                                    // is not after the start, only an exact match on a bound can
                                    // pass.
                                    if (now.getTime() == d1.getTime() ||  now.getTime() == d2.getTime()) {
                                        isInTime = true;
                                    } else {
                                        Calendar cal = Calendar.getInstance();
                                        cal.setTime(now);

                                        Calendar cal1 = Calendar.getInstance();
                                        cal1.setTime(d1);

                                        Calendar cal2 = Calendar.getInstance();
                                        cal2.setTime(d2);

                                        if (cal.after(cal1) && cal.before(cal2)) {
                                            isInTime = true;
                                        }
                                    }
                                    if (isInTime) {
                                        cancel = false;
                                        if (AppConfig.debug) {
                                            AppUtils.logDebug("Purchase", "时间满足，当前时间：" + now + "，开始时间：" + d1 + "，结束时间：" + d2);
                                        }
                                    } else {
                                        cancel = true;
                                        if (AppConfig.debug) {
                                            AppUtils.logDebug("Purchase", "时间不满足，当前时间：" + now + "，开始时间：" + d1 + "，结束时间：" + d2);
                                        }
                                    }
                                }
                            }
                            if (cancel) {
                                if (AppConfig.debug) {
                                    // 时间不满足
                                    AppUtils.logDebug("Purchase", "条件不满足：" + o);
                                }
                                continue;
                            }
                        } else {
                            if (AppConfig.debug) {
                                AppUtils.logDebug("Purchase", "开关关闭：" + o);
                            }
                            continue;
                        }

                        // Same rule as for app_content: any of the three checks returning true
                        // rejects the offer.
                        if (AppUtils.isUserTypeMatched("Clean-Core", o)
                                || AppUtils.isVersionMatched("Purchase", o)
                                || AppUtils.isChannelMatched("Purchase", o)
                        ) {
                            // 其中一个条件不满足，跳过
                            if (AppConfig.debug) {
                                AppUtils.logDebug("Purchase", "条件不满足：" + o);
                            }
                            continue;
                        }
                        // 随机选一个, 优先从camp数组取数据，如果没有，再用默认数据
                        JSONArray campJSONArray = o.optJSONArray("camp");
                        // condRes.first means the entry is rejected; condRes.second means it goes
                        // to the default pool rather than the campaign pool.
                        if (campJSONArray == null
                                || campJSONArray.length() == 0
                        ) {
                            // 默认情况
                            if (AppConfig.debug) {
                                AppUtils.logDebug("Purchase", "cam满足，没有配置cam信息");
                            }
                            // No camp list, so the entry is accepted into the default pool.
                            condRes = new Pair<>(false, true);
                        } else {
                            // Throws if Tracker.getInstance() returns null, before the campaign is
                            // read from UserTypeStore.
                            Objects.requireNonNull(Tracker.getInstance());
                            String current_camp = UserTypeStore.getInstance().campaign;
                            boolean flag = false;
                            if (!TextUtils.isEmpty(current_camp)) {
                                for (int j = 0; j < campJSONArray.length(); j++) {
                                    String camp = campJSONArray.optString(j);
                                    // This is a substring test, so a configured "spring" accepts a
                                    // campaign of "spring_sale". When the current campaign is
                                    // empty, no entry matches, and an entry with a camp list is
                                    // then rejected.
                                    if (current_camp.contains(camp)) {
                                        flag = true;
                                        if (AppConfig.debug) {
                                            AppUtils.logDebug("Purchase", "cam满足，下发：" + camp + ", 当前：" + current_camp);
                                        }
                                        break;
                                    }
                                }
                            }
                            if (flag) {
                                // cam满足
                                condRes = new Pair<>(false, false);
                            } else {
                                if (AppConfig.debug) {
                                    AppUtils.logDebug("Purchase", "cam不满足，下发：" + campJSONArray + ", 当前：" + current_camp);
                                }
                                condRes = new Pair<>(true, false);
                            }
                        }
                        if (condRes.first) {
                            if (AppConfig.debug) {
                                // cam条件不满足
                                AppUtils.logDebug("Purchase", "camp条件不满足：" + o);
                            }
                            continue;
                        }
                        // An entry that parses to null is dropped. Otherwise it is added type
                        // times, so type acts as a weight: entries with types 1 and 3 get a 1-in-4
                        // and a 3-in-4 chance, and a type of 0 or less adds nothing.
                        SubscriptionInfo subscriptionInfo = AppUtils.parsePurchaseConfig(o);
                        if (subscriptionInfo != null) {
                            // 根据权重来
                            for (int t = 0; t < subscriptionInfo.type; t++) {
                                if (condRes.second) {
                                    defaultArr.add(subscriptionInfo);
                                } else {
                                    campArr.add(subscriptionInfo);
                                }
                            }
                        }
                    }
                }

                // Any campaign match beats all default entries; the default pool is used only when
                // campArr is empty.
                if (!campArr.isEmpty()) {
                    // Math.random() lies in [0,1), so the cast yields 0 to size-1; with 4 entries,
                    // 0.8 gives index 3. The modulo leaves such values unchanged.
                    int index = (int) (Math.random() * campArr.size());
                    index = index % campArr.size();
                    if (AppConfig.debug) {
                        AppUtils.logWarn("Purchase", "用camp数据：" + campArr + ", 随机的索引：" + index);
                    }
                    this.currentSub = campArr.get(index);
                } else if (!defaultArr.isEmpty()) {
                    int index = (int) (Math.random() * defaultArr.size());
                    index = index % defaultArr.size();
                    if (AppConfig.debug) {
                        AppUtils.logWarn("Purchase", "用默认数据：" + defaultArr + ", 随机的索引：" + index);
                    }
                    this.currentSub = defaultArr.get(index);
                } else {
                    // Nothing qualified, so currentSub stays null and no name is saved.
                    this.currentSub = null;
                }
            }
            if (this.currentSub != null) {
                // Persisting the name makes the next call take the saved-name branch instead of
                // drawing again.
                this.prefs.commitValue("st_name", this.currentSub.name);
                if (AppConfig.debug) {
                    AppUtils.logDebug("Purchase", StringUtils.builder("找到：").append(this.currentSub).toString());
                }
            } else if (AppConfig.debug) {
                AppUtils.logDebug("Purchase", "没有满足的订阅样式");
            }
        }

        // Reached on every path that does not throw, including when no offer was found.
        this.ready = true;
    }

    /**
     * Falls back to a default-constructed config when handleConfig has not run yet, and stores it
     * so later calls return the same object.
     */
    public CustomerServiceConfig getAppContent() {
        if (this.appContent == null) {
            this.appContent = new CustomerServiceConfig();
        }
        return this.appContent;
    }
}
