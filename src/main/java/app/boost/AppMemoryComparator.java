/*
 * Orders running apps so those for which BoostManager.shouldSkip is false come first and, within
 * each group, larger memory comes first; the boost strategies sort boostedApps with it.
 */
package app.boost;

import app.ui.expandlist.RunningAppInfo;

import java.util.Comparator;

public class AppMemoryComparator implements Comparator
{
    @Override
    public int compare(final Object a, final Object b) {
        final RunningAppInfo first = (RunningAppInfo)a;
        final RunningAppInfo second = (RunningAppInfo)b;
        int firstScore = 0;
        int secondScore = 0;
        if (BoostManager.instance.shouldSkip(first)) {
            firstScore = 10;
        }
        if (BoostManager.instance.shouldSkip(second)) {
            secondScore = 10;
        }
        // Passing shouldSkip adds 10 and smaller memory adds 1, so the skip flag outweighs memory;
        // e.g. a skip app with less memory scores 11 against 0.
        if (first.memory < second.memory) {
            ++firstScore;
        }
        else if (first.memory > second.memory) {
            ++secondScore;
        }
        int result = 0;
        if (firstScore < secondScore) {
            result = -1;
        }
        else if (firstScore > secondScore) {
            result = 1;
        }
        return result;
    }
}
