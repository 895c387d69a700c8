/*
 * Stand-in for the app maker's relay server, which can't be had: a small working relay that
 * speaks the app's relay protocol on this machine, for tries and tests.
 *
 * Protocol (as RelayService and RelayConnection speak it):
 * - control port (5292): the phone connects and sends "ver:02,cid:<cid>" with no terminator; the
 *   relay then writes one record per browser stream, "cid:<cid>,sid:<sid>,ip:<host>,prot:<hex>;",
 *   prot 1 for HTTP and 2 for a websocket, host being where the phone reaches the data port;
 * - data port (5291): the phone connects per record, sends "cid:<cid>,sid:<sid>;" and from then on
 *   the connection carries the browser's bytes both ways;
 * - public port (5290): browsers connect here. A request to "/<cid>/path" goes to that phone as
 *   "/path"; any other path goes to the only phone registered, if there is exactly one;
 * - scan join: the relay page's code is "http://<host>:5290/scan?sid=<session>". The phone that
 *   scans it requests that address with "&cid=<cid>" added; from then on "/<session>/path" goes to
 *   that phone like "/<cid>/path".
 *
 * Run: java relayserver.RelayServer [publicPort [controlPort [dataPort]]]
 */
package relayserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class RelayServer {

    public static final int DEFAULT_PUBLIC_PORT = 5290;
    public static final int DEFAULT_CONTROL_PORT = 5292;
    public static final int DEFAULT_DATA_PORT = 5291;

    /** How long a browser stream waits for the phone's data connection. */
    private static final int PENDING_TIMEOUT_MS = 15000;

    private final int publicPort;
    private final int controlPort;
    private final int dataPort;

    private ServerSocket publicServer;
    private ServerSocket controlServer;
    private ServerSocket dataServer;
    private volatile boolean running;

    /** cid -> the phone's control connection. */
    private final Map<String, Socket> phones = new ConcurrentHashMap<>();
    /** "cid:<cid>,sid:<sid>" -> browser stream waiting for the phone. */
    private final Map<String, PendingStream> pending = new ConcurrentHashMap<>();
    /** browser session (from a scanned code) -> cid of the phone that scanned it. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final AtomicInteger nextSid = new AtomicInteger(1);

    private static final class PendingStream {
        final Socket browser;
        final byte[] head;

        PendingStream(Socket browser, byte[] head) {
            this.browser = browser;
            this.head = head;
        }
    }

    public RelayServer(int publicPort, int controlPort, int dataPort) {
        this.publicPort = publicPort;
        this.controlPort = controlPort;
        this.dataPort = dataPort;
    }

    public static void main(String[] args) throws IOException {
        int publicPort = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PUBLIC_PORT;
        int controlPort = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_CONTROL_PORT;
        int dataPort = args.length > 2 ? Integer.parseInt(args[2]) : DEFAULT_DATA_PORT;
        RelayServer server = new RelayServer(publicPort, controlPort, dataPort);
        server.start();
        System.out.println("relay: public " + publicPort + ", control " + controlPort + ", data " + dataPort);
    }

    public void start() throws IOException {
        running = true;
        controlServer = listen(controlPort);
        dataServer = listen(dataPort);
        publicServer = listen(publicPort);
        acceptLoop(controlServer, "relay-control", new Handler() {
            @Override
            public void handle(Socket socket) throws IOException {
                handleControl(socket);
            }
        });
        acceptLoop(dataServer, "relay-data", new Handler() {
            @Override
            public void handle(Socket socket) throws IOException {
                handleData(socket);
            }
        });
        acceptLoop(publicServer, "relay-public", new Handler() {
            @Override
            public void handle(Socket socket) throws IOException {
                handleBrowser(socket);
            }
        });
    }

    public void stop() {
        running = false;
        closeQuietly(publicServer);
        closeQuietly(controlServer);
        closeQuietly(dataServer);
        for (Socket phone : phones.values()) {
            closeQuietly(phone);
        }
        for (PendingStream stream : pending.values()) {
            closeQuietly(stream.browser);
        }
    }

    /** Whether a phone with this cid holds a control connection. */
    public boolean isRegistered(String cid) {
        return phones.containsKey(cid);
    }

    private static ServerSocket listen(int port) throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new java.net.InetSocketAddress(port));
        return server;
    }

    private interface Handler {
        void handle(Socket socket) throws IOException;
    }

    private void acceptLoop(final ServerSocket server, String name, final Handler handler) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    final Socket socket;
                    try {
                        socket = server.accept();
                    } catch (IOException e) {
                        break;
                    }
                    Thread worker = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                handler.handle(socket);
                            } catch (IOException e) {
                                closeQuietly(socket);
                            }
                        }
                    });
                    worker.setDaemon(true);
                    worker.start();
                }
            }
        }, name);
        thread.setDaemon(true);
        thread.start();
    }

    /** Reads "ver:02,cid:<cid>" (no terminator: whatever arrives before a short pause). */
    private void handleControl(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] bytes = new byte[128];
        socket.setSoTimeout(300);
        try {
            int read;
            while ((read = in.read(bytes)) != -1) {
                buffer.write(bytes, 0, read);
            }
        } catch (SocketTimeoutException e) {
            // the registration has arrived
        }
        String registration = new String(buffer.toByteArray(), StandardCharsets.UTF_8).trim();
        int cidPos = registration.indexOf("cid:");
        if (!registration.startsWith("ver:") || cidPos == -1) {
            socket.close();
            return;
        }
        String cid = registration.substring(cidPos + 4);
        int end = cid.indexOf(',');
        if (end != -1) {
            cid = cid.substring(0, end);
        }
        Socket old = phones.put(cid, socket);
        if (old != null && old != socket) {
            closeQuietly(old);
        }
        System.out.println("relay: phone " + cid + " registered");
        // The control connection stays open; reading tells when the phone leaves.
        socket.setSoTimeout(0);
        try {
            while (in.read(bytes) != -1) {
                // the phone sends nothing more
            }
        } catch (IOException e) {
            // gone
        }
        phones.remove(cid, socket);
        closeQuietly(socket);
        System.out.println("relay: phone " + cid + " left");
    }

    /** Reads "cid:<cid>,sid:<sid>;" and joins the phone's data connection to the waiting browser. */
    private void handleData(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        socket.setSoTimeout(PENDING_TIMEOUT_MS);
        StringBuilder id = new StringBuilder();
        int b;
        while ((b = in.read()) != -1 && b != ';') {
            id.append((char) b);
            if (id.length() > 256) {
                socket.close();
                return;
            }
        }
        socket.setSoTimeout(0);
        PendingStream stream = pending.remove(id.toString());
        if (stream == null) {
            socket.close();
            return;
        }
        OutputStream out = socket.getOutputStream();
        out.write(stream.head);
        out.flush();
        join(stream.browser, socket);
    }

    /** Reads the browser's request head, picks the phone and asks it for a data connection. */
    private void handleBrowser(final Socket browser) throws IOException {
        byte[] head = readHead(browser.getInputStream());
        if (head == null) {
            browser.close();
            return;
        }
        String headText = new String(head, StandardCharsets.ISO_8859_1);
        int lineEnd = headText.indexOf("\r\n");
        String[] requestLine = headText.substring(0, lineEnd).split(" ");
        if (requestLine.length != 3) {
            browser.close();
            return;
        }
        String path = requestLine[1];
        if (path.startsWith("/scan?")) {
            answerScan(browser, path.substring("/scan?".length()));
            return;
        }
        String cid = null;
        String rest = path;
        if (path.startsWith("/")) {
            int slash = path.indexOf('/', 1);
            String first = slash == -1 ? path.substring(1) : path.substring(1, slash);
            if (sessions.containsKey(first)) {
                first = sessions.get(first);
            }
            if (phones.containsKey(first)) {
                cid = first;
                rest = slash == -1 ? "/" : path.substring(slash);
            }
        }
        if (cid == null && phones.size() == 1) {
            cid = phones.keySet().iterator().next();
        }
        Socket phone = cid == null ? null : phones.get(cid);
        if (phone == null) {
            OutputStream out = browser.getOutputStream();
            out.write(("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            browser.close();
            return;
        }
        String rewritten = requestLine[0] + " " + rest + " " + requestLine[2] + headText.substring(lineEnd);
        boolean websocket = headText.toLowerCase().contains("\r\nupgrade: websocket");
        int sid = nextSid.getAndIncrement();
        final String streamId = "cid:" + cid + ",sid:" + Integer.toHexString(sid);
        pending.put(streamId, new PendingStream(browser, rewritten.getBytes(StandardCharsets.ISO_8859_1)));
        String host = phone.getLocalAddress().getHostAddress();
        String record = streamId + ",ip:" + host + ",prot:" + Integer.toHexString(websocket ? 2 : 1) + ";";
        synchronized (phone) {
            OutputStream out = phone.getOutputStream();
            out.write(record.getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
        // A phone that never answers must not keep the browser waiting forever.
        Thread timeout = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(PENDING_TIMEOUT_MS);
                } catch (InterruptedException e) {
                    return;
                }
                PendingStream stale = pending.remove(streamId);
                if (stale != null) {
                    closeQuietly(stale.browser);
                }
            }
        });
        timeout.setDaemon(true);
        timeout.start();
    }

    /** Joins the session in "sid=..&cid=.." to that phone: 200 if the phone is registered, else 404. */
    private void answerScan(Socket browser, String query) throws IOException {
        String sid = null;
        String cid = null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq == -1) {
                continue;
            }
            String key = java.net.URLDecoder.decode(pair.substring(0, eq), "UTF-8");
            String value = java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (key.equals("sid")) {
                sid = value;
            } else if (key.equals("cid")) {
                cid = value;
            }
        }
        boolean joined = sid != null && !sid.isEmpty() && cid != null && phones.containsKey(cid);
        if (joined) {
            sessions.put(sid, cid);
            System.out.println("relay: session " + sid + " joined to phone " + cid);
        }
        String body = joined ? "ok" : "unknown phone";
        OutputStream out = browser.getOutputStream();
        out.write(((joined ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found") + "\r\nContent-Type: text/plain\r\nContent-Length: "
                + body.length() + "\r\nConnection: close\r\n\r\n" + body).getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        browser.close();
    }

    /** The request line and headers up to the blank line, or null if the stream ends first. */
    private static byte[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        int b;
        while ((b = in.read()) != -1) {
            head.write(b);
            matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
            if (matched == 4) {
                return head.toByteArray();
            }
            if (head.size() > 64 * 1024) {
                return null;
            }
        }
        return null;
    }

    private static void join(final Socket a, final Socket b) {
        final AtomicInteger done = new AtomicInteger();
        Thread up = new Thread(new Runnable() {
            @Override
            public void run() {
                pipe(a, b, done);
            }
        });
        up.setDaemon(true);
        up.start();
        pipe(b, a, done);
    }

    private static void pipe(Socket from, Socket to, AtomicInteger done) {
        byte[] buffer = new byte[16 * 1024];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            closeQuietly(from);
            closeQuietly(to);
        }
        if (done.incrementAndGet() == 2) {
            closeQuietly(from);
            closeQuietly(to);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
