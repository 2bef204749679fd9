/*
 * Mutable holder for one package's usage: its launch count and last launch time, in milliseconds
 * from System.currentTimeMillis. toString() gives a one-line form used for logging.
 */
package app.usage.model;

public class UsageRecord {

    public String packageName;
    public int activityOnTopCount;
    public long recentLaunchTime;

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{");
        buffer.append("PackageName: ").append(packageName).append(", ");
        buffer.append("ActivityOnTopCount: ").append(activityOnTopCount).append(", ");
        buffer.append("RecentLaunchTime: ").append(recentLaunchTime);
        buffer.append("}");
        return buffer.toString();
    }
}
