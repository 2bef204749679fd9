// Stands in for the app's server on this machine: cache and residue libraries, attribution, active and ecpm uploads,
// stats events.
package server;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;
import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class LocalServer {

    interface Handler {
        Object handle(Map<String, String> query, String body) throws Exception;
    }

    /** Cache paths by package, each {version, path, textId, warn, daysBefore, type}. */
    public final Map<String, List<String[]>> library = new ConcurrentHashMap<>();
    /** Residue library lines, each {package, path, app name}. */
    public final List<String[]> residues = new CopyOnWriteArrayList<>();
    /** {media_source, campaign_name} by android id; other devices are organic. */
    public final Map<String, String[]> attributions = new ConcurrentHashMap<>();
    public final Map<String, Long> active = new ConcurrentHashMap<>();
    public final List<Map<String, String>> ecpm = new CopyOnWriteArrayList<>();
    public final List<String> events = new CopyOnWriteArrayList<>();
    public final List<String> users = new CopyOnWriteArrayList<>();
    public final HttpServer http;

    public LocalServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        serve("/clean-thunder/cache", (q, body) -> cache(body));
        serve("/bestcleaner/api/v6/i3", (q, body) -> residue());
        serve("/clean-thunder/attribution", (q, body) -> {
            String[] a = attributions.get(q.get("androidid"));
            return a == null ? "{\"af_status\":\"organic\"}" : "{\"af_status\":\"Non-organic\",\"media_source\":\""
                    + a[0] + "\",\"campaign_name\":\"" + a[1] + "\"}";
        });
        serve("/clean-thunder/active", (q, body) -> {
            active.put(q.get("androidid"), System.currentTimeMillis());
            return "{\"code\":200}";
        });
        serve("/clean-thunder/ecpm", (q, body) -> {
            ecpm.add(q);
            return "{\"code\":200}";
        });
        serve("/event/v1", (q, body) -> {
            events.addAll(elements(signed(body)));
            return "{}";
        });
        serve("/user/v1", (q, body) -> {
            users.add(signed(body));
            return "{}";
        });
        http.start();
    }

    /**
     * Adds a line "cache pkg version path textId warn daysBefore type", "residue pkg path app name" or "attribution
     * androidid media campaign".
     */
    public void add(String line) {
        String[] w = line.trim().split("\\s+");
        if (w[0].equals("cache")) {
            library.computeIfAbsent(w[1], k -> new CopyOnWriteArrayList<>()).add(Arrays.copyOfRange(w, 2, 8));
        } else if (w[0].equals("residue")) {
            residues.add(new String[]{w[1], w[2], String.join(" ", Arrays.copyOfRange(w, 3, w.length))});
        } else if (w[0].equals("attribution")) {
            attributions.put(w[1], new String[]{w[2], w[3]});
        }
    }

    void serve(String path, Handler handler) {
        http.createContext(path, e -> {
            Object answer;
            try {
                Map<String, String> query = new HashMap<>();
                String raw = e.getRequestURI().getRawQuery();
                for (String pair : raw == null ? new String[0] : raw.split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
                answer = handler.handle(query, new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } catch (Exception ex) {
                answer = null;
            }
            byte[] out = answer == null ? new byte[0] : answer instanceof byte[] ? (byte[]) answer
                    : answer.toString().getBytes(StandardCharsets.UTF_8);
            e.getResponseHeaders().set("Content-Type", "application/json");
            e.sendResponseHeaders(answer == null ? 400 : 200, answer == null ? -1 : out.length);
            System.out.println(e.getRequestMethod() + " " + path + " " + e.getResponseCode() + ", " + events.size() + " events");
            try (OutputStream os = e.getResponseBody()) {
                os.write(out);
            }
        });
    }

    /** Paths of the listed packages that the library holds newer; the others are named unknown or current. */
    String cache(String request) {
        int code = 1;
        for (List<String[]> paths : library.values()) {
            code = Math.max(code, version(paths));
        }
        List<String> trash = new ArrayList<>(), unknown = new ArrayList<>(), current = new ArrayList<>();
        Matcher pkgs = Pattern.compile("\"pkgs\":\\{([^}]*)\\}").matcher(request);
        Matcher pkg = Pattern.compile("\"([^\"]+)\":(-?\\d+)").matcher(pkgs.find() ? pkgs.group(1) : "");
        while (pkg.find()) {
            List<String[]> paths = library.get(pkg.group(1));
            String name = "\"" + pkg.group(1) + "\"";
            if (paths == null) {
                unknown.add(name);
            } else if (version(paths) <= Integer.parseInt(pkg.group(2))) {
                current.add(name);
            } else {
                List<String> items = new ArrayList<>();
                for (String[] p : paths) {
                    items.add("{\"path\":\"" + p[1] + "\",\"textId\":" + p[2] + ",\"warn\":" + p[3] + ",\"daysBefore\":"
                            + p[4] + ",\"type\":" + p[5] + "}");
                }
                trash.add("{\"pkgName\":" + name + ",\"version\":" + version(paths) + ",\"trashs\":[" + String.join(",", items) + "]}");
            }
        }
        return "{\"code\":\"" + code + "\",\"trashData\":[" + String.join(",", trash) + "],\"nonExist\":{\"delayRequest\":1,"
                + "\"pkgNames\":[" + String.join(",", unknown) + "]},\"filtered\":{\"pkgNames\":[]},\"updated\":{\"delayRequest\":1,"
                + "\"pkgNames\":[" + String.join(",", current) + "]}}";
    }

    /**
     * The residue library as one batch, gzipped and encrypted as the app's residue sync reads it: with its key and iv,
     * which the app's source leaves as zeros.
     */
    byte[] residue() throws Exception {
        List<String> data = new ArrayList<>();
        for (String[] r : residues) {
            data.add("{\"pathId\":\"" + data.size() + "\",\"path\":\"" + r[1] + "\",\"pkgs\":[{\"pkgName\":\"" + r[0]
                    + "\",\"names\":{\"zz_ZZ\":\"" + r[2] + "\"}}]}");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new byte[16], "AES"), new IvParameterSpec(new byte[16]));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(new CipherOutputStream(out, cipher))) {
            gzip.write(("{\"code\":\"2\",\"batchs\":[{\"batchId\":1,\"md5\":\"" + residues.size() + "\",\"residueData\":["
                    + String.join(",", data) + "]}]}\n").getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    static int version(List<String[]> paths) {
        int version = 0;
        for (String[] p : paths) {
            version = Math.max(version, Integer.parseInt(p[0]));
        }
        return version;
    }

    /** The text of a body signed as base64(SHA hex of the text + base64 of the text); a wrong signature throws. */
    static String signed(String body) throws Exception {
        String s = new String(Base64.getMimeDecoder().decode(body), StandardCharsets.UTF_8);
        String data = new String(Base64.getMimeDecoder().decode(s.substring(40)), StandardCharsets.UTF_8);
        byte[] digest = MessageDigest.getInstance("SHA").digest(data.trim().getBytes(StandardCharsets.UTF_8));
        if (!s.substring(0, 40).equals(String.format("%040X", new BigInteger(1, digest)))) {
            throw new IllegalArgumentException("signature");
        }
        return data;
    }

    /** The objects of a JSON array. */
    static List<String> elements(String array) {
        List<String> list = new ArrayList<>();
        int depth = 0, start = 0;
        boolean quoted = false;
        for (int i = 0; i < array.length(); i++) {
            char c = array.charAt(i);
            if (quoted) {
                if (c == '\\') i++;
                else if (c == '"') quoted = false;
            } else if (c == '"') {
                quoted = true;
            } else if (c == '{' || c == '[') {
                if (depth++ == 1) start = i;
            } else if ((c == '}' || c == ']') && --depth == 1) {
                list.add(array.substring(start, i + 1));
            }
        }
        return list;
    }

    /** Arguments: port [file of lines for add]. */
    public static void main(String[] args) throws IOException {
        LocalServer server = new LocalServer(Integer.parseInt(args[0]));
        if (args.length > 1) {
            for (String line : Files.readAllLines(Paths.get(args[1]))) {
                server.add(line);
            }
        }
        System.out.println("serving on http://127.0.0.1:" + server.http.getAddress().getPort() + "/");
    }
}
