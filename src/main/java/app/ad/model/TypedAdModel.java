/*
 * Ad model that maps its stored type in getType: 3 gives 12, 2 gives 13, and any other value gives
 * 11.
 */
package app.ad.model;

import android.content.Context;

public class TypedAdModel extends AdModel {
    public int type;

    public TypedAdModel(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public int getType() {
        return type == 3 ? 12 : type == 2 ? 13 : 11;
    }
}
