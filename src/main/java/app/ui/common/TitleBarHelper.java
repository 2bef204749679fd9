/*
 * Hides the back and title views of a CommonTitle. When compactMode is set, it also makes the
 * extra layout INVISIBLE, so it still takes up space.
 */
package app.ui.common;

import android.view.View;

import com.pelmezo.cleanmst.core.common.ui.CommonTitle;

public class TitleBarHelper {

    public static boolean compactMode = false;

    public static void applyTitleStyle(CommonTitle title) {
        title.setBackViewVisibility(false);
        title.setTitleViewVisibility(false);
        if (compactMode) {
            title.setExtraLayoutVisibility(View.INVISIBLE);
        }
    }
}
