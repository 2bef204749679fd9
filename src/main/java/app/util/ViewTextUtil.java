package app.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Collects the texts shown in a view tree, skipping buttons and views whose text is already known by id.
 */
public class ViewTextUtil {

    public static void collectViewTexts(List<String> result, ViewGroup group, Map<Integer, String> known) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                collectViewTexts(result, (ViewGroup) child, known);
            } else if (child instanceof TextView && !(child instanceof Button)) {
                collectTextViewText((TextView) child, result, known);
            }
        }
    }

    public static void collectTextViewText(TextView view, List<String> result, Map<Integer, String> known) {
        CharSequence text = view.getText();
        if (text == null || known.containsKey(view.getId())) {
            return;
        }
        String value = text.toString().trim();
        if (value.length() > 0) {
            result.add(value);
        }
    }
}
