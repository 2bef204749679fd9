/*
 * AnimatorObject exposing one float setter; calling it throws NullPointerException.
 */
package com.pelmezo.cleanmst.main.home.presenter;

import com.pelmezo.cleanmst.core.common.AnimatorObject;

public class RamPanelPresenter$2 implements AnimatorObject {
  public void setInterpolated(float interpolated) {
    throw null;
  }
}
