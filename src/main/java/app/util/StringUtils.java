package app.util;

import android.view.View;
import android.view.ViewPropertyAnimator;

import app.storage2.log.Logger;

/**
 * Small shared helpers: string building, logging a built message, linear interpolation and a
 * view animation.
 */
public class StringUtils {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder builder(String start) {
        return newBuilder(start);
    }

    public static StringBuilder builderOf(String start) {
        return newBuilder(start);
    }

    public static StringBuilder newStringBuilder(String start) {
        return newBuilder(start);
    }

    public static StringBuilder startBuilder(String start) {
        return newBuilder(start);
    }

    public static StringBuilder prefix(String start) {
        return newBuilder(start);
    }

    /**
     * Joins the string forms of all parts, so concat("a", 1, "b") gives "a1b".
     */
    public static String concat(Object... parts) {
        return appendAll(new StringBuilder(), parts);
    }

    public static String concatInt(String start, int value) {
        return concat(start, value);
    }

    public static String join(Object... parts) {
        return concat(parts);
    }

    /**
     * Appends the parts to the builder, which keeps them, and returns its whole text.
     */
    public static String appendAll(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static String appendField(StringBuilder builder, Object... parts) {
        return appendAll(builder, parts);
    }

    public static String appendTo(StringBuilder builder, Object... parts) {
        return appendAll(builder, parts);
    }

    public static String appendValue(StringBuilder builder, Object... parts) {
        return appendAll(builder, parts);
    }

    public static String appendToString(StringBuilder builder, Object... parts) {
        return appendAll(builder, parts);
    }

    public static String buildPercentText(StringBuilder builder, Object... parts) {
        return appendAll(builder, parts);
    }

    /**
     * Appends the value to the message and logs the message under the tag.
     */
    public static void appendAndLog(StringBuilder message, Object value, String tag) {
        Logger.log(tag, message.append(value).toString());
    }

    public static void appendTextAndLog(StringBuilder message, Object value, String tag) {
        appendAndLog(message, value, tag);
    }

    public static void appendFlagAndLog(StringBuilder message, Object value, String tag) {
        appendAndLog(message, value, tag);
    }

    public static void logWithTag(StringBuilder message, Object value, String tag) {
        appendAndLog(message, value, tag);
    }

    public static void logInfo(StringBuilder message, Object value, String tag) {
        appendAndLog(message, value, tag);
    }

    /**
     * The value at fraction t of the way from start to end; lerp(to, from, t, from) as called.
     */
    public static float lerp(float end, float start, float t, float offset) {
        return (end - start) * t + offset;
    }

    /**
     * Fades the view to the given alpha and scales it vertically to scaleY over the duration.
     */
    public static ViewPropertyAnimator createAnimator(View view, float alpha, long duration, float scaleY) {
        return view.animate().alpha(alpha).scaleY(scaleY).setDuration(duration);
    }

    public static void startAnimator(ViewPropertyAnimator animator) {
        animator.start();
    }
}
