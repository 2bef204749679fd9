package app.util2;

/** Interface for receive layout notification. */
public interface LayoutCallback {

}
