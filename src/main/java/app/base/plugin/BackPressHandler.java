package app.base.plugin;

import app.util2.ScoredItem;

/** A plugin asked in score order whether it consumes a back press. */
public interface BackPressHandler extends ScoredItem {
    boolean onBackPressed();
}
