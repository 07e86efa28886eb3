// Stand-in for the servers the app talks to and that can't be had here: the file store
// (urlinfo.php), the file host's list (down.list.php), the HTTP file host and the socket file host
// (stg??.filehub.example:23381). It serves one folder of files on this machine:
//   <folder>/<fileidx>         a file, fetched over HTTP (with Range) or over the socket (by hash)
//   <folder>/list_<idx>.json   the item list that down.list.php?idx=<idx> answers
// Answers the app decodes are encoded with the app's own protocol encoding (app.text.format.CharEncoder).
// Start: java -cp target/classes:$(kotlin-stdlib jar) standin.StandInServer <folder> [httpPort] [socketPort]
package standin;

import app.text.format.CharEncoder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

public class StandInServer implements AutoCloseable {
    public final File folder;
    private final HttpServer http;
    private final ServerSocket socketHost;
    private final Random random = new Random();
    /** A slow network: while hold is set, the HTTP file host stops after holdAt bytes of a file until hold counts down. */
    public volatile CountDownLatch hold;
    public volatile long holdAt;

    public StandInServer(File folder, int httpPort, int socketPort) throws IOException {
        this.folder = folder;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        http.createContext("/mobile/android/urlinfo.php", this::urlInfo);
        http.createContext("/mobile/android/down.list.php", this::downList);
        http.createContext("/files/", this::file);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in http");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        socketHost = new ServerSocket(socketPort, 50, loopback);
        Thread thread = new Thread(this::acceptLoop, "stand-in socket host");
        thread.setDaemon(true);
        thread.start();
    }

    /** Base URL of the HTTP side, e.g. http://127.0.0.1:8080. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public int socketPort() {
        return socketHost.getLocalPort();
    }

    /** Encodes text (one byte a char) the way the app's CharEncoder.decodeText reads it back. */
    public String encode(String text) {
        int key = random.nextInt(256);
        StringBuilder out = new StringBuilder(String.format("%02X", key));
        int sum = key;
        for (int i = 0; i < text.length(); i++) {
            int b = text.charAt(i) & 0xff;
            sum += b;
            out.append(String.format("%02X", (i + b) % 256));
        }
        out.append(String.format("%06X", (sum + 37) % 4096));
        char[] chars = out.toString().toCharArray();
        int[] table = CharEncoder.Companion.getSubstitutionTable();
        for (int p = 2; p < chars.length; p++) {
            int swap = (p + table[(key + p) % 256]) % (chars.length - 2) + 2;
            char c = chars[p];
            chars[p] = chars[swap];
            chars[swap] = c;
        }
        return new String(chars);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> map = new HashMap<>();
        String q = exchange.getRequestURI().getRawQuery();
        if (q == null) return map;
        for (String part : q.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) map.put(part.substring(0, eq), part.substring(eq + 1));
        }
        return map;
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The download or stream URL of a file, "ERROR" when the folder has no such file. */
    private void urlInfo(HttpExchange exchange) throws IOException {
        String fileIdx = query(exchange).get("fileidx");
        String answer = fileIdx != null && new File(folder, fileIdx).isFile()
                ? baseUrl() + "/files/" + fileIdx : "ERROR";
        send(exchange, 200, encode(answer).getBytes(StandardCharsets.US_ASCII));
    }

    private void downList(HttpExchange exchange) throws IOException {
        File list = new File(folder, "list_" + query(exchange).get("idx") + ".json");
        if (!list.isFile()) {
            send(exchange, 404, new byte[0]);
            return;
        }
        String text = new String(Files.readAllBytes(list.toPath()), StandardCharsets.ISO_8859_1);
        send(exchange, 200, encode(text).getBytes(StandardCharsets.US_ASCII));
    }

    /** A file of the folder, from the offset a "Range: bytes=N-" header asks for. */
    private void file(HttpExchange exchange) throws IOException {
        File file = new File(folder, exchange.getRequestURI().getPath().substring("/files/".length()));
        if (!file.isFile() || !file.getParentFile().equals(folder)) {
            send(exchange, 404, new byte[0]);
            return;
        }
        long length = file.length();
        long offset = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            offset = Long.parseLong(range.substring(6, range.indexOf('-')));
        }
        if (range != null) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + offset + "-" + (length - 1) + "/" + length);
        }
        exchange.sendResponseHeaders(range != null ? 206 : 200, length - offset);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(offset);
            CountDownLatch gate = hold;
            if (gate != null && holdAt > offset) {
                copy(in, out, holdAt - offset);
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    return;
                }
                offset = holdAt;
            }
            copy(in, out, length - offset);
        }
    }

    private void acceptLoop() {
        while (!socketHost.isClosed()) {
            try {
                Socket socket = socketHost.accept();
                Thread thread = new Thread(() -> serveSocket(socket), "stand-in socket client");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Token, the client's encoded 176-byte request, an 'R' reply, then the file's bytes from the offset asked. */
    private void serveSocket(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            StringBuilder token = new StringBuilder();
            for (int i = 0; i < 8; i++) token.append((char) ('A' + random.nextInt(26)));
            out.write(encode(token.toString()).getBytes(StandardCharsets.US_ASCII));
            out.flush();
            byte[] request = in.readNBytes(360);
            char[] chars = new String(request, StandardCharsets.US_ASCII).toCharArray();
            String decoded = CharEncoder.Companion.decodeText(chars, chars.length);
            if (decoded == null || decoded.charAt(0) != 'D' || !decoded.substring(1, 9).equals(token.toString())) return;
            int end = decoded.indexOf('\0', 90);
            String hash = decoded.substring(90, end < 0 ? 160 : Math.min(end, 160));
            long offset = 0;
            for (int k = 7; k >= 0; k--) offset = (offset << 8) | (decoded.charAt(160 + k) & 0xff);
            File file = new File(folder, hash);
            StringBuilder reply = new StringBuilder(file.isFile() ? "R" : "E");
            while (reply.length() < 176) reply.append('\0');
            out.write(encode(reply.toString()).getBytes(StandardCharsets.US_ASCII));
            out.flush();
            if (!file.isFile()) return;
            try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
                raf.seek(offset);
                copy(raf, out, file.length() - offset);
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private static void copy(RandomAccessFile in, OutputStream out, long count) throws IOException {
        byte[] buf = new byte[8192];
        while (count > 0) {
            int n = in.read(buf, 0, (int) Math.min(buf.length, count));
            if (n < 0) break;
            out.write(buf, 0, n);
            count -= n;
        }
        out.flush();
    }

    @Override
    public void close() throws IOException {
        http.stop(0);
        socketHost.close();
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args[0]);
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        int socketPort = args.length > 2 ? Integer.parseInt(args[2]) : 23381;
        StandInServer server = new StandInServer(folder, httpPort, socketPort);
        System.out.println("serving " + folder + " at " + server.baseUrl() + " and socket port " + server.socketPort());
    }
}
