/*
 * Ad model whose getType always returns 23; the constructor only stores the context.
 */
package app.ad.model;

import android.content.Context;

public class FeedAdModel extends AdModel {

    public FeedAdModel(Context context) {
        super(context);
    }

    @Override
    public int getType() {
        return 23;
    }
}
