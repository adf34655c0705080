// Stand-in for the Mobile Connector server: one handler per trid, every reply computed from State, used by tests and the start command.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Trids {
    static final class Reply {
        int status = 200;
        String type = "text/xml; charset=UTF-8";
        byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        static Reply of(int status, String type, String text) {
            Reply r = new Reply();
            r.status = status;
            r.type = type;
            r.body = text.getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Reply xml(String text) { return of(200, "text/xml; charset=UTF-8", text); }
    }

    static final class Fault extends RuntimeException {
        final String type;
        private static final long serialVersionUID = 1L;
        Fault(String type, String message) { super(message); this.type = type; }
    }

    static final String SESSION_ENDED = "Invalid session id";
    static final Set<String> NO_SESSION = Set.of("mx_logon_options", "mx_logon", "mx_logoff", "mx_mimetype",
            "vsvx_oauth2_get_code_url", "vsvx_oauth2_get_access_token", "vsvx_oauth2_refresh_access_token",
            "vsvx_oauth2_logon", "vsvx_gst_register", "vsvx_gst_authenticate", "vsvx_gst_logon",
            "secure_scan_route", "secure_scan_upload");
    static final Set<String> UPLOAD_KEYS = Set.of("trid", "tridver", "usid", "sessid", "prtname", "vpsid", "lrsqport",
            "prthost", "copies", "version", "sysname", "devmod", "mxsysinfotime", "app", "appsdk", "deviceid", "debug", "level");
    static final DateTimeFormatter FILE_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);

    private final MobileConnector server;
    private final State st;
    private SecureScanService secureScan;

    Trids(MobileConnector server) {
        this.server = server;
        this.st = server.state();
    }

    /** Handles one Mobile Connector request. file/fileName are set for multipart uploads. */
    Reply dispatch(Map<String, String> p, byte[] file, String fileName, String host) {
        String trid = p.getOrDefault("trid", "").trim().toLowerCase();
        st.requestLog.add(p);
        System.out.println("[MobileConnector] trid=" + trid + " usid=" + p.getOrDefault("usid", ""));
        try {
            if (!st.tridVersions.containsKey(trid)) throw new Fault("5", "UNKNOWN REQUEST(" + trid + ")");
            if (trid.startsWith("secure_scan")) return secureScan(trid, p, file, fileName);
            if (trid.equals("mx_getfloorplan")) return floorPlanImage(p);
            synchronized (st) {
                State.Session s = NO_SESSION.contains(trid) ? null : session(p);
                return Reply.xml(handle(trid, p, s, file, fileName, host));
            }
        } catch (Fault f) {
            return Reply.xml(Xml.fault(f.type, f.getMessage(), trid));
        }
    }

    private State.Session session(Map<String, String> p) {
        State.Session s = st.activeSession(p.get("sessid"));
        if (s == null) throw new Fault("2", SESSION_ENDED);
        return s;
    }

    private String handle(String trid, Map<String, String> p, State.Session s, byte[] file, String fileName, String host) {
        switch (trid) {
            case "mx_logon_options": return logonOptions();
            case "mx_logon": return logon(p);
            case "mx_logoff": return logoff(p);
            case "mx_sysinfo": return sysInfo(p, s);
            case "mx_mimetype": return mimeTypes();
            case "vsvx_mobile_device_user_info": return deviceUserInfo(p, s);
            case "vsvx_mobile_device_lic_validate": return licence(trid, s, "Server_MobileDeviceValidateLicResponse", "Valid");
            case "vsvx_mobile_device_lic_add": return licence(trid, s, "Server_MobileDeviceAddLicenseResponse", "Success");
            case "vsvx_mobile_device_lic_remove": return licence(trid, s, "Server_MobileDeviceRemoveLicenseResponse", "Success");
            case "mx_printerlist": case "vsvx_vps_prtlist6": case "vsvx_vps_prtlist1": case "vsvx_vps_prtlist10":
                return printerList(trid, p, s, host);
            case "upload": return upload(p, s, file, fileName);
            case "vpsx_prtquelist1": return jobList(p, s);
            case "vpsx_startppq": return jobPrint(p, s);
            case "vpsx_spooldelete": return jobDelete(p, s);
            case "vpsx_spooldeleteall": return jobDeleteAll(p, s);
            case "vpsx_node_job_list": return nodeJobList(p, s);
            case "vpsx_node_job_start_ppq": return nodeJobPrint(p, s);
            case "vpsx_node_job_cancel": return nodeJobCancel(p, s);
            case "mx_arejobsavailable":
                return available("MX_AreJobsAvailableResponse", !nodeJobs(s.user, null).isEmpty());
            case "mx_arenodejobsavailable":
                return available("MX_AreNodeJobsAvailableResponse", !nodeJobs(s.user, p.getOrDefault("vpsid", "")).isEmpty());
            case "vsvx_vps_getlocations": return locations(p);
            case "mx_getfloorplaninfo": return floorPlanInfo(p);
            case "vsvx_vps_ibcn_uuidlst": return iBeaconUuids(p);
            case "vsvx_mfp_hostname_lst": return mfpHosts();
            case "vsvx_gst_register": return guestRegister(p);
            case "vsvx_gst_authenticate": return guestAuthenticate(p);
            case "vsvx_gst_logon": return guestLogon(p);
            case "vsvx_gst_mfpcode": return guestMfpCode(p, s);
            case "vsvx_oauth2_get_code_url": return codeUrl(p, host);
            case "vsvx_oauth2_get_access_token": return accessToken(p);
            case "vsvx_oauth2_refresh_access_token": return refreshToken(p);
            case "vsvx_oauth2_logon": return gatewayLogon(p);
            default: throw new Fault("5", "UNKNOWN REQUEST(" + trid + ")");
        }
    }

    /** mx_getfloorplan answers with the image bytes, so it is handled outside the XML path. */
    Reply floorPlanImage(Map<String, String> p) {
        try {
            synchronized (st) {
                session(p);
                State.FloorPlan fp = floorPlan(p.get("location"));
                Reply r = new Reply();
                r.type = fp.fileName.toLowerCase().endsWith(".png") ? "image/png" : "application/octet-stream";
                r.body = fp.image;
                return r;
            }
        } catch (Fault f) {
            return Reply.xml(Xml.fault(f.type, f.getMessage(), "mx_getfloorplan"));
        }
    }

    // ---- logon, system info ----------------------------------------------------------------------

    private String logonOptions() {
        boolean gateway = st.security.equals("gateway");
        Xml x = new Xml().open("MX_LogonOptionsResponse").open("MxLogonOptions")
                .el("Type", gateway ? "GATEWAY" : "VPSX")
                .el("MXVersion", st.mxVersion).el("VSVXVersion", st.vsvxVersion)
                .el("ValidateCertificate", st.sysInfo.getOrDefault("ValidateCertificate", "N"))
                .el("GatewayDirect", gateway && st.gatewayDirect ? "Y" : "N")
                .el("GuestAvailable", st.security.equals("guest") ? "Y" : "N")
                .el("GuestRegCodeRequired", st.guestRegCodeRequired ? "Y" : "N");
        if (!st.authBrowser.isEmpty()) x.el("AuthBrowser", st.authBrowser);
        if (!st.urlScheme.isEmpty()) x.el("UrlScheme", st.urlScheme);
        return x.close("MxLogonOptions").close("MX_LogonOptionsResponse").toString();
    }

    private String logon(Map<String, String> p) {
        State.User u = st.users.get(p.getOrDefault("usid", "").toLowerCase());
        if (u == null || !u.password.equals(p.getOrDefault("passwd", ""))) throw new Fault("2", "INVALID USERID OR PASSWORD");
        State.Session s = st.newSession(u.id, "credentials");
        return new Xml().open("MX_WSLogonResponse").el("SessID", s.id).el("UserID", u.id).close("MX_WSLogonResponse").toString();
    }

    private String logoff(Map<String, String> p) {
        State.Session s = st.activeSession(p.get("sessid"));
        if (s == null) throw new Fault("2", SESSION_ENDED);
        s.ended = true;
        return new Xml().open("MX_WSLogoffResponse").el("SessID", s.id).el("Status", "Logged off").close("MX_WSLogoffResponse").toString();
    }

    private String sysInfo(Map<String, String> p, State.Session s) {
        Xml x = new Xml().open("MX_SysInfoResponse").open("MxSysInfo")
                .el("MxSysInfoTime", st.sysInfoTime).el("MXVersion", st.mxVersion).el("MimeTblVer", st.mimeTableVersion);
        for (Map.Entry<String, String> e : st.sysInfo.entrySet()) x.el(e.getKey(), e.getValue());
        for (String[] t : State.TRID_TAGS) {
            int[] v = st.tridVersions.get(t[0]);
            if (v != null) x.open("item").el(t[1], t[0]).el(t[1] + "verl", v[0]).el(t[1] + "verc", v[1]).close("item");
        }
        x.close("MxSysInfo").open("VsvxSysInfo").el("Version", st.vsvxVersion)
                .el("Security", st.security.equals("gateway") ? "GATEWAY" : "VPSX").close("VsvxSysInfo");
        return deviceInfo(x, p, s).close("MX_SysInfoResponse").toString();   // the device's user info rides along with the system info
    }

    private String mimeTypes() {
        Xml x = new Xml().open("MX_MimeTypeResponse").el("MimeTblVer", st.mimeTableVersion);
        for (String[] m : st.mimeTypes) x.open("item").el("ext", m[0]).el("content-type", m[1]).close("item");
        return x.close("MX_MimeTypeResponse").toString();
    }

    private String deviceUserInfo(Map<String, String> p, State.Session s) {
        return deviceInfo(new Xml().open("Server_MobileDeviceUserInfoResponse"), p, s).close("Server_MobileDeviceUserInfoResponse").toString();
    }

    private Xml deviceInfo(Xml x, Map<String, String> p, State.Session s) {
        return x.open("MobileUserDeviceInfo")
                .el("DeviceID", p.getOrDefault("deviceid", "")).el("UserID", s.user).el("ScanServer", st.scanServer)
                .open("SecureScanLicenseInfo").el("Licensed", false).el("Disabled", false).el("MaxRefCount", 0)
                .el("CurrentRefCount", 0).el("SystemLicAvailable", false).close("SecureScanLicenseInfo")
                .close("MobileUserDeviceInfo");
    }

    private String licence(String trid, State.Session s, String root, String field) {
        st.licenceRequests.add(trid + " " + s.user + " refused");
        return new Xml().open(root).el(field, false).el("Reason", "No licence available").close(root).toString();
    }

    // ---- printers --------------------------------------------------------------------------------

    private String printerList(String trid, Map<String, String> p, State.Session s, String host) {
        int max = State.parseInt(p.getOrDefault("arraymax", "99"), 99);
        int ver = State.parseInt(p.getOrDefault("tridver", "0"), 0);
        int def = trid.equals("vsvx_vps_prtlist10") ? 3 : trid.equals("vsvx_vps_prtlist1") ? 2 : 0;
        int listType = State.parseInt(p.getOrDefault("listtype", "" + def), def);
        int devprop = State.parseInt(p.getOrDefault("devprop", "0"), 0);
        boolean or = "Y".equalsIgnoreCase(p.get("ordevprop"));
        String name = p.getOrDefault("prtname", ""), vpsid = p.getOrDefault("vpsid", ""), qr = p.getOrDefault("qrcode", "");
        String find = p.getOrDefault("find", "").trim(), location = p.getOrDefault("location", "").trim();
        if (trid.equals("vsvx_vps_prtlist10") && ver == 0 && find.startsWith("loc:")) {
            location = find.substring(4).trim();
            find = "";
        }
        List<State.Printer> out = new ArrayList<>();
        for (State.Printer pr : st.printers.values()) {
            if (!name.isEmpty()) {
                if (!pr.name.equalsIgnoreCase(name) || (!vpsid.isEmpty() && !pr.vpsid.equalsIgnoreCase(vpsid))) continue;
            } else if (!qr.isEmpty()) {
                if (!qrMatches(qr, pr)) continue;
            } else {
                // a floor plan shows every printer placed on it unless device properties are asked
                if (!(listType == 3 && devprop == 0 || devpropMatches(pr, devprop, or)) || !findMatches(find, pr)) continue;
                if (!location.isEmpty() && !(pr.location.equalsIgnoreCase(location)
                        || pr.location.toLowerCase().startsWith(location.toLowerCase() + "/"))) continue;
                if (listType == 3 && pr.mapXY.isEmpty()) continue;
            }
            if (out.size() < max) out.add(pr);
        }
        Xml x = new Xml().open("MX_PrinterListResponse").el("PrtCount", out.size()).open("PrtList");
        for (State.Printer pr : out) {
            int[] counts = counts(pr, s.user);
            x.open("item").el("PrtName", pr.name).el("VPSID", pr.vpsid).el("PrtLName", pr.longName)
                    .el("Status", pr.status).el("DevProps", pr.props).el("Location", pr.location).el("Dept", "")
                    .el("Contact", "").el("LrsqUrl", "http://" + hostOnly(host) + ":5500/" + pr.name).el("Level", pr.level)
                    .el("MapXY", pr.mapXY).el("OCount", counts[0]).el("RCount", counts[1])
                    .el("BeaconType", pr.beaconUuid.isEmpty() ? "" : "IBEACON").el("IBeaconUUID", pr.beaconUuid)
                    .el("IBeaconMajor", pr.beaconMajor).el("IBeaconMinor", pr.beaconMinor)
                    .el("MconOpts", pr.options).el("GuestMFP", pr.guestMfp).close("item");
        }
        return x.close("PrtList").close("MX_PrinterListResponse").toString();
    }

    /** devprop: printers having all asked bits; without a role or beacon bit, ordinary printers only (not pull,
     * personal queue or VPSX link); a beacon's printer may have any role. With ordevprop=Y the personal-queue and
     * mobile-print bits are alternatives that also qualify. */
    static boolean devpropMatches(State.Printer pr, int devprop, boolean or) {
        int extra = or ? devprop & (State.PPQ | State.MOBILE_PRINT) : 0;
        int base = devprop & ~extra;
        int role = State.PULL | State.PPQ | State.VPSX_TO_VPSX;
        boolean exact = (base & (role | State.BEACON)) == 0 ? (pr.props & role) == 0 && (pr.props & base) == base : (pr.props & base) == base;
        return exact || (pr.props & extra) != 0;
    }

    static boolean findMatches(String find, State.Printer pr) {
        if (find.isEmpty()) return true;
        String f = find.toLowerCase();
        if (f.startsWith("loc:")) return pr.location.toLowerCase().contains(f.substring(4).trim());
        if (f.startsWith("bcn:")) {
            String[] b = find.substring(4).trim().split("\\s+");
            return b.length >= 3 && pr.beaconUuid.equalsIgnoreCase(b[0])
                    && State.parseInt(pr.beaconMajor, -1) == State.parseInt(b[1], -2)
                    && State.parseInt(pr.beaconMinor, -1) == State.parseInt(b[2], -2);
        }
        return pr.name.toLowerCase().contains(f) || pr.longName.toLowerCase().contains(f);
    }

    static boolean qrMatches(String qr, State.Printer pr) {
        for (String token : qr.split("[^A-Za-z0-9_.-]+")) if (token.equalsIgnoreCase(pr.name)) return true;
        return false;
    }

    /** {output, retained} job counts shown for a printer: the user's held jobs for queues and pull printers. */
    private int[] counts(State.Printer pr, String user) {
        int o = 0, r = 0;
        List<State.Job> jobs = pr.is(State.PULL) ? nodeJobs(user, pr.vpsid) : st.queue(pr.name);
        for (State.Job j : jobs) {
            if (!j.owner.equalsIgnoreCase(user) || j.status == State.JOB_PRINTED) continue;
            if (j.queueType == 1) r++; else o++;
        }
        return new int[] {o, r};
    }

    private static String hostOnly(String host) {
        if (host == null || host.isEmpty()) return "127.0.0.1";
        int c = host.lastIndexOf(':');
        return c > 0 && !host.endsWith("]") ? host.substring(0, c) : host;
    }

    // ---- upload ----------------------------------------------------------------------------------

    private String upload(Map<String, String> p, State.Session s, byte[] file, String fileName) {
        State.Printer pr = st.printer(p.get("prtname"));
        if (pr == null) throw new Fault("2", "PRINTER NOT FOUND: " + p.getOrDefault("prtname", ""));
        if (file == null) throw new Fault("2", "NO FILE RECEIVED");
        String name = fileName == null || fileName.isEmpty() ? "document" : fileName;
        State.Job j = st.addJob(pr.name, s.user, name, String.valueOf(pageCount(file)), p.getOrDefault("copies", "1"));
        j.host = p.getOrDefault("devmod", "");
        j.data = file;
        for (Map.Entry<String, String> e : p.entrySet()) if (!UPLOAD_KEYS.contains(e.getKey())) j.options.put(e.getKey(), e.getValue());
        State.UploadRecord u = new State.UploadRecord();
        u.user = s.user; u.printer = pr.name; u.fileName = name; u.params = p; u.data = file; u.spoolId = j.spoolId; u.trid = "upload";
        st.uploads.add(u);
        System.out.println("[MobileConnector] upload " + name + " (" + file.length + " bytes) -> " + pr.name + " spool " + j.spoolId);
        return new Xml().open("MX_UploadResponse").el("Status", "LRS-Complete").el("SpoolId", j.spoolId)
                .el("PrtName", pr.name).el("Pages", j.pages).close("MX_UploadResponse").toString();
    }

    /** Pages of a PDF (count of page objects); any other file counts as one page. */
    static int pageCount(byte[] data) {
        String s = new String(data, StandardCharsets.ISO_8859_1);
        if (!s.startsWith("%PDF")) return 1;
        int n = 0;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("/Type\\s*/Page(?![a-zA-Z])").matcher(s);
        while (m.find()) n++;
        return Math.max(n, 1);
    }

    // ---- queues --------------------------------------------------------------------------------

    /** Jobs of a user waiting in personal print queues, limited to one node unless ProcessAllNodes is on or vpsid is null. */
    private List<State.Job> nodeJobs(String user, String vpsid) {
        List<State.Job> list = new ArrayList<>();
        boolean all = vpsid == null || vpsid.isEmpty() || st.flag("ProcessAllNodes");
        for (State.Job j : st.jobs) {
            State.Printer q = st.printer(j.queue);
            if (j.status == State.JOB_WAITING && j.owner.equalsIgnoreCase(user) && q != null && q.is(State.PPQ)
                    && (all || j.vpsid.equalsIgnoreCase(vpsid))) list.add(j);
        }
        return list;
    }

    private Xml jobItem(Xml x, State.Job j, int index, boolean node) {
        x.open("item");
        if (node) x.el("JobUri", j.jobUri()).el("PrinterName", j.queue);
        x.el("SpoolId", j.spoolId).el("Index", index).el("JobStatus", j.status).el("DType", "").el("FileName", j.fileName)
                .el("Owner", j.owner).el("Host", j.host).el("DataType", dataType(j.fileName)).el("Size", j.data.length)
                .el("Origin", "mobile").el("Pages", j.pages).el("Copies", j.copies).el("RmtQueue", j.releasedFrom)
                .el("Color", j.options.getOrDefault("color", "")).el("Duplex", j.options.getOrDefault("duplex", ""));
        if (node) x.el("CreateTime", FILE_DATE.format(j.created)).el("StartTime", "")
                .el("PrintedTime", j.printed == null ? "" : FILE_DATE.format(j.printed)).el("ErrorTime", "").el("Error", "");
        return x.close("item");
    }

    private static String dataType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1).toUpperCase();
    }

    private String jobList(Map<String, String> p, State.Session s) {
        State.Printer q = st.printer(p.get("prtname"));
        if (q == null) throw new Fault("2", "PRINTER NOT FOUND: " + p.getOrDefault("prtname", ""));
        int type = State.parseInt(p.getOrDefault("quetype", "0"), 0);
        String find = p.getOrDefault("find", "").toLowerCase();
        int[] counts = counts(q, s.user);
        Xml x = new Xml().open("VPSX_PrtQueList1Response").el("PrtName", q.name).el("VPSID", q.vpsid)
                .el("OCount", counts[0]).el("RCount", counts[1]).open("PQueList");
        int i = 0;
        for (State.Job j : st.queue(q.name))
            if (j.owner.equalsIgnoreCase(s.user) && j.queueType == type && j.fileName.toLowerCase().contains(find)) jobItem(x, j, ++i, false);
        return x.close("PQueList").close("VPSX_PrtQueList1Response").toString();
    }

    private State.Printer releaseTarget(String name) {
        State.Printer target = st.printer(name);
        if (target == null) throw new Fault("2", "PRINTER NOT FOUND: " + name);
        if (target.status == 5 || target.status == 6) throw new Fault("2", "PRINTER " + target.name + " IS NOT AVAILABLE");
        return target;
    }

    private void release(State.Job j, State.Printer target) {
        j.releasedFrom = j.queue;
        j.queue = target.name;
        j.vpsid = target.vpsid;
        j.status = State.JOB_PRINTED;
        j.printed = Instant.now();
        System.out.println("[MobileConnector] released spool " + j.spoolId + " from " + j.releasedFrom + " to " + target.name);
    }

    private static List<Integer> ids(String text) {
        List<Integer> list = new ArrayList<>();
        for (String t : text.trim().split("[\\s,;]+")) if (!t.isEmpty()) list.add(State.parseInt(t, -1));
        return list;
    }

    private String jobPrint(Map<String, String> p, State.Session s) {
        State.Printer target = releaseTarget(p.getOrDefault("prtname", ""));
        String queue = p.getOrDefault("personalq", "");
        List<Integer> wanted = p.containsKey("spoolids") ? ids(p.get("spoolids")) : null;
        int n = 0;
        for (State.Job j : st.heldJobs(queue, s.user))
            if (wanted == null || wanted.contains(j.spoolId)) { release(j, target); n++; }
        if (n == 0) throw new Fault("2", "SPOOL FILE NOT FOUND");
        return new Xml().open("VPSX_StartPPQResponse").el("PrtName", target.name).el("Released", n).close("VPSX_StartPPQResponse").toString();
    }

    private String jobDelete(Map<String, String> p, State.Session s) {
        State.Job j = st.job(State.parseInt(p.getOrDefault("spoolid", ""), -1));
        if (j == null || !j.owner.equalsIgnoreCase(s.user) || !j.queue.equalsIgnoreCase(p.getOrDefault("prtname", "")))
            throw new Fault("2", "SPOOL FILE NOT FOUND");
        st.jobs.remove(j);
        return new Xml().open("VPSX_SpoolDeleteResponse").el("SpoolId", j.spoolId).el("Deleted", 1).close("VPSX_SpoolDeleteResponse").toString();
    }

    private String jobDeleteAll(Map<String, String> p, State.Session s) {
        int type = State.parseInt(p.getOrDefault("quetype", "0"), 0), n = 0;
        for (State.Job j : st.queue(p.getOrDefault("prtname", "")))
            if (j.owner.equalsIgnoreCase(s.user) && j.queueType == type && st.jobs.remove(j)) n++;
        return new Xml().open("VPSX_SpoolDeleteAllResponse").el("Deleted", n).close("VPSX_SpoolDeleteAllResponse").toString();
    }

    private String nodeJobList(Map<String, String> p, State.Session s) {
        Xml x = new Xml().open("VPSX_VXPAGetJobsResponse").open("JobList");
        int i = 0;
        for (State.Job j : nodeJobs(s.user, p.getOrDefault("vpsid", ""))) jobItem(x, j, ++i, true);
        return x.close("JobList").close("VPSX_VXPAGetJobsResponse").toString();
    }

    private String nodeJobPrint(Map<String, String> p, State.Session s) {
        State.Printer target = releaseTarget(p.getOrDefault("prtname", ""));
        String uri = p.getOrDefault("joburi", "").trim();
        String ppq = p.getOrDefault("ppqname", "");
        List<Integer> wanted = ids(p.getOrDefault("spoolids", ""));
        int n = 0;
        for (State.Job j : nodeJobs(s.user, null)) {
            boolean inUri = uri.isEmpty() ? ppq.isEmpty() || j.queue.equalsIgnoreCase(ppq)
                    : j.jobUri().toLowerCase().startsWith(uri.toLowerCase() + "/");
            if (inUri && wanted.contains(j.spoolId)) { release(j, target); n++; }
        }
        if (n == 0) throw new Fault("2", "SPOOL FILE NOT FOUND");
        return new Xml().open("VPSX_NodeJobStartPPQResponse").el("PrtName", target.name).el("Released", n)
                .close("VPSX_NodeJobStartPPQResponse").toString();
    }

    private String nodeJobCancel(Map<String, String> p, State.Session s) {
        String uri = p.getOrDefault("joburi", "").trim();
        for (State.Job j : nodeJobs(s.user, null)) {
            if (j.jobUri().equalsIgnoreCase(uri)) {
                st.jobs.remove(j);
                return new Xml().open("VPSX_NodeJobCancelResponse").el("JobUri", uri).el("Deleted", 1)
                        .close("VPSX_NodeJobCancelResponse").toString();
            }
        }
        throw new Fault("2", "SPOOL FILE NOT FOUND");
    }

    private String available(String root, boolean yes) {
        return new Xml().open(root).el("available", yes).close(root).toString();
    }

    // ---- locations, floor plans, beacons ------------------------------------------------------------

    private String locations(Map<String, String> p) {
        String parent = p.getOrDefault("location", "").trim();
        while (parent.endsWith("/")) parent = parent.substring(0, parent.length() - 1);
        int start = Math.max(0, State.parseInt(p.getOrDefault("scroll", "0"), 0));
        int page = Math.max(1, Math.min(State.parseInt(p.getOrDefault("arraymax", "99"), 99), st.locationPageSize));
        List<String> children = new ArrayList<>();
        for (String loc : st.locations) if (parentOf(loc).equalsIgnoreCase(parent)) children.add(loc);
        Xml x = new Xml().open("VPS_GetLocationsResponse").el("LocCount", children.size());
        for (int i = start; i < children.size() && i < start + page; i++) {
            String loc = children.get(i);
            boolean hasChildren = false;
            for (String other : st.locations) if (parentOf(other).equalsIgnoreCase(loc)) hasChildren = true;
            x.open("item").el("Loc", loc).el("Child", hasChildren).close("item");
        }
        return x.close("VPS_GetLocationsResponse").toString();
    }

    private static String parentOf(String path) {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? "" : path.substring(0, slash);
    }

    private State.FloorPlan floorPlan(String location) {
        State.FloorPlan fp = location == null ? null : st.floorPlans.get(location.trim().toLowerCase());
        if (fp == null) throw new Fault("2", "NO FLOOR PLAN FOR LOCATION " + (location == null ? "" : location));
        return fp;
    }

    private String floorPlanInfo(Map<String, String> p) {
        String location = p.getOrDefault("location", "").trim();
        if (st.locations.contains(location) && !st.floorPlans.containsKey(location.toLowerCase()))
            return new Xml().open("MX_GetFloorPlanInfoResponse").el("Location", "").el("FileName", "").el("FileDate", "")
                    .el("FileSize", 0).close("MX_GetFloorPlanInfoResponse").toString();
        State.FloorPlan fp = floorPlan(location);
        return new Xml().open("MX_GetFloorPlanInfoResponse").el("Location", fp.location).el("FileName", fp.fileName)
                .el("FileDate", FILE_DATE.format(fp.date)).el("FileSize", fp.image.length).close("MX_GetFloorPlanInfoResponse").toString();
    }

    private String iBeaconUuids(Map<String, String> p) {
        int max = State.parseInt(p.getOrDefault("arraymax", "20"), 20);
        Xml x = new Xml().open("VPSX_IBeaconUUIDListResponse").open("UUIDList");
        for (int i = 0; i < st.iBeaconUuids.size() && i < max; i++) x.open("item").el("UUID", st.iBeaconUuids.get(i)).close("item");
        return x.close("UUIDList").close("VPSX_IBeaconUUIDListResponse").toString();
    }

    private String mfpHosts() {
        Xml x = new Xml().open("MFP_GetItemsResponse").open("MFPList");
        for (String h : st.mfpHosts) x.open("item").el("Host", h).close("item");
        return x.close("MFPList").close("MFP_GetItemsResponse").toString();
    }

    // ---- guests --------------------------------------------------------------------------------

    private String guestRegister(Map<String, String> p) {
        String id = p.getOrDefault("usid", "").trim();
        if (id.isEmpty()) throw new Fault("2", "GUEST USERID REQUIRED");
        if (!st.security.equals("guest")) throw new Fault("6", "GUEST ACCESS IS NOT ENABLED");
        if (st.guestRegCodeRequired && !st.guestRegCode.equals(p.getOrDefault("regcode", "")))
            throw new Fault("2", "INVALID REGISTRATION CODE");
        State.Guest g = new State.Guest();
        g.id = id;
        g.deviceId = p.getOrDefault("deviceid", "");
        g.locale = p.getOrDefault("locale", "");
        g.authCode = st.randomDigits(6);
        g.expires = Instant.now().plus(st.guestDays, ChronoUnit.DAYS).truncatedTo(ChronoUnit.MILLIS);
        st.guests.put(id.toLowerCase(), g);
        st.lastGuestAuthCode = g.authCode;
        String mail = "To: " + id + " | Subject: Your guest authentication code | Code: " + g.authCode;
        st.mailLog.add(mail);
        System.out.println("[MobileConnector] e-mail " + mail);
        return new Xml().open("Server_GuestUserRegisterResponse").el("UserID", g.id).el("ExpireDate", g.expireDate())
                .el("Status", "AUTHENTICATION CODE SENT").close("Server_GuestUserRegisterResponse").toString();
    }

    private State.Guest checkGuest(Map<String, String> p) {
        String id = p.getOrDefault("usid", "");
        State.Guest g = st.guest(id);
        if (g == null) throw new Fault("2", "USERID " + id + " IS NOT A REGISTERED GUEST");
        if (!g.authCode.equals(p.getOrDefault("authcode", "").trim())) throw new Fault("2", "INVALID AUTHENTICATION CODE");
        if (Instant.now().isAfter(g.expires)) throw new Fault("2", "GUEST ACCESS FOR " + g.id + " HAS EXPIRED");
        return g;
    }

    private String guestAuthenticate(Map<String, String> p) {
        State.Guest g = checkGuest(p);
        g.authenticated = true;
        State.Token t = st.newToken(g.id, "guest");
        return new Xml().open("Server_GuestUserAuthenticateResponse").el("UserID", g.id).el("ExpireDate", g.expireDate())
                .el("AccessToken", t.accessToken).el("RefreshToken", t.refreshToken).close("Server_GuestUserAuthenticateResponse").toString();
    }

    private String guestLogon(Map<String, String> p) {
        State.Guest g = checkGuest(p);
        if (!g.authenticated) throw new Fault("2", "GUEST " + g.id + " IS NOT AUTHENTICATED");
        State.Session s = st.newSession(g.id, "guest");
        return new Xml().open("Server_GuestUserLogonResponse").el("SessID", s.id).el("UserID", g.id)
                .el("ExpireDate", g.expireDate()).close("Server_GuestUserLogonResponse").toString();
    }

    private String guestMfpCode(Map<String, String> p, State.Session s) {
        State.Printer pr = st.printer(p.get("prtname"));
        if (pr == null || pr.guestMfp.isEmpty()) throw new Fault("2", "NO GUEST MFP FOR PRINTER " + p.getOrDefault("prtname", ""));
        State.Guest g = st.guest(s.user);
        String code = st.randomDigits(6);
        if (g != null) g.releaseCode = code;
        st.lastGuestReleaseCode = code;
        System.out.println("[MobileConnector] guest release code for " + s.user + " at " + pr.guestMfp + ": " + code);
        return new Xml().open("MFPsecure_GuestAddResponse").el("MFPHost", pr.guestMfp).el("MFPData", code)
                .el("ExpireDate", g == null ? "" : g.expireDate()).close("MFPsecure_GuestAddResponse").toString();
    }

    // ---- gateway sign-in (trid path) -----------------------------------------------------------------

    private String codeUrl(Map<String, String> p, String host) {
        String verifier = p.getOrDefault("code_verifier", "");
        String url = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + server.port() : host) + "/oauth/authorize"
                + "?client_id=" + enc(p.getOrDefault("client_id", "")) + "&redirect_uri=" + enc(p.getOrDefault("redirect_uri", ""))
                + "&response_type=code&scope=" + enc(p.getOrDefault("scope", "")) + "&state=" + st.randomHex(8)
                + (verifier.isEmpty() ? "" : "&code_challenge=" + challenge(verifier) + "&code_challenge_method=S256")
                + "&prompt=" + enc(p.getOrDefault("prompt", "login"));
        return new Xml().open("Server_OAuth2GetCodeURLResponse").el("AuthCodeURL", url).close("Server_OAuth2GetCodeURLResponse").toString();
    }

    private static String tokenXml(String root, State.Token t) {
        return new Xml().open(root).el("AccessToken", t.accessToken).el("TokenType", "Bearer").el("ExpiresIn", 3600)
                .el("RefreshToken", t.refreshToken).close(root).toString();
    }

    private static String httpError(String root, int status, String error) {
        return new Xml().open(root).el("HttpStatus", status).el("HttpError", error).close(root).toString();
    }

    private String accessToken(Map<String, String> p) {
        String root = "Server_OAuth2GetAccessTokenResponse";
        try {
            return tokenXml(root, exchangeCode(p.get("code"), p.get("redirect_uri"), p.get("code_verifier")));
        } catch (Fault f) {
            return httpError(root, 400, f.getMessage());
        }
    }

    private String refreshToken(Map<String, String> p) {
        String root = "Server_OAuth2RefreshAccessTokenResponse";
        try {
            return tokenXml(root, refresh(p.get("refresh_token")));
        } catch (Fault f) {
            return httpError(root, 400, f.getMessage());
        }
    }

    private String gatewayLogon(Map<String, String> p) {
        String root = "Server_OAuth2LogonResponse";
        State.Token t = st.tokens.get(p.getOrDefault("access_token", ""));
        if (t == null || !t.valid()) return httpError(root, 401, "invalid_token");
        State.Session s = st.newSession(t.user, t.kind.equals("guest") ? "guest" : "gateway");
        return new Xml().open(root).el("SessID", s.id).el("UserID", t.user).close(root).toString();
    }

    /** Shared with the direct token endpoint: code -> tokens. Fault message is the OAuth error code. */
    State.Token exchangeCode(String code, String redirectUri, String verifier) {
        State.AuthCode c = code == null ? null : st.authCodes.get(code.trim());
        if (c == null || c.used || Instant.now().isAfter(c.expires)) throw new Fault("2", "invalid_grant");
        if (redirectUri != null && !redirectUri.isEmpty() && c.redirectUri != null && !c.redirectUri.isEmpty()
                && !redirectUri.equals(c.redirectUri)) throw new Fault("2", "invalid_grant");
        if (c.challenge != null && !c.challenge.isEmpty() && verifier != null && !verifier.isEmpty()
                && !challenge(verifier.trim()).equals(c.challenge.replaceAll("[\\s=]", ""))) throw new Fault("2", "invalid_grant");
        c.used = true;
        return st.newToken(c.user, "gateway");
    }

    State.Token refresh(String refreshToken) {
        State.Token old = refreshToken == null ? null : st.tokenByRefresh(refreshToken.trim());
        if (old == null || old.refreshUsed) throw new Fault("2", "invalid_grant");
        old.refreshUsed = true;
        old.expired = true;
        return st.newToken(old.user, old.kind);
    }

    static String challenge(String verifier) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(d);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String enc(String s) { return java.net.URLEncoder.encode(s, StandardCharsets.UTF_8); }

    // ---- secure scan (delegated) ---------------------------------------------------------------------

    synchronized SecureScanService secureScanService() {
        if (secureScan == null) secureScan = new SecureScanService();
        return secureScan;
    }

    private Reply secureScan(String trid, Map<String, String> p, byte[] file, String fileName) {
        SecureScanService service = secureScanService();
        if (trid.equals("secure_scan_upload")) {
            return Reply.xml(service.upload(p, file == null ? new byte[0] : file, fileName == null ? "" : fileName));
        }
        Reply r = Reply.xml(service.route(p.getOrDefault("soaprequest", "")));
        r.type = "application/soap+xml; charset=UTF-8";
        return r;
    }
}
