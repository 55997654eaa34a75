package app.network.callback;

/**
 * The base URL of each host the app calls. Every place that builds such a URL names the host's own
 * URL here; when the system property "smartbuy.server.url" is set (LocalServer.start() sets it),
 * that server's URL plus the host's path prefix is used instead, so one local server can stand in
 * for every host and tell them apart ("" for the main API, "quickteller/", "bradavel/", ...).
 */
public final class ServerUrl {

    public static final String PROPERTY = "smartbuy.server.url";

    private ServerUrl() {
    }

    /** defaultUrl, or the local server's URL followed by prefix when the property is set. */
    public static String of(String defaultUrl, String prefix) {
        String server = System.getProperty(PROPERTY);
        return server == null || server.isEmpty() ? defaultUrl : server + prefix;
    }
}
