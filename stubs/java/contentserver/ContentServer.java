/*
 * The content server stand-in: a plain static file server on loopback that serves the folder
 * stubs/content-server (each book's album information file and tracks, and the images) in place
 * of the app's remote content server. The app reaches it through R.string.content_server_url.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ContentServer {

    /** The port of http://127.0.0.1:8765/, the app's content_server_url. */
    public static final int PORT = 8765;

    private static HttpServer server;

    /**
     * Serves the folder named by the system property "content.root" (default
     * "<user.dir>/stubs/content-server"). Later calls do nothing while the server runs, and a
     * server already on the port (started from another class loader) is used as it is.
     */
    public static synchronized void ensureStarted() throws IOException {
        if (server != null) {
            return;
        }
        final File root = new File(System.getProperty("content.root",
                new File(System.getProperty("user.dir"), "stubs/content-server").getPath())).getCanonicalFile();
        HttpServer created;
        try {
            created = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        } catch (BindException e) {
            return;
        }
        created.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    String path = new URI(exchange.getRequestURI().getRawPath()).getPath();
                    File file = new File(root, path).getCanonicalFile();
                    if (!"GET".equals(exchange.getRequestMethod()) || !file.isFile()
                            || !file.getPath().startsWith(root.getPath() + File.separator)) {
                        exchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
                        return;
                    }
                    exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, file.length());
                    OutputStream out = exchange.getResponseBody();
                    Files.copy(file.toPath(), out);
                    out.close();
                } catch (java.net.URISyntaxException e) {
                    exchange.sendResponseHeaders(HttpURLConnection.HTTP_BAD_REQUEST, -1);
                } finally {
                    exchange.close();
                }
            }
        });
        ThreadFactory daemons = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "content-server");
                thread.setDaemon(true);
                return thread;
            }
        };
        created.setExecutor(Executors.newCachedThreadPool(daemons));
        // The server's dispatcher thread takes the daemon state of the thread that starts it.
        final HttpServer starting = created;
        Thread starter = daemons.newThread(new Runnable() {
            @Override
            public void run() {
                starting.start();
            }
        });
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        server = created;
    }
}
