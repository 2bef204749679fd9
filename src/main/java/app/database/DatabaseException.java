/*
 * Checked exception that wraps another exception as its cause.
 */
package app.database;

public class DatabaseException extends Exception {
    public DatabaseException(Exception cause) {
        super(cause);
    }
}
