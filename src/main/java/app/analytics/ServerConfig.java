package app.analytics;

/**
 * Where the tracker sends: host is a url prefix, and each path is appended to it. Nothing is sent
 * while host is unset.
 */
public class ServerConfig {
    public static String host;
    public static String apiKey;
    public static String apiSecret;
    public static String eventPath;
    public static String userPath;
}
