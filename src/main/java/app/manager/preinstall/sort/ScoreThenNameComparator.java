/*
 * Orders PreinstallApp items by descending battery share, where a missing stats value counts as
 * 0.0. Equal shares fall back to the trimmed app labels, compared with a Collator built for each
 * call from the user.language and user.region system properties, which default to en and US. A
 * null label sorts after a non-null one, and two null labels compare equal. Both items need a
 * non-null appItem once their shares are equal.
 */
package app.manager.preinstall.sort;

import app.battery.ranking.AppBatteryUsage;
import app.manager.preinstall.model.PreinstallApp;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

// Comparator that uses battery score first and application name as tie breaker.
public class ScoreThenNameComparator implements Comparator {
    public String language = System.getProperty("user.language", "en");
    public String region = System.getProperty("user.region", "US");

    @Override
    public int compare(Object value1, Object value2) {
        PreinstallApp item1 = (PreinstallApp) value1;
        PreinstallApp item2 = (PreinstallApp) value2;
        Collator collator = Collator.getInstance(new Locale(this.language, this.region));

        double score1 = 0.0d;
        AppBatteryUsage usage1 = item1.stats;
        if (usage1 != null) {
            score1 = usage1.preciseShare;
        }

        double score2 = 0.0d;
        AppBatteryUsage usage2 = item2.stats;
        if (usage2 != null) {
            score2 = usage2.preciseShare;
        }

        if (score1 > score2) {
            return -1;
        } else if (score1 < score2) {
            return 1;
        } else if (score1 != score2) {
            return 0;
        } else {
            String label1 = item1.appItem.label;
            String label2 = item2.appItem.label;

            if (label1 == null && label2 == null) {
                return 0;
            } else if (label1 == null) {
                return 1;
            } else if (label2 == null) {
                return -1;
            } else {
                label1 = label1.trim();
                label2 = label2.trim();
                int cmp = collator.compare(label1, label2);
                if (cmp < 0) {
                    return -1;
                } else if (cmp <= 0) {
                    return 0;
                } else {
                    return 1;
                }
            }
        }
    }
}
