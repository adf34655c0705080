// Stand-in for the Mobile Connector server (HTTP front end, OAuth sign-in pages, start/stop), used by tests and the start command.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Mobile Connector stand-in. Any path takes trid requests (query string, form body, raw "&trid=..." body or
 * multipart upload); /.well-known/openid-configuration, /oauth/authorize and /oauth/token play the sign-in service.
 */
public class MobileConnector {
    private final State state;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(8);
    private final Trids trids;

    private MobileConnector(int port, State state) throws IOException {
        this.state = state;
        this.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.trids = new Trids(this);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
    }

    /** Starts a server with the seed data on 127.0.0.1:port (0 = any free port). */
    public static MobileConnector start(int port) {
        return start(port, State.loadSeed());
    }

    public static MobileConnector start(int port, State state) {
        try {
            MobileConnector mc = new MobileConnector(port, state);
            mc.http.start();
            System.out.println("[MobileConnector] stand-in listening on http://127.0.0.1:" + mc.port() + "/");
            return mc;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start Mobile Connector stand-in on port " + port, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    /** Base URL to type into the app as the Mobile Connector URL. */
    public String url() { return "http://127.0.0.1:" + port() + "/mx/webconnect/"; }

    public State state() { return state; }

    /** The secure-scan service the dispatcher delegates to (created on first use). */
    public SecureScanService secureScan() { return trids.secureScanService(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 8088);
        MobileConnector mc = start(port);
        State s = mc.state();
        System.out.println("[MobileConnector] Mobile Connector URL: " + mc.url());
        System.out.println("[MobileConnector] users " + s.users.keySet() + ", gateway users " + s.gatewayUsers.keySet()
                + ", printers " + s.printers.keySet() + ", security " + s.security);
        Runtime.getRuntime().addShutdownHook(new Thread(mc::stop));
    }

    // ---- HTTP ---------------------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        try {
            Trids.Reply r = route(ex);
            r.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            ex.getResponseHeaders().set("Content-Type", r.type);
            byte[] body = r.body == null ? new byte[0] : r.body;
            ex.sendResponseHeaders(r.status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(body); }
        } catch (Exception e) {
            e.printStackTrace();
            byte[] b = Xml.fault("1", "SERVER ERROR: " + e, "").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
            ex.sendResponseHeaders(500, b.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(b); }
        } finally {
            ex.close();
        }
    }

    private Trids.Reply route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) host = "127.0.0.1:" + port();
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        Map<String, String> p = new LinkedHashMap<>();
        parseParams(ex.getRequestURI().getRawQuery(), p);
        byte[] file = null;
        String fileName = null, raw = new String(body, StandardCharsets.UTF_8);
        if (type.startsWith("multipart/")) {
            Object[] f = parseMultipart(body, type, ex.getRequestHeaders().getFirst("Content-Type"), p);
            if (f != null) {
                fileName = (String) f[0];
                file = (byte[]) f[1];
            }
        } else if (!raw.isBlank() && !raw.stripLeading().startsWith("<") && !raw.stripLeading().startsWith("{") && raw.contains("=")) {
            parseParams(raw.strip(), p);
        }
        if (path.endsWith("/.well-known/openid-configuration")) return discovery(host);
        if (path.endsWith("/oauth/authorize")) return authorize(p);
        if (path.endsWith("/oauth/token")) return token(p);
        if (!p.containsKey("trid") && ex.getRequestMethod().equals("GET"))
            return Trids.Reply.of(200, "text/plain; charset=UTF-8", "Mobile Connector stand-in. Mobile Connector URL: http://" + host + "/mx/webconnect/\n");
        return trids.dispatch(p, file, fileName, host);
    }

    /** Splits a=b&c=d (leading '&' allowed); keys lower-cased, values URL-decoded when they decode cleanly. */
    static void parseParams(String text, Map<String, String> into) {
        if (text == null) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k).trim().toLowerCase(), decode(v));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** Reads the app's multipart upload: a base64 "URLParams" part and a base64 "fileToUpload" part.
     * Adds the parameters to p and returns {file name, file bytes} (null without a file part). */
    static Object[] parseMultipart(byte[] body, String lowerType, String type, Map<String, String> p) {
        int bi = lowerType.indexOf("boundary=");
        if (bi < 0) return null;
        String boundary = type.substring(bi + 9).split(";")[0].trim().replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Object[] file = null;
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            int sepLen = 4;
            if (sep < 0) { sep = part.indexOf("\n\n"); sepLen = 2; }
            if (sep < 0) continue;
            String headers = part.substring(0, sep).toLowerCase(), rawHeaders = part.substring(0, sep);
            String content = part.substring(sep + sepLen);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            else if (content.endsWith("\n")) content = content.substring(0, content.length() - 1);
            String name = headerParam(rawHeaders, "name");
            boolean b64 = headers.contains("content-transfer-encoding: base64");
            byte[] data = b64 ? decodeBase64(content) : content.getBytes(StandardCharsets.ISO_8859_1);
            String fn = headerParam(rawHeaders, "filename");
            if (fn != null || "filetoupload".equalsIgnoreCase(name)) {
                file = new Object[] {decodeMimeWord(fn == null ? "" : new String(fn.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)), data};
            } else if ("urlparams".equalsIgnoreCase(name)) {
                parseParams(new String(data, StandardCharsets.UTF_8).strip(), p);
            } else if (name != null) {
                p.put(name.toLowerCase(), new String(data, StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    private static String headerParam(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    /** "=?UTF-8?B?...?=" -> text; anything else unchanged. */
    static String decodeMimeWord(String s) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("=\\?([^?]+)\\?([bBqQ])\\?([^?]*)\\?=").matcher(s.trim());
        if (!m.matches() || !m.group(2).equalsIgnoreCase("b")) return s;
        try {
            return new String(decodeBase64(m.group(3)), m.group(1));
        } catch (Exception e) {
            return s;
        }
    }

    /** Base64 that may contain line breaks; padding only at its end, as a server's decoder takes it. */
    static byte[] decodeBase64(String s) {
        StringBuilder clean = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            if (c == '-') c = '+';
            if (c == '_') c = '/';
            if (Character.isLetterOrDigit(c) && c < 128 || c == '+' || c == '/' || c == '=') clean.append(c);
        }
        return Base64.getDecoder().decode(clean.toString());
    }

    // ---- sign-in service (gateway) ---------------------------------------------------------------

    private Trids.Reply discovery(String host) {
        String base = "http://" + host;
        String json = "{\"issuer\":\"" + base + "\",\"authorization_endpoint\":\"" + base + "/oauth/authorize\","
                + "\"token_endpoint\":\"" + base + "/oauth/token\",\"mobile_connector\":\"" + base + "/mx/webconnect/\","
                + "\"mobile_app_site_redirect\":\"false\",\"response_types_supported\":[\"code\"],"
                + "\"grant_types_supported\":[\"authorization_code\",\"refresh_token\"],"
                + "\"code_challenge_methods_supported\":[\"S256\"]}";
        return Trids.Reply.of(200, "application/json", json);
    }

    /** The test plays the browser: user and password come as parameters; success redirects with code=... */
    private Trids.Reply authorize(Map<String, String> p) {
        String user = p.getOrDefault("user", ""), pass = p.getOrDefault("password", "");
        String redirect = p.getOrDefault("redirect_uri", "");
        if (user.isEmpty()) {
            StringBuilder form = new StringBuilder("<html><body><h1>Sign in</h1><form method=\"get\">");
            for (Map.Entry<String, String> e : p.entrySet())
                form.append("<input type=\"hidden\" name=\"").append(Xml.esc(e.getKey())).append("\" value=\"").append(Xml.esc(e.getValue())).append("\"/>");
            form.append("User <input name=\"user\"/> Password <input type=\"password\" name=\"password\"/>"
                    + "<input type=\"submit\" value=\"Sign in\"/></form></body></html>");
            return Trids.Reply.of(200, "text/html; charset=UTF-8", form.toString());
        }
        State.AuthCode c = new State.AuthCode();
        synchronized (state) {
            State.User u = state.gatewayUsers.get(user.toLowerCase());
            if (u == null) u = state.users.get(user.toLowerCase());
            if (u == null || !u.password.equals(pass))
                return Trids.Reply.of(401, "text/html; charset=UTF-8", "<html><body>Invalid user or password</body></html>");
            c.code = "c" + state.randomHex(16);
            c.user = u.id;
            c.redirectUri = redirect;
            c.challenge = p.getOrDefault("code_challenge", "").trim();
            state.authCodes.put(c.code, c);
        }
        String location = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + c.code
                + (p.containsKey("state") ? "&state=" + Trids.enc(p.get("state")) : "");
        Trids.Reply r = Trids.Reply.of(302, "text/html; charset=UTF-8", "<html><body>Redirecting</body></html>");
        r.headers.put("Location", location);
        System.out.println("[MobileConnector] sign-in of " + c.user + " -> " + location);
        return r;
    }

    /**
     * The answer always gives expires_in 3600 and the same scope string, whatever the request
     * asked for, while a standard OAuth token endpoint reports the lifetime and scope it actually
     * granted.
     */
    private Trids.Reply token(Map<String, String> p) {
        String grant = p.getOrDefault("grant_type", "");
        try {
            State.Token t;
            synchronized (state) {
                if (grant.equals("authorization_code")) t = trids.exchangeCode(p.get("code"), p.get("redirect_uri"), p.get("code_verifier"));
                else if (grant.equals("refresh_token")) t = trids.refresh(p.get("refresh_token"));
                else throw new Trids.Fault("2", "unsupported_grant_type");
            }
            return Trids.Reply.of(200, "application/json", "{\"access_token\":\"" + t.accessToken + "\",\"token_type\":\"Bearer\","
                    + "\"expires_in\":3600,\"refresh_token\":\"" + t.refreshToken + "\",\"scope\":\"email profile openid offline_access\"}");
        } catch (Trids.Fault f) {
            return Trids.Reply.of(400, "application/json", "{\"error\":\"" + f.getMessage() + "\",\"error_description\":\"" + f.getMessage() + "\"}");
        }
    }
}
