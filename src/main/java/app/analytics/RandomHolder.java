/*
 * Holds one shared SecureRandom instance for the package.
 */
package app.analytics;

import java.security.SecureRandom;

public class RandomHolder {
    public static SecureRandom random = new SecureRandom();
}
