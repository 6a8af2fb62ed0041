/*
 * Stand-in for the spreadsheet web apps (Google Apps Script, /macros/s/{script}/exec) and the file
 * host that the app downloads .xls files from; neither can be reached here. One small HTTP/1.1 server
 * on 127.0.0.1, on a plain socket: the code's placeholder script ids hold characters such as '<' that
 * stricter servers refuse. The app's URLs start from BuildConfig's hosts, which the system property
 * cpplanner.host points at this server.
 *
 * Per script it keeps one list of rows per action: GET ?action=X answers {"items":[rows of X]}; a
 * POST with action=addItem adds its form fields as a row to that script's getItems rows. The rows
 * are the folder's JSON files named {script}.{action}.json (an array of row objects), so they start
 * from what the folder holds and keep what is posted. Other paths serve the folder's files.
 */
package sheets;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class SheetsServer {

    static SheetsServer running;

    final File folder;

    SheetsServer(File folder) {
        this.folder = folder;
    }

    /** Starts the server on 127.0.0.1:port over the folder, once per process. */
    public static synchronized SheetsServer start(int port, File folder) throws IOException {
        if (running == null) {
            ServerSocket serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
            running = new SheetsServer(folder);
            Thread acceptor = new Thread(() -> {
                while (true) {
                    try {
                        Socket socket = serverSocket.accept();
                        new Thread(() -> running.handle(socket)).start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "sheets-server");
            acceptor.setDaemon(true);
            acceptor.start();
        }
        return running;
    }

    void handle(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] requestLine = readLine(in).split(" ");
            int contentLength = 0;
            for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
                if (header.toLowerCase().startsWith("content-length:")) {
                    contentLength = Integer.parseInt(header.substring("content-length:".length()).trim());
                }
            }
            byte[] requestBody = in.readNBytes(contentLength);
            String target = requestLine[1];
            int question = target.indexOf('?');
            String path = URLDecoder.decode(question < 0 ? target : target.substring(0, question), StandardCharsets.UTF_8);
            String query = question < 0 ? null : target.substring(question + 1);
            respond(s.getOutputStream(), requestLine[0], path, query, requestBody);
        } catch (IOException | RuntimeException e) {
            // the client went away
        }
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    void respond(OutputStream out, String method, String path, String query, byte[] requestBody) throws IOException {
        byte[] body;
        int status = HttpURLConnection.HTTP_OK;
        if (path.startsWith("/macros/s/")) {
            String script = path.substring("/macros/s/".length()).split("/")[0];
            if (method.equals("POST")) {
                Map<String, String> form = parse(new String(requestBody, StandardCharsets.UTF_8));
                if ("addItem".equals(form.remove("action"))) {
                    JsonObject row = new JsonObject();
                    form.forEach(row::addProperty);
                    synchronized (this) {
                        JsonArray rows = rows(script, "getItems");
                        rows.add(row);
                        Files.write(new File(folder, script + ".getItems.json").toPath(), new Gson().toJson(rows).getBytes(StandardCharsets.UTF_8));
                    }
                }
                body = "Success".getBytes(StandardCharsets.UTF_8);
            } else {
                String action = parse(query).get("action");
                JsonObject answer = new JsonObject();
                answer.add("items", rows(script, action));
                body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } else {
            File file = new File(folder, path);
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            } else {
                status = HttpURLConnection.HTTP_NOT_FOUND;
                body = "Not found".getBytes(StandardCharsets.UTF_8);
            }
        }
        out.write(("HTTP/1.1 " + status + (status == HttpURLConnection.HTTP_OK ? " OK" : " Not Found") + "\r\nContent-Length: " + body.length
                + "\r\nContent-Type: " + (path.startsWith("/macros/s/") ? "application/json" : "application/octet-stream") + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }

    synchronized JsonArray rows(String script, String action) throws IOException {
        JsonArray rows = new JsonArray();
        File file = new File(folder, script + "." + action + ".json");
        if (file.isFile()) {
            rows.addAll(JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonArray());
        }
        return rows;
    }

    static Map<String, String> parse(String query) {
        Map<String, String> fields = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                String[] keyAndValue = pair.split("=", 2);
                fields.put(URLDecoder.decode(keyAndValue[0], StandardCharsets.UTF_8), keyAndValue.length > 1 ? URLDecoder.decode(keyAndValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return fields;
    }
}
