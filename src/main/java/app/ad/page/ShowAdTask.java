/*
 * Runs one delayed show attempt for a FullScreenAdPage. If nothing has been shown yet, it marks
 * the page shown, creates the slot's page through the entrance, attaches it to the content layout,
 * and posts AdShowEvent unless the page is a placeholder.
 */
package app.ad.page;

import app.ad.event.AdShowEvent;
import menu.placeholder.PlaceholderMenuView;
import app.storage2.log.Logger;

import com.pelmezo.cleanmst.CleanApplication;

public class ShowAdTask implements Runnable {
    public final FullScreenAdPage page;

    public ShowAdTask(FullScreenAdPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        final FullScreenAdPage p = page;
        Logger.log("FullScreenAdPage", "mHasAdShown:" + p.mHasAdShown);
        if (!p.mHasAdShown) {
            Logger.log("FullScreenAdPage", "showad");

            // Set before the page is created, so any queued duplicate task sees it and skips.
            p.mHasAdShown = true;


            AdPage page = p.adEntrance.createAdPage(p.context);

            Logger.log("FullScreenAdPage", "show 完成页广告");
            page.showIn(p.adContentLayout);
            p.adContentLayout.addView(page.contentView);
            page.onShown();

            if(!(page instanceof PlaceholderMenuView)){
                CleanApplication.eventBus.post(new AdShowEvent());
            }
        }

    }
}
