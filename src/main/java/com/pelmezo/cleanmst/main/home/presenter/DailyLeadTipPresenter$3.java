/*
 * AnimatorObject with a single int setter, whose call throws NullPointerException.
 */
package com.pelmezo.cleanmst.main.home.presenter;

import com.pelmezo.cleanmst.core.common.AnimatorObject;

public class DailyLeadTipPresenter$3 implements AnimatorObject {
  public void setPreinstallCount(int count) {
    throw null;
  }
}
