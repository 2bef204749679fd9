/*
 * Remembers the last boost for five minutes, keeping its time, available memory and boosted memory
 * both in fields and in PreferenceCache. recordBoost saves these values and registers a listener
 * that clears them on a PackageInfoHolder event for another package. A handler message unregisters
 * that listener after five minutes. isRecentlyBoosted reloads the saved values when the field time
 * is zero, and updateAvailMemory replaces readings taken inside the window. protectionSubscriber
 * mirrors protectedMode from events, and while it is true the record is not cleared.
 */
package app.boost;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.config.AppConfig;
import app.event.bus.MainThreadEventListener;
import app.ads.events.load.BooleanValue;
import app.ads.events.load.PackageInfoHolder;
import app.analytics2.PreferenceCache;
import app.analytics2.ProcessCleaner;

import com.pelmezo.cleanmst.CleanApplication;

import de.greenrobot.event.EventBus;

public class BoostProtector
{
    /**
     * Created on the first getInstance call.
     */
    public static BoostProtector instance;
    public long lastBoostTime;
    public long lastAvailMemory;
    public long lastBoostMemory;
    public boolean protectedMode;
    public long lastCheckTime;
    public ProcessCleaner cleaner;
    public PreferenceCache prefs;
    public Handler handler;
    public final MainThreadEventListener<PackageInfoHolder> foregroundAppSubscriber;
    public final MainThreadEventListener<BooleanValue> protectionSubscriber;
    
    public BoostProtector() {
        this.lastBoostTime = 0L;
        this.cleaner = null;
        this.lastAvailMemory = 0L;
        this.lastBoostMemory = 0L;
        this.protectedMode = false;
        this.lastCheckTime = 0L;
        this.prefs = null;
        // Any message unregisters the foreground listener; recordBoost queues message 1 for 300000
        // ms, so an unanswered listener is dropped after five minutes.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(final Message msg) {
                final EventBus eventBus = CleanApplication.eventBus;
                if (eventBus.isRegistered(BoostProtector.this.foregroundAppSubscriber)) {
                    eventBus.unregister(BoostProtector.this.foregroundAppSubscriber);
                }
            }
        };
        this.foregroundAppSubscriber = new MainThreadEventListener<PackageInfoHolder>() {
            @Override
            public void onEventMainThread(final PackageInfoHolder info) {
                final String packageName = info.getPackageNameOrDefault();
                // Events for this app's own package and for system UI are ignored, so switching to
                // them does not reset the record.
                if (!BoostProtector.this.protectedMode && !"com.pelmezo.cleanmst".equals(packageName) && !"com.android.systemui".equals(packageName)) {
                    final BoostProtector protector = BoostProtector.this;
                    // Clearing the field and all three keys makes isRecentlyBoosted return false
                    // until the next recordBoost.
                    protector.lastBoostTime = 0L;
                    final PreferenceCache prefs = protector.prefs;
                    prefs.putLong("key_boost_protect_last_aval_memory", 0L);
                    prefs.putLong("key_boost_protect_last_boost_memory", 0L);
                    prefs.putLong("key_boost_protect_last_boost_time", 0L);
                    CleanApplication.eventBus.unregister(BoostProtector.this.foregroundAppSubscriber);
                }
            }
        };
        this.protectionSubscriber = new MainThreadEventListener<BooleanValue>() {
            @Override
            public void onEventMainThread(final BooleanValue protectedHolder) {
                BoostProtector.this.protectedMode = protectedHolder.value;
            }
        };
        final AppConfig config = AppConfig.instance;
        this.cleaner = config.cleaner;
        this.prefs = config.preferenceCache;
        // Only the protection listener is registered for the object's whole life; the foreground
        // listener is registered per boost.
        CleanApplication.eventBus.register(this.protectionSubscriber);
    }
    
    public static BoostProtector getInstance() {
        if (BoostProtector.instance == null) {
            BoostProtector.instance = new BoostProtector();
        }
        return BoostProtector.instance;
    }
    
    // A boost counts as recent for five minutes
    public boolean isRecentlyBoosted() {
        final long now = System.currentTimeMillis();
        // Zero means nothing is loaded yet, so the saved time is read; a stored zero keeps the
        // result false.
        if (this.lastBoostTime == 0L) {
            this.lastBoostTime = this.prefs.getLong("key_boost_protect_last_boost_time", 0L);
            if (this.lastBoostTime != 0L) {
                this.lastAvailMemory = this.prefs.getLong("key_boost_protect_last_aval_memory", 0L);
                this.lastBoostMemory = this.prefs.getLong("key_boost_protect_last_boost_memory", 0L);
            }
        }
        // e.g. a boost 200 s ago is recent and one 301 s ago is not.
        return this.lastBoostTime != 0L && now - this.lastBoostTime <= 300000L;
    }
    
    public void updateAvailMemory(long mem) {
        if (this.isRecentlyBoosted()) {
            // Inside the window the reading is replaced by the avail saved at the boost plus 60% of
            // last boost, e.g. 1000 + 0.6 * 500 = 1300.
            mem = (long)(this.prefs.getLong("key_boost_protect_last_aval_memory", 0L) + this.lastBoostMemory * 0.6f);
        }
        this.lastAvailMemory = mem;
    }
    
    public void markChecked() {
        this.lastCheckTime = System.currentTimeMillis();
    }
    
    public void recordBoost(final long mem) {
        this.lastBoostMemory = mem;
        this.lastBoostTime = System.currentTimeMillis();
        // The saved available memory is whatever updateAvailMemory last stored.
        final long availMem = this.lastAvailMemory;
        final long memory = this.lastBoostMemory;
        final PreferenceCache prefs = this.prefs;
        prefs.putLong("key_boost_protect_last_aval_memory", availMem);
        prefs.putLong("key_boost_protect_last_boost_memory", memory);
        prefs.putLong("key_boost_protect_last_boost_time", this.lastBoostTime);
        final EventBus eventBus = CleanApplication.eventBus;
        // The registered check keeps one timer per registration, so a second boost inside the
        // window does not restart the five minutes.
        if (!eventBus.isRegistered(this.foregroundAppSubscriber)) {
            eventBus.register(this.foregroundAppSubscriber);
            this.handler.removeMessages(1);
            this.handler.sendEmptyMessageDelayed(1, 300000L);
        }
    }
}
