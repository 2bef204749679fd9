/*
 * Loads the product list once per instance, with a file cache as the fallback. loadProducts posts
 * LoadCachedProductsTask, which reads the cache and sends the GET. onSuccess stores and caches the
 * fresh list, onError re-reads the cache, and each then notifies the listener on the UI thread and
 * clears loading.
 */
package billing.request;

import android.text.TextUtils;

import app.lifecycle.AppRuntime;
import billing.model.ProductInfo;
import app.cache.FileIoUtils;
import app.track.Tracker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class ProductRequest extends ApiRequest {

    public List<ProductInfo> cachedProducts;
    /**
     * Holds the raw JSON text of the last response that parsed.
     */
    public File cacheFile = new File(AppRuntime.context.getCacheDir(), "query_product_info.data");
    public List<ProductInfo> fetchedProducts;
    public boolean loading;
    public ProductListener listener;

    public interface ProductListener {
        void onProductsLoaded(List<ProductInfo> list);
    }

    public ProductRequest() {
        super("cn/track/product");
    }

    @Override
    public void onSuccess(String str) {
        List<ProductInfo> parseProducts = parseProducts(str);
        this.fetchedProducts = parseProducts;
        // A response that fails to parse leaves the old cache file as it was, while
        // fetchedProducts becomes null.
        if (parseProducts != null) {
            FileIoUtils.writeBytes(str.getBytes(), this.cacheFile.getPath());
        }
        if (this.listener != null) {
            AppRuntime.runOnUiThread(new NotifyProductsFetchedTask(this));
        }
        this.loading = false;
    }

    // Falls back to the cached product list when the request fails.
    @Override
    public void onError(Exception exc) {
        this.cachedProducts = parseProducts(FileIoUtils.readText(this.cacheFile.getPath()));
        if (this.listener != null) {
            AppRuntime.runOnUiThread(new NotifyProductsLoadedTask(this));
        }
        this.loading = false;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("QueryProductInfo", exc.getLocalizedMessage());
        Tracker.reportEventMap("billing", hashMap);
    }

    /**
     * Returns null for empty text, invalid JSON, or an element that is not an object. In that last
     * case optJSONObject gives null and ProductInfo throws, so one bad element discards the whole
     * list.
     */
    public final List<ProductInfo> parseProducts(String str) {
        try {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        ArrayList<ProductInfo> arrayList = new ArrayList<>();
        JSONArray jSONArray = new JSONArray(str);
        for (int i = 0; i < jSONArray.length(); i++) {
            arrayList.add(new ProductInfo(jSONArray.optJSONObject(i)));
        }
        return arrayList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void loadProducts() {
        List<ProductInfo> list = this.fetchedProducts;
        // Once a list has been fetched and a listener is set, the call is answered synchronously;
        // the loading flag keeps repeated calls from starting a second load.
        if (list != null && this.listener != null) {
            this.listener.onProductsLoaded(list);
        } else if (!this.loading) {
            this.loading = true;
            AppRuntime.postToUi(new LoadCachedProductsTask(this));
        }
    }
}
