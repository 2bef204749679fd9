/*
 * Wraps the cleaning progress panel and holds its size and tips text views, which
 * ClearingCacheView and ProgressUpdateListener update during cleaning.
 */
package app.clearing.cache;

import android.view.View;
import android.widget.TextView;

import app.ui.base2.ViewWrapper;

import com.pelmezo.cleanmst.R;

public class ClearingProcessView extends ViewWrapper {
    public TextView sizeText;
    public TextView tipsText;


    public ClearingProcessView(View view) {
        setContentView(view);
        this.sizeText = (TextView) findViewById2(R.id.clearing_cache_size);
        TextView processText = (TextView) findViewById2(R.id.clearing_cache_process);
        this.tipsText = (TextView) findViewById2(R.id.clearing_cache_tips);
    }
}
