/*
 * Classifies a CPU temperature reading and a process list into a state code from 1 to 4, and maps
 * small 1-based integer codes to string and drawable resources, literal strings, report numbers
 * and Android Paint stroke styles. evaluateCpuState builds on getTempLevel and isSameLevel, and
 * the CPU title and notification text lookups accept the same 1–4 range, returning 0 for state 1
 * where they return a resource. Every switch lookup except strokeCap and strokeJoin throws
 * NullPointerException for an unlisted code, including 0. Index arrays {1..n} are built lazily
 * under the class lock, cached in static fields and handed out as copies.
 */
package app.cpu.temp;

import android.graphics.Paint;
import android.text.TextUtils;

import app.analytics2.PreferenceCache;
import app.monitor.model.ProcessInfo;
import app.monitor.model.Temperature;

import com.pelmezo.cleanmst.R;

import java.util.List;

public class CpuTempUtils {
    public static int[] typeValueCodes;
    public static int[] shortcutFromIndexes;
    public static int[] sourceValueCodes;
    public static int[] cpuStateCodes;
    public static int[] cpuLevelCodes;
    public static int[] documentTypeCodes;
    public static int[] musicTypeCodes;
    public static int[] analyticsEventCodes;
    public static int[] reportCodes;
    /**
     * Together with the other *Indexes fields written below, filled once by its synchronized
     * getter and never replaced afterwards.
     */
    public static int[] polystarTypeIndexes;
    public static int[] lineCapTypeIndexes;
    public static int[] lineJoinTypeIndexes;
    public static int[] toastTypeCodes;
    public static int[] matteTypeIndexes;
    public static int[] tradeTypeCodes;
    public static int[] tradeStatusIndexes;
    public static int[] temperatureLevelCodes;
    public static int[] notificationTitleCodes;
    public static int[] notificationBlackCodes;
    public static int[] zToastEnumIndexes;
    public static int[] notificationWhiteCodes;
    public static int[] degreeSymbolCodes;
    public static int[] documentGroupCodes;
    public static int[] documentItemCodes;
    public static int[] musicGroupCodes;
    public static int[] temperatureUnitIndexes;
    public static int[] musicItemCodes;
    public static int[] issueTitleCodes;
    public static int[] stateCodes;

    // Returns 1 normal, 2 high temperature, 3 overheat, 4 blocked by a busy process
    public static int evaluateCpuState(Temperature temp, List<ProcessInfo> procs, PreferenceCache cache) {
        // Computing the level first also converts temp to Celsius in place, because getTempLevel
        // calls toCelsius on it.
        int tempLevel;

        tempLevel = getTempLevel(temp);
        // An empty or null process list short-circuits to normal before the temperature is
        // inspected any further.
        if (procs == null || procs.isEmpty()) {
            return 1;
        }

        // no usable temperature reading
        if (isSameLevel(4, tempLevel)) {
            return 1;
        }

        // found process has big cpu percent
        int one_cpu_block_percent = cache.getInt("key_cpu_block_percentage", 30);
        for (ProcessInfo process : procs) {
            // Entries without a package name are ignored however high their CPU share is.
            if (!TextUtils.isEmpty(process.packageName)) {
                if (process.cpuPercent >= one_cpu_block_percent) {
                    return 4;
                }
            }
        }
        // Repeats the Celsius conversion getTempLevel already did; the thresholds below compare
        // whole degrees after truncation.
        temp.toCelsius();

        // found cpu top temperature
        int cpu_overheat_temp = cache.getInt("key_cpu_overheat_temp", 50);
        int overheatTemp = (int) temp.value;
        if (overheatTemp >= cpu_overheat_temp) {
            return 3;
        }

        // found high temp
        int cpu_highTemp = cache.getInt("key_cpu_high_temp", 42);
        int hightemp = (int) temp.value;
        if (hightemp >= cpu_highTemp) {
            return 2;
        }
        return 1;
    }


    // 1: above 10 and below 42, 2: 42 to 49, 3: 50 to 89, 4: no reading or out of range
    public static int getTempLevel(Temperature temp) {
        if (temp == null) return 4;
        temp.toCelsius();
        int ctemp = (int) temp.value;
        if (ctemp > 10 && ctemp < 42) {
            return 1;
        } else if (ctemp >= 42 && ctemp < 50) {
            return 2;
        } else if (ctemp >= 50 && ctemp < 90) {
            return 3;
        }
        return 4;
    }


    /**
     * Maps 1–6 to fixed status strings, spelling included, since callers may compare these
     * literals; any other value throws NullPointerException.
     */
    public static String tradeStatusName(int status) {
        switch (status) {
            case 1: return "other";
            case 2: return "unkown";
            case 3: return "WAIT_BUYER_PAY";
            case 4: return "TRADE_CLOSED";
            case 5: return "TRADE_SUCCESS";
            case 6: return "TRADE_FINISHED";
            default: throw new NullPointerException();
        }
    }

    /**
     * States 2 and 3 share one title resource, state 1 has none and yields 0, and 4 has its own.
     */
    public static int cpuIssueTitleRes(int stateLevel) {
        switch (stateLevel) {
            case 1:
                return 0;
            case 2:
                return R.string.cpu_temperature_issue;
            case 3:
                return R.string.cpu_temperature_issue;
            case 4:
                return R.string.cpu_issue_detected;
            default:
                throw new NullPointerException();
        }
    }

    /**
     * True for any reading that getTempLevel puts in levels 1 to 3, including the normal band, and
     * false for null or out-of-range readings.
     */
    public static boolean isCpuProblem(Temperature temperature) {
        int tempLevel = getTempLevel(temperature);
        return !isSameLevel(4, tempLevel);
    }

    /**
     * Item icons for music types 1–3; musicGroupIconRes and musicGroupNameRes below use the same
     * type numbering.
     */
    public static int musicItemIconRes(int type) {
        switch (type) {
            case 1:
                return R.drawable.music_music_item;
            case 2:
                return R.drawable.music_ring_item;
            case 3:
                return R.drawable.music_sound_item;
            default:
                throw new NullPointerException();
        }
    }

    public static int musicGroupIconRes(int type) {
        switch (type) {
            case 1:
                return R.drawable.music_jita_group;
            case 2:
                return R.drawable.music_bell_group;
            case 3:
                return R.drawable.music_sound_group;
            default:
                throw new NullPointerException();
        }
    }

    public static int musicGroupNameRes(int type) {
        switch (type) {
            case 1:
                return R.string.music_group_music;
            case 2:
                return R.string.music_group_rings;
            case 3:
                return R.string.music_group_record;
            default:
                throw new NullPointerException();
        }
    }

    /**
     * Document types 1–6 in the same order as documentGroupIconRes and documentGroupNameRes, with
     * 6 as the catch-all "other" entry.
     */
    public static int documentItemIconRes(int type) {
        switch (type) {
            case 1:
                return R.drawable.document_item_word;
            case 2:
                return R.drawable.document_item_pdf;
            case 3:
                return R.drawable.document_item_ppt;
            case 4:
                return R.drawable.document_item_xls;
            case 5:
                return R.drawable.document_item_txt;
            case 6:
                return R.drawable.document_item_other;
            default:
                throw new NullPointerException();
        }
    }

    public static int documentGroupIconRes(int type) {
        switch (type) {
            case 1:
                return R.drawable.document_group_word;
            case 2:
                return R.drawable.document_group_pdf;
            case 3:
                return R.drawable.document_group_ppt;
            case 4:
                return R.drawable.document_group_xls;
            case 5:
                return R.drawable.document_group_txt;
            case 6:
                return R.drawable.document_group_others;
            default:
                throw new NullPointerException();
        }
    }

    public static int documentGroupNameRes(int type) {
        switch (type) {
            case 1:
                return R.string.document_group_word;
            case 2:
                return R.string.document_group_pdf;
            case 3:
                return R.string.document_group_ppt;
            case 4:
                return R.string.document_group_xls;
            case 5:
                return R.string.document_group_txt;
            case 6:
                return R.string.document_group_others;
            default:
                throw new NullPointerException();
        }
    }


    /**
     * The title, white and black getters below share the 1–4 CPU state numbering and all return 0
     * for state 1.
     */
    public static int cpuHighTempTitleRes(int notiState) {
        switch (notiState) {
            case 1:
                return 0;
            case 2:
                return R.string.notification_cpu_hightemp2;
            case 3:
                return R.string.notification_cpu_overheat2;
            case 4:
                return R.string.notification_cpu_block2;
            default:
                throw new NullPointerException();
        }
    }

    public static int cpuHighTempWhiteRes(int notiState) {
        switch (notiState) {
            case 1:
                return 0;
            case 2:
                return R.string.notification_cpu_hightemp1_white;
            case 3:
                return R.string.notification_cpu_overheat1_white;
            case 4:
                return R.string.notification_cpu_block1_white;
            default:
                throw new NullPointerException();
        }
    }

    public static int cpuHighTempBlackRes(int notiState) {
        switch (notiState) {
            case 1:
                return 0;
            case 2:
                return R.string.notification_cpu_hightemp1_black;
            case 3:
                return R.string.notification_cpu_overheat1_black;
            case 4:
                return R.string.notification_cpu_block1_black;
            default:
                throw new NullPointerException();
        }
    }

    /**
     * States 1 to 3 all yield the bare degree sign without a unit letter; 4 and any other value
     * throw.
     */
    public static String degreeSymbol(int notiState) {
        switch (notiState) {
            case 1:
            case 2:
            case 3:
                return "°";
            default:
                throw new NullPointerException();
        }
    }

    /**
     * Unit codes 1, 2 and 3 give Celsius, Fahrenheit and Kelvin suffixes.
     */
    public static String temperatureUnitSuffix(int unit) {
        switch (unit) {
            case 1:
                return "°C";
            case 2:
                return "°F";
            case 3:
                return "°K";
            default:
                throw new NullPointerException();
        }
    }

    /**
     * Collapses the 1–4 CPU state to a code: normal and busy-process both become 0, while 2 and 3
     * pass through unchanged.
     */
    public static int cpuStateCode(int state) {
        switch (state) {
            case 1:
                return 0;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 0;
            default:
                throw new NullPointerException();
        }
    }

    /**
     * Identity for 1 and 2; it exists to reject any other value by throwing, as sourceValue does.
     */
    public static int typeValue(int type) {
        switch (type) {
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                throw new NullPointerException();
        }
    }

    public static int sourceValue(int source) {
        switch (source) {
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                throw new NullPointerException();
        }
    }

    /**
     * Zero is treated as an unset code and throws NullPointerException; otherwise plain equality,
     * so argument order only matters for the zero check.
     */
    public static boolean isSameLevel(int expected, int actual) {
        if (expected == 0) {
            throw new NullPointerException();
        }
        return expected == actual;
    }

    public static String analyticsEventName(int code) {
        switch (code) {
            case 1:
                return "af_get_suc";
            case 2:
                return "af_get_fail";
            case 3:
                return "cal_get_conf_suc";
            case 4:
                return "start_page_show_timeout";
            case 5:
                return "home_page_show";
            case 6:
                return "feedback";
            case 7:
                return "dy_fail_code";
            default:
                throw new NullPointerException();
        }
    }

    /**
     * Maps result codes 1–9 to numeric report values in three blocks, e.g. 4 gives 10101 and 9
     * gives 10401.
     */
    public static int reportCodeValue(int result) {
        switch (result) {
            case 1:
                return 10000;
            case 2:
                return 10001;
            case 3:
                return 10002;
            case 4:
                return 10101;
            case 5:
                return 10102;
            case 6:
                return 10103;
            case 7:
                return 10201;
            case 8:
                return 10301;
            case 9:
                return 10401;
            default:
                throw new NullPointerException();
        }
    }

    /**
     * Maps error codes 1–9 to user-facing message resources; the resource names are used exactly
     * as declared.
     */
    public static int errorMessageRes(int errorType) {
        switch (errorType) {
            case 1:
                return R.string.common_insufficient_storate;
            case 2:
                return R.string.common_no_sdcard;
            case 3:
                return R.string.error_in_connection;
            case 4:
                return R.string.app_manager_tap_to_disable;
            case 5:
                return R.string.app_manager_tap_to_enable;
            case 6:
                return R.string.app_manager_select_app_first;
            case 7:
                return R.string.tip_press_again_to_exit;
            case 8:
                return R.string.fail_to_Operation;
            case 9:
                return R.string.fail_to_download_the_language;
            default:
                throw new NullPointerException();
        }
    }

    // map type enum values from [1,..] to [0,..]
    public static int zeroBasedIndex(int value) {
        // Zero throws, but negatives pass through, so -1 returns -2 and callers must bound the
        // result themselves.
        if (value == 0) throw new NullPointerException();
        return value - 1;
    }

    /**
     * Same zero guard as zeroBasedIndex without producing a value.
     */
    public static void checkNotZero(int value) {
        if (value == 0) throw new NullPointerException();
    }

    /**
     * Synchronized so concurrent first calls cannot build two arrays; later calls return the
     * cached {1, 2, 3}.
     */
    public static synchronized int[] getTemperatureUnitIndexes() {
        if (temperatureUnitIndexes == null) {
            temperatureUnitIndexes = newIndexArray(3);
        }
        return temperatureUnitIndexes;
    }

    public static synchronized int[] getTradeStatusIndexes() {
        if (tradeStatusIndexes == null) tradeStatusIndexes = newIndexArray(6);
        return tradeStatusIndexes;
    }

    public static synchronized int[] getZToastEnumIndexes() {
        if (zToastEnumIndexes == null) zToastEnumIndexes = newIndexArray(9);
        return zToastEnumIndexes;
    }

    public static synchronized int[] getShortcutFromIndexes() {
        if (shortcutFromIndexes == null) {
            shortcutFromIndexes = newIndexArray(2);
        }
        return shortcutFromIndexes;
    }

    public static synchronized int[] getPolystarTypeIndexes() {
        if (polystarTypeIndexes == null) {
            polystarTypeIndexes = newIndexArray(2);
        }
        return polystarTypeIndexes;
    }

    public static synchronized int[] getLineCapTypeIndexes() {
        if (lineCapTypeIndexes == null) {
            lineCapTypeIndexes = newIndexArray(3);
        }
        return lineCapTypeIndexes;
    }

    public static synchronized int[] getLineJoinTypeIndexes() {
        if (lineJoinTypeIndexes == null) {
            lineJoinTypeIndexes = newIndexArray(3);
        }
        return lineJoinTypeIndexes;
    }

    // returns {1, 2, ..., max}
    public static int[] newIndexArray(int max) {
        // A max of 0 gives an empty array and a negative max throws NegativeArraySizeException
        // from the allocation.
        int[] array = new int[max];
        for (int i = 0; i < array.length; i++) {
            array[i] = i + 1;
        }
        return array;
    }

    public static synchronized int[] getMatteTypeIndexes() {
        if (matteTypeIndexes == null) {
            matteTypeIndexes = newIndexArray(4);
        }
        return matteTypeIndexes;
    }

    public static int[] com$airbnb$lottie$model$content$PolystarShape$Type$s$values() {
        // Returns a clone so callers can modify their copy without altering the cached array
        // shared by every caller; the other $values methods below do the same.
        return getPolystarTypeIndexes().clone();
    }

    public static int[] com$airbnb$lottie$model$content$ShapeStroke$LineCapType$s$values() {
        return getLineCapTypeIndexes().clone();
    }

    public static int[] com$airbnb$lottie$model$content$ShapeStroke$LineJoinType$s$values() {
        return getLineJoinTypeIndexes().clone();
    }

    public static int[] com$airbnb$lottie$model$layer$Layer$MatteType$s$values() {
        return getMatteTypeIndexes().clone();
    }

    public static int[] com$clean$tools$billing$data$QueryPayResultHelper$TradeStatus$s$values() {
        return getTradeStatusIndexes().clone();
    }

    public static int[] com$thunder$cleanmst$functions$appmanager$view$ZToastEnum$s$values() {
        return getZToastEnumIndexes().clone();
    }

    public static int[] com$thunder$cleanmst$functions$cpu$bean$TemperatureUnit$s$values() {
        return getTemperatureUnitIndexes().clone();
    }

    public static int[] com$thunder$cleanmst$ui$shortcut$ShortcutPowerBoostActivity$From$s$values() {
        return getShortcutFromIndexes().clone();
    }

    public static Paint.Cap strokeCap(int capEnum) {
        // Shifts the 1-based code to 0-based, so 1 gives BUTT, 2 ROUND, and every other nonzero
        // code, including 3 or negatives, falls to SQUARE; 0 throws.
        int capIndex = zeroBasedIndex(capEnum);
        switch (capIndex) {
            case 0:
                return Paint.Cap.BUTT;
            case 1:
                return Paint.Cap.ROUND;
            default:
                return Paint.Cap.SQUARE;
        }
    }

    public static Paint.Join strokeJoin(int joinEnum) {
        // 1, 2 and 3 give MITER, ROUND and BEVEL; any other nonzero code returns null, so callers
        // must handle a null join.
        int joinIndex = zeroBasedIndex(joinEnum);
        switch (joinIndex) {
            case 0:
                return Paint.Join.MITER;
            case 1:
                return Paint.Join.ROUND;
            case 2:
                return Paint.Join.BEVEL;
            default:
                return null;
        }
    }

}
