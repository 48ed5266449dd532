package backend;

/** The replacement backend shared by every test in this JVM, with the settings that point the app at it. */
public final class TestServer {
    public static ReplacementServer server;

    public static synchronized ReplacementServer start() {
        if (server == null) {
            try {
                server = ReplacementServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("zhuan.root_url", server.url());
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        return server;
    }

    /** Runs the action while the backend answers nothing (a slow network): requests wait until it ends. */
    public static void stalled(Runnable action) {
        synchronized (server.b) {
            action.run();
        }
    }
}
