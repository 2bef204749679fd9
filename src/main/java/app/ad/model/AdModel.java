/*
 * Base ad model that holds the context and two page lists, while each subclass supplies a fixed
 * numeric type through getType.
 */
package app.ad.model;

import android.content.Context;

import app.ad.page.AdEntrance;

import java.util.ArrayList;
import java.util.List;

public abstract class AdModel {
    public final List<AdEntrance> adPages = new ArrayList<>();
    public final List<AdEntrance> loadedPages = new ArrayList<>();
    public Context context;

    public AdModel(Context context){

        this.context = context;
    }

    public abstract int getType();
}
