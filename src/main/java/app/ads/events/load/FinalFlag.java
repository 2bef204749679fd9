/*
 * Holds one boolean that is fixed once the constructor sets it.
 */
package app.ads.events.load;

public class FinalFlag {

    public final boolean final_;

    public FinalFlag(boolean final_) {
        this.final_ = final_;
    }
}
