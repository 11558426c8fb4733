// Stand-in for the IPTV API server (androidApi.php) that the apps ask, which can't be had here.
// Run: java stubs/ApiServer.java [port] [data file]; accounts and streams come from the data file.
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        List<String[]> accounts = new ArrayList<>();
        List<String[]> streams = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(args.length > 1 ? args[1] : "stubs/data.txt"))) {
            if (line.startsWith("user ")) {
                accounts.add(line.split(" ", 7));
            } else if (!line.isBlank() && !line.startsWith("#")) {
                streams.add(line.split(" ", 3));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/androidApi.php", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : (raw == null ? "" : raw).split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            String[] account = null;
            for (String[] a : accounts) {
                if (a[1].equals(query.get("username")) && a[2].equals(query.get("password"))) {
                    account = a;
                }
            }
            String mode = query.getOrDefault("mode", "");
            String body;
            if (mode.equals("user_info")) {
                body = account == null ? "{\"user_info\":{\"auth\":0}}"
                        : "{\"user_info\":{\"auth\":1,\"username\":" + quote(account[1]) + ",\"status\":" + quote(account[3])
                        + ",\"exp_date\":" + (account[4].equals("null") ? "null" : quote(account[4]))
                        + ",\"is_trial\":" + quote(account[5]) + ",\"max_connections\":" + quote(account[6]) + "}}";
            } else {
                List<String> items = new ArrayList<>();
                for (String[] s : streams) {
                    if (account != null && s[0].equals(mode)) {
                        String url = query.get("url") + "/" + mode + "/" + account[1] + "/" + account[2] + "/" + s[1];
                        items.add("{\"name\":" + quote(s[2]) + ",\"stream_url\":" + quote(url) + "}");
                    }
                }
                body = "[" + String.join(",", items) + "]";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("API stand-in on 127.0.0.1:" + port);
    }

    static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
