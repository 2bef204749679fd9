/*
 * Holds one public, mutable String token that the constructor sets.
 */
package app.ads.events.load;

public class TokenHolder {

    public String token;

    public TokenHolder(String token) {
        this.token = token;
    }
}
