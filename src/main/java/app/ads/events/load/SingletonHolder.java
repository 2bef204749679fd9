/*
 * Public static instance slot; it stays null until some other code assigns it.
 */
package app.ads.events.load;

public class SingletonHolder {

    public static SingletonHolder instance;

    public SingletonHolder() {
    }
}
