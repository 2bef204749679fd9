/*
 * Ad model whose getType always returns 51; the constructor only stores the context.
 */
package app.ad.model;

import android.content.Context;

public class DrawAdModel extends AdModel {

    public DrawAdModel(Context context) {
        super(context);
    }

    @Override
    public int getType() {
        return 51;
    }
}
