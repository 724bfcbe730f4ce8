import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Vector;

/**
 * Stand-in for the game's score server, which is not here. A small HTTP server on this machine
 * that holds the entries it is sent, in memory. Run it as `ScoreServer PORT` and start the
 * emulator with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT: the game's requests then come
 * here as to a proxy, with the absolute URL in the request line, and are answered by their path.
 * GET .../backend/globalhighscore1.asp answers the ten best entries, "name score~~" each, blank
 * entries filling up to ten, then "{10". POST .../backend/submitscore.asp stores the entry its
 * body holds, "name::email::country::score::".
 */
public final class ScoreServer implements HttpHandler {
    static final int BOARD_SIZE = 10;

    /**
     * Names and scores as sent, in the order they came.
     */
    final Vector names = new Vector();
    final Vector scores = new Vector();
    HttpServer server;

    public static void main(String[] args) throws Exception {
        ScoreServer scoreServer = new ScoreServer(Integer.parseInt(args[0]));
        System.out.println("Score server stand-in on port " + scoreServer.port());
    }

    public ScoreServer(int port) throws java.io.IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/backend/", this);
        server.start();
    }

    int port() {
        return server.getAddress().getPort();
    }

    void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        String answer;
        int status = 200;
        if ("GET".equals(method) && path.endsWith("/globalhighscore1.asp")) {
            answer = board();
        } else if ("POST".equals(method) && path.endsWith("/submitscore.asp")) {
            if (store(new String(readAll(exchange.getRequestBody()), "UTF-8"))) {
                answer = "OK";
            } else {
                status = 400;
                answer = "Bad entry";
            }
        } else {
            status = 404;
            answer = "Not found";
        }
        byte[] body = answer.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * Takes "name::email::country::score::"; false if the score is not a number.
     */
    synchronized boolean store(String entry) {
        String[] fields = entry.split("::");
        if (fields.length < 4) {
            return false;
        }
        try {
            scores.addElement(Integer.valueOf(fields[3].trim()));
        } catch (NumberFormatException e) {
            return false;
        }
        names.addElement(fields[0]);
        return true;
    }

    /**
     * The ten best entries, best first; of equal scores the earlier comes first.
     */
    synchronized String board() {
        StringBuffer text = new StringBuffer();
        boolean[] taken = new boolean[scores.size()];
        for (int row = 0; row < BOARD_SIZE; row++) {
            int best = -1;
            for (int i = 0; i < scores.size(); i++) {
                if (!taken[i] && (best == -1 || score(i) > score(best))) {
                    best = i;
                }
            }
            if (best != -1) {
                taken[best] = true;
                text.append(names.elementAt(best)).append(' ').append(score(best));
            }
            text.append("~~");
        }
        return text.append('{').append(BOARD_SIZE).toString();
    }

    private int score(int i) {
        return ((Integer) scores.elementAt(i)).intValue();
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
