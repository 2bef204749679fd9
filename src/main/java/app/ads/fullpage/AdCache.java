/*
 * Empty holder with only a no-argument constructor; FullPageAdManager creates one instance.
 */
package app.ads.fullpage;

public class AdCache {
    public AdCache() {
    }

}
