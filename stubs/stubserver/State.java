// Stand-in for the Mobile Connector server: everything it holds (seed data plus what it was sent), used by tests and the start command.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

/** Server state. Fields are public so tests can read and change them; lock on this object when changing. */
public class State {
    public static final int PULL = 0x04, PPQ = 0x10, VPSX_TO_VPSX = 0x20, BEACON = 0x80, MOBILE_PRINT = 0x100;
    public static final int JOB_SPOOLING = 0, JOB_WAITING = 1, JOB_PRINTING = 2, JOB_PRINTED = 3, JOB_HELD = 5;
    static final DateTimeFormatter EXPIRE_FORMAT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS").withZone(ZoneOffset.UTC);

    public static class User {
        public String id, password, name;
        User(String id, String password, String name) { this.id = id; this.password = password; this.name = name; }
    }

    public static class Printer {
        public String name, vpsid, longName, location = "", mapXY = "", level = "";
        public String beaconUuid = "", beaconMajor = "", beaconMinor = "", guestMfp = "", options = "";
        public int status, props;
        public boolean is(int bit) { return (props & bit) != 0; }
    }

    public static class Job {
        public int spoolId;
        public String queue, vpsid, owner, fileName, pages = "1", copies = "1", host = "";
        public int status, queueType;          // status: PrintRelease.Status numbers; queueType 0 output, 1 retained
        public Map<String, String> options = new LinkedHashMap<>();
        public byte[] data = new byte[0];
        public Instant created = Instant.now(), printed;
        public String releasedFrom = "";
        public String jobUri() { return vpsid + "/queues/" + queue + "/jobs/" + spoolId; }
    }

    public static class UploadRecord {
        public String user, printer, fileName, trid;
        public Map<String, String> params;
        public byte[] data;
        public int spoolId;
        public Instant time = Instant.now();
    }

    public static class Session {
        public String id, user, kind;          // kind: credentials | gateway | guest
        public Instant created = Instant.now();
        public boolean ended;
    }

    public static class Guest {
        public String id, deviceId = "", authCode, releaseCode = "", locale = "";
        public Instant expires;
        public boolean authenticated;
        public String expireDate() { return EXPIRE_FORMAT.format(expires); }
    }

    public static class Token {
        public String accessToken, refreshToken, user, kind;
        public Instant expires;
        public boolean expired, refreshUsed;
        public boolean valid() { return !expired && Instant.now().isBefore(expires); }
    }

    public static class AuthCode {
        public String code, user, redirectUri, challenge;
        public boolean used;
        public Instant expires = Instant.now().plus(10, ChronoUnit.MINUTES);
    }

    public static class FloorPlan {
        public String location, fileName;
        public byte[] image;
        public Instant date = Instant.now();
    }

    // logon options
    public String security = "credentials";
    public boolean gatewayDirect, guestRegCodeRequired = true;
    public String guestRegCode = "", authBrowser = "", urlScheme = "", scanServer = "127.0.0.1";
    public int guestDays = 30, locationPageSize = 99, mimeTableVersion = 1;
    public String mxVersion = "99999999", vsvxVersion = "99999999";
    public String sysInfoTime = String.valueOf(Instant.now().getEpochSecond());
    public final Map<String, String> sysInfo = new LinkedHashMap<>();
    /** Version range (min, max) the server offers per trid; remove an entry to make the server not know that trid. */
    public final Map<String, int[]> tridVersions = new LinkedHashMap<>();
    /** trid -> sysinfo tag of its version block (tag, tag+"verl", tag+"verc"). */
    static final String[][] TRID_TAGS = {
        {"mx_logon", "logontrid"}, {"mx_logoff", "logofftrid"}, {"vsvx_vps_prtlist6", "prtlsttrid", "2"},
        {"vsvx_vps_prtlist1", "prtlst1trid"}, {"mx_sysinfo", "mxsysinfotrid"}, {"upload", "uploadtrid", "1"},
        {"mx_mimetype", "mxmimetypetrid"}, {"vpsx_prtquelist1", "quelst1trid"}, {"vpsx_startppq", "startppqtrid"},
        {"vpsx_spooldelete", "deletetrid"}, {"vpsx_spooldeleteall", "deletealltrid"}, {"vsvx_vps_prtlist10", "prtlst10trid", "1"},
        {"vsvx_vps_getlocations", "getlocationstrid"}, {"mx_getfloorplan", "getfloorplantrid"},
        {"mx_getfloorplaninfo", "getfloorplaninfotrid"}, {"mx_arejobsavailable", "arejobsavailabletrid"},
        {"mx_printerlist", "mxprinterlisttrid"}, {"vsvx_vps_ibcn_uuidlst", "ibcnuuidlsttrid"},
        {"vsvx_oauth2_get_code_url", "oauth2getcodetrid"}, {"vsvx_oauth2_get_access_token", "oauth2getaccesstokentrid"},
        {"vsvx_oauth2_refresh_access_token", "oauth2refreshaccesstokentrid"}, {"vsvx_oauth2_logon", "oauth2logontrid"},
        {"vsvx_mfp_hostname_lst", "mfphostnamelsttrid"}, {"secure_scan_route", "securescanroutetrid"},
        {"secure_scan_upload", "securescanuploadtrid"}, {"mx_logon_options", "logonoptionstrid"},
        {"vsvx_mobile_device_user_info", "mobiledeviceuserinfotrid"}, {"vsvx_mobile_device_lic_add", "mobiledevicelicaddtrid"},
        {"vsvx_mobile_device_lic_remove", "mobiledevicelicremovetrid"}, {"vsvx_mobile_device_lic_validate", "mobiledevicevalidatelictrid"},
        {"vsvx_gst_register", "gstregistertrid"}, {"vsvx_gst_authenticate", "gstauthenticatetrid"},
        {"vsvx_gst_logon", "gstlogontrid"}, {"vsvx_gst_mfpcode", "gstmfpcodetrid"},
        {"vpsx_node_job_list", "nodejoblisttrid"}, {"vpsx_node_job_start_ppq", "nodejobstartppqtrid"},
        {"vpsx_node_job_cancel", "nodejobcanceltrid"}, {"mx_arenodejobsavailable", "arenodejobsavailabletrid"},
    };

    public State() {
        for (String[] t : TRID_TAGS) tridVersions.put(t[0], new int[] {0, t.length > 2 ? Integer.parseInt(t[2]) : 0});
    }

    public final Map<String, User> users = new LinkedHashMap<>();          // keys lower case
    public final Map<String, User> gatewayUsers = new LinkedHashMap<>();   // keys lower case
    public final Map<String, Printer> printers = new LinkedHashMap<>();    // keys upper case
    public final List<Job> jobs = new CopyOnWriteArrayList<>();
    public final List<UploadRecord> uploads = new CopyOnWriteArrayList<>();
    public final Map<String, Session> sessions = new LinkedHashMap<>();
    public final Map<String, Guest> guests = new LinkedHashMap<>();        // keys lower case
    public String lastGuestAuthCode, lastGuestReleaseCode;
    public final List<String> mailLog = new CopyOnWriteArrayList<>();
    public final Map<String, Token> tokens = new LinkedHashMap<>();        // by access token
    public final Map<String, AuthCode> authCodes = new LinkedHashMap<>();
    public final TreeSet<String> locations = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
    public final Map<String, FloorPlan> floorPlans = new HashMap<>();      // keys lower case
    public final List<String> iBeaconUuids = new ArrayList<>();
    public final List<String> mfpHosts = new ArrayList<>();
    public final List<String[]> mimeTypes = new ArrayList<>();
    public final List<Map<String, String>> requestLog = new CopyOnWriteArrayList<>();
    public final List<String> licenceRequests = new CopyOnWriteArrayList<>();
    int nextSpoolId = 100;
    private final SecureRandom random = new SecureRandom();

    // ---- helpers for tests -------------------------------------------------------------------

    public synchronized Printer printer(String name) { return name == null ? null : printers.get(name.toUpperCase()); }

    /** Jobs queued on a printer (or held in a personal print queue), oldest first. */
    public synchronized List<Job> queue(String printerName) {
        List<Job> list = new ArrayList<>();
        for (Job j : jobs) if (j.queue.equalsIgnoreCase(printerName)) list.add(j);
        return list;
    }

    /** Jobs of one owner waiting in one personal print queue for release (any owner when owner is null). */
    public synchronized List<Job> heldJobs(String queueName, String owner) {
        List<Job> list = new ArrayList<>();
        for (Job j : queue(queueName))
            if (j.status == JOB_WAITING && (owner == null || j.owner.equalsIgnoreCase(owner))) list.add(j);
        return list;
    }

    public synchronized Job job(int spoolId) {
        for (Job j : jobs) if (j.spoolId == spoolId) return j;
        return null;
    }

    public synchronized Job addJob(String queueName, String owner, String fileName, String pages, String copies) {
        Printer p = printer(queueName);
        Job j = new Job();
        j.spoolId = nextSpoolId++;
        j.queue = p == null ? queueName : p.name;
        j.vpsid = p == null ? "VPS1" : p.vpsid;
        j.owner = owner;
        j.fileName = fileName;
        j.pages = pages == null || pages.isEmpty() ? "1" : pages;
        j.copies = copies == null || copies.isEmpty() ? "1" : copies;
        j.status = JOB_WAITING;
        jobs.add(j);
        return j;
    }

    public synchronized Printer addPrinter(String name, String vpsid, int props, String location, String mapXY) {
        Printer p = new Printer();
        p.name = name; p.vpsid = vpsid; p.longName = name; p.props = props;
        p.location = location == null ? "" : location; p.mapXY = mapXY == null ? "" : mapXY;
        printers.put(name.toUpperCase(), p);
        addLocation(p.location);
        return p;
    }

    /** Adds a location path and all its ancestors. */
    public synchronized void addLocation(String path) {
        if (path == null || path.isBlank()) return;
        String[] parts = path.split("/");
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part.isBlank()) continue;
            if (sb.length() > 0) sb.append('/');
            sb.append(part.trim());
            locations.add(sb.toString());
        }
    }

    /** Adds a location with a floor plan image (PNG bytes). */
    public synchronized FloorPlan addFloorPlan(String path, String fileName, byte[] image) {
        addLocation(path);
        FloorPlan fp = new FloorPlan();
        fp.location = path; fp.fileName = fileName; fp.image = image;
        floorPlans.put(path.toLowerCase(), fp);
        return fp;
    }

    public synchronized Guest guest(String id) { return id == null ? null : guests.get(id.toLowerCase()); }

    /** The authentication code "e-mailed" to a guest at registration. */
    public synchronized String guestAuthCode(String guestId) {
        Guest g = guest(guestId);
        return g == null ? null : g.authCode;
    }

    public synchronized void expireToken(String accessToken) {
        Token t = tokens.get(accessToken);
        if (t != null) t.expired = true;
    }

    public synchronized void expireTokensOf(String user) {
        for (Token t : tokens.values()) if (t.user.equalsIgnoreCase(user)) t.expired = true;
    }

    public synchronized void endSession(String sessionId) {
        Session s = sessions.get(sessionId);
        if (s != null) s.ended = true;
    }

    public synchronized Session activeSession(String sessionId) {
        Session s = sessionId == null ? null : sessions.get(sessionId);
        return s == null || s.ended ? null : s;
    }

    public synchronized void setSysInfo(String key, String value) {
        sysInfo.put(key, value);
        sysInfoTime = String.valueOf(Instant.now().getEpochSecond());
    }

    public boolean flag(String key) { return "Y".equalsIgnoreCase(sysInfo.get(key)); }

    // ---- internals -----------------------------------------------------------------------------

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    synchronized Session newSession(String user, String kind) {
        Session s = new Session();
        s.id = randomHex(16);
        s.user = user;
        s.kind = kind;
        sessions.put(s.id, s);
        return s;
    }

    synchronized Token newToken(String user, String kind) {
        Token t = new Token();
        t.accessToken = "at" + randomHex(20);
        t.refreshToken = "rt" + randomHex(20);
        t.user = user;
        t.kind = kind;
        t.expires = Instant.now().plus(1, ChronoUnit.HOURS);
        tokens.put(t.accessToken, t);
        return t;
    }

    synchronized Token tokenByRefresh(String refreshToken) {
        for (Token t : tokens.values()) if (t.refreshToken.equals(refreshToken)) return t;
        return null;
    }

    // ---- seed ----------------------------------------------------------------------------------

    /** Loads the seed: classpath /stubserver/seed.txt first, then stubs/stubserver/seed.txt. */
    public static State loadSeed() {
        State s = new State();
        String text = readResource("seed.txt");
        if (text == null) throw new IllegalStateException("stubserver seed.txt not found (classpath or stubs/stubserver/)");
        s.applySeed(text);
        return s;
    }

    static byte[] readResourceBytes(String name) {
        try (InputStream in = State.class.getResourceAsStream("/stubserver/" + name)) {
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toByteArray();
            }
        } catch (IOException ignored) {
        }
        for (String dir : new String[] {"stubs/stubserver", "stubserver", "."}) {
            Path p = Path.of(dir, name);
            try {
                if (Files.isRegularFile(p)) return Files.readAllBytes(p);
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    static String readResource(String name) {
        byte[] b = readResourceBytes(name);
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    synchronized void applySeed(String text) {
        for (String raw : text.split("\\R")) {
            String line = raw.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            int sp = line.indexOf(' ');
            if (sp < 0) continue;
            String kind = line.substring(0, sp).toLowerCase(), rest = line.substring(sp + 1).strip();
            String[] f = rest.split("\\|", -1);
            switch (kind) {
                case "option": {
                    String[] kv = rest.split("=", 2);
                    setOption(kv[0].strip(), kv.length > 1 ? kv[1].strip() : "");
                    break;
                }
                case "sysinfo": {
                    String[] kv = rest.split("=", 2);
                    sysInfo.put(kv[0].strip(), kv.length > 1 ? kv[1].strip() : "");
                    break;
                }
                case "user": users.put(f[0].toLowerCase(), new User(f[0], field(f, 1), field(f, 2))); break;
                case "gateway": gatewayUsers.put(f[0].toLowerCase(), new User(f[0], field(f, 1), field(f, 2))); break;
                case "printer": {
                    Printer p = addPrinter(f[0], field(f, 1), parseInt(field(f, 4), 0), field(f, 5), field(f, 6));
                    p.longName = field(f, 2).isEmpty() ? p.name : field(f, 2);
                    p.status = parseInt(field(f, 3), 0);
                    p.beaconUuid = field(f, 7);
                    p.beaconMajor = field(f, 8);
                    p.beaconMinor = field(f, 9);
                    p.guestMfp = field(f, 10);
                    p.options = field(f, 11);
                    if (!p.beaconUuid.isEmpty()) p.props |= BEACON;
                    break;
                }
                case "job": addJob(f[0], field(f, 1), field(f, 2), field(f, 3), field(f, 4)); break;
                case "location": {
                    String img = field(f, 1);
                    byte[] bytes = img.isEmpty() ? null : readResourceBytes(img);
                    if (bytes != null) addFloorPlan(f[0], img, bytes);
                    else addLocation(f[0]);
                    break;
                }
                case "ibeacon": iBeaconUuids.add(rest); break;
                case "mfphost": mfpHosts.add(rest); break;
                case "mime": mimeTypes.add(new String[] {f[0], field(f, 1)}); break;
                default: System.out.println("[MobileConnector] unknown seed line: " + line);
            }
        }
    }

    public synchronized void setOption(String key, String v) {
        boolean yes = v.equalsIgnoreCase("Y") || v.equalsIgnoreCase("true");
        switch (key.toLowerCase()) {
            case "security": security = v.toLowerCase(); break;
            case "gatewaydirect": gatewayDirect = yes; break;
            case "guestregcoderequired": guestRegCodeRequired = yes; break;
            case "guestregcode": guestRegCode = v; break;
            case "guestdays": guestDays = parseInt(v, 30); break;
            case "mxversion": mxVersion = v; break;
            case "vsvxversion": vsvxVersion = v; break;
            case "mimetableversion": mimeTableVersion = parseInt(v, 1); break;
            case "scanserver": scanServer = v; break;
            case "locationpagesize": locationPageSize = parseInt(v, 99); break;
            case "authbrowser": authBrowser = v; break;
            case "urlscheme": urlScheme = v; break;
            default: System.out.println("[MobileConnector] unknown option: " + key);
        }
    }

    static String field(String[] f, int i) { return i < f.length ? f[i].strip() : ""; }

    static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.strip());
        } catch (Exception e) {
            return def;
        }
    }
}
