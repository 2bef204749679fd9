/*
 * Holds one public, mutable int code that the constructor sets.
 */
package app.ads.events.load;

public class CodeHolder {

    public int code;

    public CodeHolder(int code) {
        this.code = code;
    }
}
