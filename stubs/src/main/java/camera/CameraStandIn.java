/*
 * The constructor starts the HTTP server and, for type 1, the command thread, and both keep
 * running until stop closes them. Every listing and file request reads the folder afresh, so files
 * added or removed while running show up at once, and deletes remove real files. Request paths are
 * resolved against the folder and normalized; any that leave it, or name no regular file, get 404
 * or rval -1. Each command connection carries one line in and one line out, and a message without
 * msg_id is answered as id 0 with rval -1.
 */
package camera;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stand-in for the drone's camera (a device reached over Wi-Fi): it serves the files of a folder
 * as the camera's SD card. Type 1 (Amba) serves them over HTTP on port 80 under /SD/ and answers
 * its JSON command channel on port 7878 (1282 lists, 1281 deletes), naming each file
 * /tmp/SD0/relative/path. Type 2 (Sochip) serves them over HTTP on port 8082 at /relative/path
 * and answers "?custom=1&cmd=3015" (list) and "&cmd=4003&str=path" (delete).
 * Run: java camera.CameraStandIn FOLDER TYPE [HOST], HOST being 127.0.0.1 by default.
 */
public class CameraStandIn {
    private static final Pattern MSG_ID = Pattern.compile("\"msg_id\"\\s*:\\s*(\\d+)");
    private static final Pattern PARAM = Pattern.compile("\"param\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private final Path root;
    private final int type;
    private final HttpServer http;
    private ServerSocket commands;

    public CameraStandIn(File folder, int type, String host) throws IOException {
        this.root = folder.toPath().toAbsolutePath();
        this.type = type;
        InetAddress address = InetAddress.getByName(host);
        http = HttpServer.create(new InetSocketAddress(address, type == 1 ? 80 : 8082), 0);
        http.createContext("/", this::serve);
        http.start();
        if (type == 1) {
            commands = new ServerSocket(7878, 0, address);
            Thread thread = new Thread(this::acceptCommands, "amba-commands");
            thread.setDaemon(true);
            thread.start();
        }
    }

    public static void main(String[] args) throws IOException {
        String host = args.length > 2 ? args[2] : "127.0.0.1";
        new CameraStandIn(new File(args[0]), Integer.parseInt(args[1]), host);
        System.out.println("camera type " + args[1] + " serving " + args[0] + " on " + host);
    }

    public void stop() throws IOException {
        http.stop(0);
        if (commands != null) {
            commands.close();
        }
    }

    /** The camera's name of each file, and its size, as a JSON array. */
    private String listing() throws IOException {
        String prefix = type == 1 ? "/tmp/SD0/" : "/";
        try (Stream<Path> files = Files.walk(root)) {
            return files.filter(Files::isRegularFile).sorted().map(file -> {
                String name = prefix + root.relativize(file).toString().replace(File.separatorChar, '/');
                return "{\"path\":\"" + name.replace("\\", "\\\\").replace("\"", "\\\"") + "\",\"size\":" + file.toFile().length() + "}";
            }).collect(Collectors.joining(",", "[", "]"));
        }
    }

    /** Deletes the file that the camera names path (under prefix); true if it was there. */
    private boolean delete(String path, String prefix) {
        if (!path.startsWith(prefix)) {
            return false;
        }
        Path file = root.resolve(path.substring(prefix.length())).normalize();
        return file.startsWith(root) && file.toFile().isFile() && file.toFile().delete();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = null;
        if (type == 2 && query != null) {
            String cmd = parameter(query, "cmd");
            if ("3015".equals(cmd)) {
                body = listing().getBytes(StandardCharsets.UTF_8);
            } else if ("4003".equals(cmd)) {
                String str = parameter(query, "str");
                body = (str != null && delete(str, "/") ? "0" : "-1").getBytes(StandardCharsets.UTF_8);
            }
        } else {
            String prefix = type == 1 ? "/SD/" : "/";
            Path file = path.startsWith(prefix) ? root.resolve(path.substring(prefix.length())).normalize() : null;
            if (file != null && file.startsWith(root) && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static String parameter(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private void acceptCommands() {
        while (!commands.isClosed()) {
            try (Socket socket = commands.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                PrintWriter out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
                String request = in.readLine();
                Matcher msgId = MSG_ID.matcher(request == null ? "" : request);
                Matcher param = PARAM.matcher(request == null ? "" : request);
                String path = param.find() ? param.group(1).replaceAll("\\\\(.)", "$1") : "";
                String id = msgId.find() ? msgId.group(1) : "0";
                if (id.equals("1282")) {
                    out.println("{\"rval\":0,\"msg_id\":1282,\"listing\":" + listing() + "}");
                } else if (id.equals("1281") && delete(path, "/tmp/SD0/")) {
                    out.println("{\"rval\":0,\"msg_id\":1281}");
                } else {
                    out.println("{\"rval\":-1,\"msg_id\":" + id + "}");
                }
            } catch (IOException e) {
                if (!commands.isClosed()) {
                    System.err.println("camera command: " + e.getMessage());
                }
            }
        }
    }
}
