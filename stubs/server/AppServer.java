// Stand-in for the app server: a small HTTP server on 127.0.0.1, started in-process by the tests
// and the start command. Call 230 answers the sections of a config JSON file whose keys are the
// field names of MakeUp230BeanInfo ("publicBean" sets the answer's status, "0" by default);
// gexin records the push client id; report prints each event; a GET serves a file from the
// config file's folder (covers).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class AppServer {

    private final HttpServer server;
    private final File config;
    private final AtomicInteger lastUserId = new AtomicInteger(10000);
    /** the client ids gexin was sent, in order */
    public final List<String> clientIds = new CopyOnWriteArrayList<>();
    /** each reported event as "event {params}" */
    public final List<String> reports = new CopyOnWriteArrayList<>();

    /**
     * Serves on 127.0.0.1:port (0: any free port); the config is read anew for each call.
     */
    public AppServer(int port, File config) throws IOException {
        this.config = config;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                File file = new File(config.getParentFile(), path);
                send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
                return;
            }
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject pub = request.getJSONObject("pub");
            JSONObject pri = request.getJSONObject("pri");
            JSONObject answer = new JSONObject();
            String status = "0";
            if ("/230".equals(path)) {
                answer = new JSONObject(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8));
                JSONObject publicBean = (JSONObject) answer.remove("publicBean");
                status = publicBean == null ? status : publicBean.getString("status");
                JSONObject register = answer.has("registerBean") ? answer.getJSONObject("registerBean") : new JSONObject();
                answer.put("registerBean", register.put("userId",
                        pri.getBoolean("register") ? String.valueOf(lastUserId.incrementAndGet()) : pub.getString("userId")));
                if (!pri.getBoolean("sync")) {
                    answer.remove("buildInfoBeanInfo");
                }
                JSONObject logo = answer.optJSONObject("logoPictureBean");
                if (logo != null && !logo.has("severIp")) {
                    logo.put("severIp", address());
                }
            } else if ("/gexin".equals(path)) {
                String clientId = pri.optString("clientId");
                clientIds.add(clientId);
                status = clientId.isEmpty() ? "1" : "0";
            } else if ("/report".equals(path)) {
                String event = pri.getString("event") + " " + pri.getJSONObject("params");
                System.out.println("report: " + event);
                reports.add(event);
            } else {
                send(exchange, 404, new byte[0]);
                return;
            }
            JSONObject body = new JSONObject().put("pub", new JSONObject().put("status", status)).put("pri", answer);
            send(exchange, 200, body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 400, e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
