package app.boost.done.effect;

import android.content.Context;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;

public class EffectColors {
  /**
   * Resolved once, when the class loads, and never changes afterwards.
   */
  public static final int accentColor;

  static {
    Context context = CleanApplication.getAppContext();
    // forces class initialization of the support helper
    Object lock = a.b.h.b.a_2.a;
    accentColor = context.getColor(R.color.main_color_primary);
  }
}
