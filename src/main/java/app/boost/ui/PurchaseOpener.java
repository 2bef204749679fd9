/*
 * A Runnable that marks its BoostDoneFragment to boost again on resume, then opens the purchase
 * screen with the Boost start type.
 */
package app.boost.ui;

import com.pelmezo.cleanmst.ext.PurchaseActivity;

import c.g.a.ui.model.StartType;

public final class PurchaseOpener implements Runnable
{
  public final BoostDoneFragment owner;

  public PurchaseOpener(BoostDoneFragment owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run()
  {
    owner.needsBoostOnResume = true;
    PurchaseActivity.launch(owner.getActivity(), StartType.Boost);
  }
}
