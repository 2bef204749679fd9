/*
 * Loads the primary colour once, through the application context, when the class is first
 * initialized, so that context must already exist then.
 */
package app.boost.done.effect;

import android.support.v4.content.ContextCompat;
import android.content.Context;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;

public class EffectColors {
  public static final int accentColor;

  static {
    Context context = CleanApplication.getAppContext();
    accentColor = ContextCompat.getColor(context, R.color.main_color_primary);
  }
}
