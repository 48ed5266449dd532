package backend;

import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/** The replacement backend shared by every test in this JVM, with the settings that point the app at it. */
public final class TestServer {
    public static ReplacementServer server;
    private static int mobiles;

    /** A mobile number that no test in this JVM has used (the server keeps every account; this class, like it, is outside the sandboxes). */
    public static synchronized String mobile() {
        return String.format("137%08d", mobiles++);
    }

    public static synchronized ReplacementServer start() {
        if (server == null) {
            try {
                server = ReplacementServer.start(0);
                KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType()); // https trusts the outside hosts' certificate
                trusted.load(null, null);
                trusted.setCertificateEntry("outside", server.cert);
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(trusted);
                SSLContext client = SSLContext.getInstance("TLS");
                client.init(null, tmf.getTrustManagers(), null);
                HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
                client.createSSLEngine(); // JSSE reads its curves once: before Robolectric puts Conscrypt first, which lacks some
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("zhuan.root_url", server.url());
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(server.tunnelPort()));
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
