/*
 * Ad model whose getType always returns 21; the constructor only stores the context.
 */
package app.ad.model;

import android.content.Context;

public class NativeAdModel extends AdModel {

    public NativeAdModel(Context context) {
        super(context);
    }

    @Override
    public int getType() {
        return 21;
    }
}
