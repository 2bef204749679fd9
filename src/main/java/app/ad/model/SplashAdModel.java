/*
 * Ad model whose getType always returns 31; the constructor only stores the context.
 */
package app.ad.model;

import android.content.Context;

public class SplashAdModel extends AdModel {

    public SplashAdModel(Context context) {
        super(context);
    }

    @Override
    public int getType() {
        return 31;
    }
}
