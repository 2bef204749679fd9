/*
 * Runs the first step of a product load. It reads the cached product list into cachedProducts,
 * which stays null if the file is missing or invalid, then sends the GET with only app_id.
 */
package billing.request;

import app.cache.FileIoUtils;

import java.util.HashMap;

public final class LoadCachedProductsTask implements Runnable {
        public final ProductRequest request;

        public LoadCachedProductsTask(ProductRequest request) {
            this.request = request;
        }

        @Override
        public final void run() {
            ProductRequest request = this.request;
            request.cachedProducts = request.parseProducts(FileIoUtils.readText(request.cacheFile.getPath()));
            HashMap<String, String> hashMap = new HashMap<String, String>();
            request.sendGet(hashMap);
        }
    }
