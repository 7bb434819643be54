package stubs;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;

/**
 * The stand-in's listening side. The app sends index symbols such as ^IBEX raw in the chart path, as the real chart
 * API takes them, but the JDK's HttpServer refuses a request line that is not a valid URI; so the front accepts the
 * connections, percent-encodes such characters in each request line and passes the bytes on to the server.
 */
class Front extends HttpServer {

    private final HttpServer server;
    private final ServerSocket socket = new ServerSocket();

    Front(int port, HttpServer server) throws IOException {
        this.server = server;
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        daemon(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    daemon(() -> relay(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }

    private void relay(Socket client) {
        try (Socket upstream = new Socket("127.0.0.1", server.getAddress().getPort()); client) {
            daemon(() -> copy(upstream, client));
            InputStream in = client.getInputStream();
            OutputStream out = upstream.getOutputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int b = in.read(); b != -1; b = in.read()) {
                line.write(b);
                if (b == '\n') {
                    out.write(encode(line.toString(StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    line.reset();
                }
            }
        } catch (IOException e) {
            // the client or the server closed the connection
        }
    }

    private static void copy(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.close();
        } catch (IOException e) {
            // closed on the other side
        }
    }

    // "GET /chart/^IBEX?range=1d HTTP/1.1" -> "GET /chart/%5EIBEX?range=1d HTTP/1.1"; other lines unchanged
    static String encode(String line) {
        if (!line.matches("[A-Z]+ \\S+ HTTP/1\\.[01]\r?\n")) {
            return line;
        }
        StringBuilder out = new StringBuilder();
        for (char c : line.toCharArray()) {
            out.append("^`{}|\\\"<>".indexOf(c) >= 0 ? String.format("%%%02X", (int) c) : String.valueOf(c));
        }
        return out.toString();
    }

    @Override
    public InetSocketAddress getAddress() {
        return (InetSocketAddress) socket.getLocalSocketAddress();
    }

    @Override
    public void stop(int delay) {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
        server.stop(delay);
    }

    @Override
    public void bind(InetSocketAddress address, int backlog) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void start() {
        server.start();
    }

    @Override
    public void setExecutor(Executor executor) {
        server.setExecutor(executor);
    }

    @Override
    public Executor getExecutor() {
        return server.getExecutor();
    }

    @Override
    public HttpContext createContext(String path, HttpHandler handler) {
        return server.createContext(path, handler);
    }

    @Override
    public HttpContext createContext(String path) {
        return server.createContext(path);
    }

    @Override
    public void removeContext(String path) {
        server.removeContext(path);
    }

    @Override
    public void removeContext(HttpContext context) {
        server.removeContext(context);
    }
}
