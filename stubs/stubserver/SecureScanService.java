// Stand-in for the print server's secure-scan service (SOAP 1.2 route + document upload), used by tests and the start command.
package stubserver;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Answers the secure-scan SOAP operations the app sends (dispatching on the first element inside
 * the SOAP Body) from a small seed of scan jobs and per-session field values.
 */
public class SecureScanService {

    // ------------------------------------------------------------------ seed model

    /** One field definition. options: select choices, search directory or tree nodes {id/path, display/name, "*" if default}. */
    static final class Def {
        final String id, type, title, desc;
        String scope = "Job", charClass = "TEXT", format = "", confirmTitle = "";
        int maxLen = 100;
        boolean mandatory, dynamic, confirm, password;
        final List<String> def = new ArrayList<>();
        final List<String[]> options = new ArrayList<>();
        final List<Def> fields = new ArrayList<>(), source = new ArrayList<>();

        Def(String id, String type, String title, String desc) { this.id = id; this.type = type; this.title = title; this.desc = desc; }
        Def m() { mandatory = true; return this; }
        Def d(String... v) { def.addAll(Arrays.asList(v)); return this; }
        Def o(String id, String display) { options.add(new String[] {id, display, ""}); return this; }
        Def od(String id, String display) { options.add(new String[] {id, display, "*"}); def.add(id); return this; }
        Def kids(Def... f) { fields.addAll(Arrays.asList(f)); return this; }
        Def src(Def... f) { source.addAll(Arrays.asList(f)); return this; }
        Def text(String cls, int max, String fmt) { charClass = cls; maxLen = max; format = fmt; return this; }
        boolean is(String t) { return type.equalsIgnoreCase(t); }
        boolean isList() { return is("ListField"); }
        boolean composite() { return is("EmailField") || is("BatesField") || is("ListField"); }
    }

    static final class JobDef {
        final String id, title, desc;
        final List<Def> fields = new ArrayList<>();
        JobDef(String id, String title, String desc, Def... f) { this.id = id; this.title = title; this.desc = desc; fields.addAll(Arrays.asList(f)); }
    }

    private static Def f(String id, String type, String title, String desc) { return new Def(id, type, title, desc); }

    private static List<JobDef> seed() {
        Def bates = f("BATES", "BatesField", "Bates numbering", "Stamp a running number on each page").kids(
                f("BATES_ACTIVE", "SwitchField", "Active", "").d("false"),
                f("BATES_START_NUMBER_IS_ACTIVE", "SwitchField", "Use start number", "").d("false"),
                f("BATES_PREFIX_ENABLED", "SwitchField", "Prefix enabled", "").d("false"),
                f("BATES_POSTFIX_ENABLED", "SwitchField", "Postfix enabled", "").d("false"),
                f("BATES_START_NUMBER_ENABLED", "SwitchField", "Start number enabled", "").d("true"),
                f("BATES_TEMPLATE", "SelectField", "Template", "").od("Number 000001", "Number 000001").o("Date 20240101-0001", "Date 20240101-0001"),
                f("BATES_PREFIX", "TextField", "Prefix", "").text("TEXT", 10, ""),
                f("BATES_POSTFIX", "TextField", "Postfix", "").text("TEXT", 10, ""),
                f("BATES_START_NUMBER", "TextField", "Start number", "").text("NUMBER", 9, "[0-9]+").d("1"));
        bates.options.addAll(bates.fields.get(5).options);   // the Templates block mirrors BATES_TEMPLATE
        Def email = f("EMAIL", "EmailField", "E-mail", "Recipients and subject").m().kids(
                f("EMAIL_TO", "ListField", "To", "Recipients").text("EMAIL", 0, "").src(
                        f("ADDRESS_BOOK", "SearchField", "Address book", "Search the company directory")
                                .o("anna.berg@example.com", "Anna Berg").o("ben.ortiz@example.com", "Ben Ortiz")
                                .o("chloe.martin@example.com", "Chloe Martin").o("david.okafor@example.com", "David Okafor")
                                .o("eva.lind@example.com", "Eva Lind"),
                        f("EMAIL_GROUPS", "SelectField", "Groups", "Distribution lists")
                                .o("finance@example.com", "Finance team").o("hr@example.com", "HR team")),
                f("EMAIL_CC", "ListField", "Cc", "Copy to").text("EMAIL", 0, ""),
                f("EMAIL_SUBJECT", "TextField", "Subject", "").text("TEXT", 120, "").d("Scanned document"));
        Def resolution = f("RESOLUTION", "SelectField", "Resolution", "Scanner resolution")
                .o("200", "200 dpi").od("300", "300 dpi").o("600", "600 dpi");
        resolution.scope = "Scan";
        Def costCentre = f("COST_CENTRE", "TextField", "Cost centre", "Six digits at most").text("NUMBER", 6, "[0-9]+");
        costCentre.confirm = true;
        costCentre.confirmTitle = "Repeat cost centre";
        Def pdfPassword = f("PDF_PASSWORD", "TextField", "PDF password", "Leave empty for no protection").text("TEXT", 32, "");
        pdfPassword.password = true;
        Def tags = f("TAGS", "SelectField", "Tags", "Pick a tag").o("urgent", "Urgent").o("internal", "Internal")
                .o("archive", "Archive").o("contract", "Contract");
        tags.dynamic = true;
        return List.of(
                new JobDef("SCAN_EMAIL", "Scan to Email", "Send the scanned document as an e-mail attachment",
                        email,
                        f("FILE_NAME", "TextField", "File name", "Name of the attachment").m().text("TEXT", 64, "[A-Za-z0-9 _.-]+").d("Scan"),
                        f("DOC_TYPE", "SelectField", "Document type", "").o("invoice", "Invoice").o("contract", "Contract").od("letter", "Letter"),
                        f("PDFA", "SwitchField", "Save as PDF/A", "Long-term archive format").d("false"),
                        bates, resolution),
                new JobDef("SCAN_FOLDER", "Scan to Folder", "Store the scanned document in a network folder",
                        f("FOLDER", "TreeField", "Folder", "Target folder").m()
                                .o("/Scans", "Scans").o("/Scans/Finance", "Finance").o("/Scans/Finance/Invoices", "Invoices")
                                .o("/Scans/HR", "HR").o("/Projects", "Projects").o("/Projects/Alpha", "Alpha"),
                        f("CUSTOMER", "SearchField", "Customer", "Search by name or number").m()
                                .o("C-1001", "Acme Ltd").o("C-1002", "Birch & Co").o("C-1003", "Northwind Traders").o("C-1004", "Contoso Pharma"),
                        f("KEYWORDS", "ListField", "Keywords", "Index terms").text("TEXT", 0, "")
                                .src(tags, f("KW_SCANNED", "TextField", "scanned", "").text("TEXT", 20, "")),
                        costCentre,
                        f("OVERWRITE", "SwitchField", "Overwrite existing file", "").d("true")),
                new JobDef("SCAN_HOME", "Scan to Home Folder", "",
                        f("FILE_NAME", "TextField", "File name", "").text("TEXT", 64, "").d("Scan"), pdfPassword));
    }

    // ------------------------------------------------------------------ state

    /** A document received through upload(), with the job's field values at that moment. */
    public static final class Document {
        public final String sessionId, user, jobId, jobName, fileName;
        public final Map<String, String> fields;   // field id -> value (list values joined with "; ")
        public final byte[] bytes;
        public boolean finished;                   // set by FinishJob for the same session and job

        Document(String sessionId, String user, String jobId, String jobName, String fileName, Map<String, String> fields, byte[] bytes) {
            this.sessionId = sessionId; this.user = user; this.jobId = jobId; this.jobName = jobName;
            this.fileName = fileName; this.fields = fields; this.bytes = bytes;
        }
    }

    static final class Session {
        final String id;
        String user = "";
        boolean loggedIn, open = true;
        final Map<String, Map<String, List<String>>> jobs = new HashMap<>();   // job id -> field id -> values
        Session(String id) { this.id = id; }
    }

    private final List<JobDef> jobs = seed();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final List<Document> documents = new ArrayList<>();
    private final List<String> calls = new ArrayList<>();
    private final List<String> finishedJobs = new ArrayList<>();

    public SecureScanService() { }

    // ------------------------------------------------------------------ accessors for tests

    public synchronized List<Document> documents() { return new ArrayList<>(documents); }
    /** Body element names of the requests handled, in order. */
    public synchronized List<String> calls() { return new ArrayList<>(calls); }
    /** "sessionId/jobId" for every FinishJob received. */
    public synchronized List<String> finishedJobs() { return new ArrayList<>(finishedJobs); }
    /** Current values of a field in a session (the seed defaults if the app has not set it); null for an unknown job/field. */
    public synchronized List<String> values(String sessionId, String jobId, String fieldId) {
        JobDef j = job(jobId);
        Def d = j == null ? null : find(j.fields, fieldId);
        if (d == null) return null;
        Session s = sessions.get(sessionId);
        return new ArrayList<>(s == null ? defaults(j).get(fieldId) : vals(s, j).get(fieldId));
    }
    public String value(String sessionId, String jobId, String fieldId) {
        List<String> v = values(sessionId, jobId, fieldId);
        return v == null ? null : String.join("; ", v);
    }

    // ------------------------------------------------------------------ upload

    public synchronized String upload(Map<String, String> params, byte[] fileBytes, String fileName) {
        calls.add("upload");
        Map<String, String> p = params == null ? Map.of() : params;
        String sid = param(p, "sessionId"), jobId = param(p, "jobId");
        Session s = sid == null ? null : sessions.get(sid);
        if (sid != null && (s == null || !s.open)) return uploadReply(false, "Invalid session", null);
        JobDef j = job(jobId);
        if (j == null) return uploadReply(false, "Unknown job: " + jobId, null);
        String name = fileName;
        if (name == null || name.isEmpty()) {
            name = param(p, "filename");
            String ext = param(p, "extension");
            if (name == null || name.isEmpty()) name = "scan";
            if (ext != null && !ext.isEmpty() && !name.toLowerCase().endsWith("." + ext.toLowerCase())) name += "." + ext;
        }
        Map<String, List<String>> v = s == null ? defaults(j) : vals(s, j);
        Map<String, String> snap = new LinkedHashMap<>();
        v.forEach((k, l) -> snap.put(k, String.join("; ", l)));
        Document doc = new Document(sid, s == null ? "" : s.user, j.id, j.title, name, snap, fileBytes == null ? new byte[0] : fileBytes.clone());
        documents.add(doc);
        return uploadReply(true, "Stored " + doc.bytes.length + " bytes for " + j.title, doc);
    }

    private static String uploadReply(boolean ok, String msg, Document d) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<UploadResponse><UploadResult>").append(ok).append("</UploadResult>");
        if (d != null) b.append(el("JobId", d.jobId)).append(el("FileName", d.fileName)).append(el("Size", "" + d.bytes.length));
        return b.append(el("Message", msg)).append("</UploadResponse>").toString();
    }

    private static String param(Map<String, String> p, String... names) {
        for (String n : names) for (Map.Entry<String, String> e : p.entrySet()) if (e.getKey() != null && e.getKey().equalsIgnoreCase(n)) return e.getValue();
        return null;
    }

    // ------------------------------------------------------------------ SOAP route

    public synchronized String route(String soapRequestXml) {
        Element op;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            f.setExpandEntityReferences(false);
            javax.xml.parsers.DocumentBuilder db = f.newDocumentBuilder();
            db.setErrorHandler(new org.xml.sax.helpers.DefaultHandler());   // fail on fatal errors without printing
            Element root = db.parse(new ByteArrayInputStream(soapRequestXml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            Element body = "Envelope".equals(name(root)) ? child(root, "Body") : null;
            op = body == null ? root : first(body);
        } catch (Exception e) {
            return fault("Sender", "BadRequest", "Request is not well-formed XML: " + e.getMessage(), null);
        }
        if (op == null) return fault("Sender", "BadRequest", "Empty SOAP body", null);
        String name = name(op), ns = SOAP12.equals(op.getNamespaceURI()) ? null : op.getNamespaceURI();   // replies use the operation's namespace
        calls.add(name);
        String sid = text(op, "sessionId"), jobId = text(op, "jobId");
        Session s = sid == null ? null : sessions.get(sid);
        switch (name.toLowerCase()) {
            case "startsession": {
                String id = UUID.randomUUID().toString();
                sessions.put(id, new Session(id));
                return ok(ns, "StartSession", esc(id));
            }
            case "validatesession":
                return ok(ns, "ValidateSession", "" + (s != null && s.open));
            case "getconfiguration":
                return sessionConfig(ns, sid, s);
        }
        if (s == null || !s.open) return fault("Sender", "InvalidSession", "Session " + sid + " is not valid", ns);
        switch (name.toLowerCase()) {
            case "login":
                s.user = Objects.toString(text(op, "userName"), "");
                s.loggedIn = true;
                return ok(ns, name, "true");
            case "getjobs": {
                StringBuilder b = new StringBuilder();
                for (JobDef j : jobs) {
                    boolean input = j.fields.stream().anyMatch(d -> visible(d));
                    b.append("<Job>").append(el("Id", j.id)).append(el("Type", "Scan")).append(el("Title", j.title)).append(el("Description", j.desc))
                     .append(el("IsPrintJob", "false")).append(el("IsScanJob", "true")).append(el("IsScanPrintEnabled", "false"))
                     .append(el("HasInput", "" + input)).append(el("AdvancedScan", "false")).append("</Job>");
                }
                return ok(ns, "GetJobs", b.toString());
            }
            case "endsession":
                s.open = false;
                return ok(ns, name, "true");
            case "getjobconfiguration":
                return withJob(ns, s, sid, jobId, j -> ok(ns, "GetJobConfiguration", jobConfig(j)));
            case "validateinput":
                return withJob(ns, s, sid, jobId, j -> ok(ns, "ValidateInput", validate(j, vals(s, j))));
            case "finishjob":
                return withJob(ns, s, sid, jobId, j -> {
                    int n = 0;
                    for (Document d : documents) if (!d.finished && j.id.equals(d.jobId) && sid.equals(d.sessionId)) { d.finished = true; n++; }
                    finishedJobs.add(sid + "/" + j.id);
                    s.jobs.remove(j.id);   // the next use of the job starts again from its defaults
                    return ok(ns, name, "" + (n > 0));
                });
        }
        if (!FIELD_OPS.contains(name.toLowerCase())) return fault("Sender", "UnknownOperation", "Operation " + name + " is not supported", ns);
        // Field operations
        JobDef j = job(jobId);
        if (j == null) return fault("Sender", "UnknownJob", "Unknown job: " + jobId, ns);
        Element fv = child(op, "fieldValue");
        String fieldId = fv != null ? text(fv, "FieldId") : text(op, "fieldId");
        Def d = find(j.fields, fieldId);
        if (d == null) return fault("Sender", "UnknownField", "Job " + j.title + " has no field " + fieldId, ns);
        Map<String, List<String>> v = vals(s, j);
        switch (name.toLowerCase()) {
            case "getvalue": {
                Def t = target(d);
                List<String> cur = v.get(t.id);
                boolean list = d.isList();
                StringBuilder b = new StringBuilder(el("FieldId", d.id)).append(el("Value", String.join("; ", cur))).append("<Values>");
                if (list || d.is("EmailField")) for (String x : cur) b.append(el("string", x));
                return ok(ns, "GetValue", b.append("</Values>").append(el("Type", list ? "LIST" : "SIMPLE")).toString());
            }
            case "setvalue": {
                List<Element> fvs = children(op, "fieldValue");
                for (Element e : fvs) {   // all fieldValues are checked before any is stored
                    Def x = find(j.fields, text(e, "FieldId"));
                    String err = x == null ? "Job " + j.title + " has no field " + text(e, "FieldId") : problem(target(x), given(e));
                    if (err != null) return fault("Sender", "InvalidValue", err, ns);
                }
                for (Element e : fvs) { Def x = target(find(j.fields, text(e, "FieldId"))); v.put(x.id, canonical(x, given(e))); }
                return ok(ns, name, "true");
            }
            case "isvalidvalue": {
                Def t = target(d);
                List<String> g = fv == null ? List.of() : given(fv);
                return ok(ns, "IsValidValue", "" + (problem(t, g) == null && !(t.mandatory && g.isEmpty())));
            }
            case "resetfield": {
                Map<String, List<String>> defs = defaults(j);
                for (Def x : walk(List.of(d))) v.put(x.id, defs.get(x.id));
                return ok(ns, name, "true");
            }
            case "search": {
                if (!d.is("SearchField") && !d.is("SelectField")) return fault("Sender", "NotSearchable", d.title + " cannot be searched", ns);
                String q = Objects.toString(text(op, "search"), "").trim().toLowerCase();
                Element so = child(op, "searchOptions");
                int start = num(so == null ? null : text(so, "Start"), 0), count = num(so == null ? null : text(so, "Count"), 100);
                List<String[]> hits = new ArrayList<>();
                for (String[] o : d.options) if (q.isEmpty() || o[0].toLowerCase().contains(q) || o[1].toLowerCase().contains(q)) hits.add(o);
                int from = Math.min(Math.max(start, 0), hits.size());
                StringBuilder b = new StringBuilder("<ResultValues>");
                for (String[] o : hits.subList(from, Math.min(hits.size(), from + Math.max(count, 0)))) b.append(selectValue(o, d.is("SelectField")));
                return ok(ns, "Search", b.append("</ResultValues>").append(el("TotalCount", "" + hits.size())).toString(), "SearchResult");
            }
            case "gettreechildnodes": case "getselectedtreenode": {
                if (!d.is("TreeField")) return fault("Sender", "NotATree", d.title + " is not a folder tree", ns);
                if (name.equalsIgnoreCase("getselectedtreenode")) {
                    String cur = v.get(d.id).isEmpty() ? "" : v.get(d.id).get(0);
                    return ok(ns, "GetSelectedTreeNode", treeNode(d, node(d, cur) == null ? "" : cur));
                }
                String path = Objects.toString(text(op, "nodePath"), "");
                if (!path.isEmpty() && node(d, path) == null) return fault("Sender", "UnknownNode", "No folder " + path + " in " + d.title, ns);
                StringBuilder b = new StringBuilder();
                for (String[] o : d.options) if (parent(o[0]).equals(path)) b.append("<TreeNode>").append(treeNode(d, o[0])).append("</TreeNode>");
                return ok(ns, "GetTreeChildNodes", b.toString());
            }
        }
        return fault("Sender", "UnknownOperation", "Operation " + name + " is not supported", ns);
    }

    private static final Set<String> FIELD_OPS = Set.of("getvalue", "setvalue", "isvalidvalue", "resetfield",
            "search", "gettreechildnodes", "getselectedtreenode");

    private interface JobOp { String apply(JobDef j); }

    private String withJob(String ns, Session s, String sid, String jobId, JobOp op) {
        if (s == null || !s.open) return fault("Sender", "InvalidSession", "Session " + sid + " is not valid", ns);
        JobDef j = job(jobId);
        return j == null ? fault("Sender", "UnknownJob", "Unknown job: " + jobId, ns) : op.apply(j);
    }

    private String sessionConfig(String ns, String sid, Session s) {
        if (sid != null && (s == null || !s.open)) return fault("Sender", "InvalidSession", "Session " + sid + " is not valid", ns);
        StringBuilder b = new StringBuilder(el("HasUserManager", "true")).append(el("IsBackgroundUserManager", "false"))
                .append(el("IsLoginWithoutPassword", "true")).append(el("SessionTimout", "600")).append(el("CanSetPassword", "false"))
                .append(el("LoginUserOnly", "true")).append(el("LoginUserHideInput", "false")).append(el("LoginUserLabel", "User name"))
                .append("<DocumentFileExtensions>");
        for (String e : new String[] {"pdf", "jpg", "jpeg", "png", "tif", "tiff"}) b.append(el("string", e));
        return ok(ns, "GetConfiguration", b.append("</DocumentFileExtensions>").toString());
    }

    // ------------------------------------------------------------------ field logic

    private JobDef job(String id) { for (JobDef j : jobs) if (j.id.equals(id)) return j; return null; }

    private static List<Def> walk(List<Def> defs) {
        List<Def> r = new ArrayList<>();
        for (Def d : defs) { r.add(d); r.addAll(walk(d.fields)); r.addAll(walk(d.source)); }
        return r;
    }

    private static Def find(List<Def> defs, String id) { for (Def d : walk(defs)) if (d.id.equals(id)) return d; return null; }

    private static boolean visible(Def d) { return !d.scope.equalsIgnoreCase("Scan") && !d.scope.equalsIgnoreCase("Print"); }

    /** Where a composite keeps its value: an e-mail field its first list (To), a Bates field its BATES_ACTIVE switch. */
    private static Def target(Def d) {
        if (d.is("EmailField")) for (Def k : d.fields) if (k.isList()) return k;
        if (d.is("BatesField")) for (Def k : d.fields) if (k.id.equals("BATES_ACTIVE")) return k;
        return d;
    }

    private static Map<String, List<String>> defaults(JobDef j) {
        Map<String, List<String>> m = new LinkedHashMap<>();
        for (Def d : walk(j.fields)) m.put(d.id, new ArrayList<>(d.def));
        return m;
    }

    private Map<String, List<String>> vals(Session s, JobDef j) { return s.jobs.computeIfAbsent(j.id, k -> defaults(j)); }

    /** The values a fieldValue element carries: its Values/string entries for LIST, else its single Value (empty = none). */
    private static List<String> given(Element fv) {
        List<String> r = new ArrayList<>();
        Element vs = child(fv, "Values");
        if ("LIST".equalsIgnoreCase(text(fv, "Type")) || (vs != null && child(fv, "Value") == null)) {
            if (vs != null) for (Element e : children(vs, "string")) if (!e.getTextContent().trim().isEmpty()) r.add(e.getTextContent().trim());
        } else {
            String v = Objects.toString(text(fv, "Value"), "");
            if (!v.isEmpty()) r.add(v);
        }
        return r;
    }

    /** Select values given by display text are stored by id, tree nodes given by name by path. */
    private static List<String> canonical(Def d, List<String> in) {
        List<String> r = new ArrayList<>();
        for (String v : in) {
            String c = v;
            if (d.is("SelectField") || d.is("TreeField")) for (String[] o : d.options) if (o[1].equalsIgnoreCase(v) && node(d, v) == null) c = o[0];
            if (d.is("SwitchField")) c = v.toLowerCase();
            r.add(c);
        }
        return r;
    }

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    /** Why the values don't fit the field, or null if they do (empty is always acceptable here). */
    private static String problem(Def d, List<String> vals) {
        if (d.composite() && !d.isList()) return d.title + " takes its values through its sub-fields";
        if (!d.isList() && vals.size() > 1) return d.title + " takes a single value";
        for (String v : vals) {
            if (d.isList() && d.charClass.equals("EMAIL") && !EMAIL.matcher(v).matches()) return v + " is not an e-mail address";
            if (d.is("SwitchField") && !v.equalsIgnoreCase("true") && !v.equalsIgnoreCase("false")) return d.title + " must be true or false";
            if ((d.is("SelectField") || d.is("SearchField") || d.is("TreeField"))
                    && d.options.stream().noneMatch(o -> o[0].equals(v) || (!d.is("SearchField") && o[1].equalsIgnoreCase(v))))
                return v + " is not a choice of " + d.title;
            if (d.is("TextField")) {
                if (v.length() > d.maxLen) return d.title + " allows at most " + d.maxLen + " characters";
                if (d.charClass.equals("NUMBER") && !v.matches("[0-9]+")) return d.title + " must be a number";
                if (d.charClass.equals("EMAIL") && !EMAIL.matcher(v).matches()) return d.title + " must be an e-mail address";
                if (!d.format.isEmpty() && !v.matches(d.format)) return d.title + " contains characters that are not allowed";
            }
        }
        return null;
    }

    private static String validate(JobDef j, Map<String, List<String>> v) {
        StringBuilder b = new StringBuilder();
        for (Def d : walk(j.fields)) {
            List<String> cur = v.get(target(d).id);
            String err = d.composite() && !d.isList() ? null : problem(d, cur);
            if (d.mandatory && cur.isEmpty()) err = d.title + " is required.";
            if (err != null)
                b.append("<ValidationMessage>").append(el("FieldId", d.id)).append(el("FieldTitle", d.title))
                 .append(el("IsMandatory", "" + (d.mandatory && cur.isEmpty()))).append(el("Message", err)).append("</ValidationMessage>");
        }
        return b.toString();
    }

    // ------------------------------------------------------------------ XML of fields, values and nodes

    private static String jobConfig(JobDef j) {
        StringBuilder b = new StringBuilder(el("JobId", j.id)).append(el("Title", j.title)).append("<Fields>");
        for (Def d : j.fields) field(b, d, j.id);
        return b.append("</Fields>").toString();
    }

    private static void field(StringBuilder b, Def d, String jobId) {
        b.append("<Field Type=\"").append(d.type).append("\" Scope=\"").append(d.scope).append("\" Id=\"").append(esc(d.id))
         .append("\" JobId=\"").append(esc(jobId)).append("\" Title=\"").append(esc(d.title)).append("\" Description=\"").append(esc(d.desc))
         .append("\" IsMandatory=\"").append(d.mandatory).append("\" IsReadOnly=\"false\" IsSystemControlField=\"false\" IsComplex=\"")
         .append(d.composite()).append("\">");
        if (d.is("TextField")) {
            b.append(el("CharacterClass", d.charClass)).append(el("Confirm", "" + d.confirm)).append(el("ConfirmTitle", d.confirmTitle))
             .append(d.format.isEmpty() ? "<Format/>" : "<Format>" + el("Type", "REGEX") + el("FormatString", d.format)
                     + el("ErrorMessage", d.title + " contains characters that are not allowed") + el("IsStrict", "true") + "</Format>")
             .append(el("MaxLength", "" + d.maxLen)).append(el("Password", "" + d.password));
        } else if (d.is("SelectField")) {
            b.append(el("EmptySelectEnabled", "" + !d.mandatory)).append(el("IsDynamic", "" + d.dynamic)).append("<SelectValues>");
            if (!d.dynamic) for (String[] o : d.options) b.append(selectValue(o, true));
            b.append("</SelectValues>");
        } else if (d.is("SearchField")) {
            b.append(el("UseAutoSearch", "false")).append(el("AutoSearchStringLength", "3")).append(el("UseNativeKeyboard", "true"));
        } else if (d.is("TreeField")) {
            b.append(el("IsFileSelect", "false")).append("<TreeSource><Root>").append(treeNode(d, "")).append("</Root></TreeSource>");
        } else if (d.is("ListField") || d.is("EmailField")) {
            b.append(el("IsDynamic", "false")).append(el("SourceFieldsOnlyInput", "false"));
            if (d.isList()) b.append(el("CharacterClass", d.charClass));
        }
        if (!d.fields.isEmpty()) { b.append("<Fields>"); for (Def k : d.fields) field(b, k, jobId); b.append("</Fields>"); }
        if (!d.source.isEmpty()) { b.append("<SourceFields>"); for (Def k : d.source) field(b, k, jobId); b.append("</SourceFields>"); }
        if (d.is("BatesField")) { b.append("<Templates>"); for (String[] o : d.options) b.append(selectValue(o, true)); b.append("</Templates>"); }
        b.append("</Field>");
    }

    private static String selectValue(String[] o, boolean withDefault) {
        return "<SelectValue>" + el("Id", o[0]) + el("Display", o[1]) + el("IsDefault", "" + (withDefault && o[2].equals("*"))) + "</SelectValue>";
    }

    private static String[] node(Def tree, String path) { for (String[] o : tree.options) if (o[0].equals(path)) return o; return null; }

    private static String parent(String path) { int i = path.lastIndexOf('/'); return i <= 0 ? "" : path.substring(0, i); }

    private static String treeNode(Def tree, String path) {
        String[] n = node(tree, path);
        boolean leaf = tree.options.stream().noneMatch(o -> parent(o[0]).equals(path));
        return el("Path", path) + el("Name", n == null ? "Network" : n[1]) + el("IsLeaf", "" + leaf) + el("IsFile", "false") + el("IsRoot", "" + path.isEmpty());
    }

    // ------------------------------------------------------------------ envelope helpers

    private static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";
    private static final String ENV = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<soap:Envelope xmlns:soap=\"" + SOAP12 + "\""
            + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>";
    private static final String END = "</soap:Body></soap:Envelope>";

    private static String ok(String ns, String op, String result) { return ok(ns, op, result, op + "Result"); }

    private static String ok(String ns, String op, String result, String resultName) {
        String x = ns == null || ns.isEmpty() ? "" : " xmlns=\"" + esc(ns) + "\"";
        String r = result.isEmpty() ? "<" + resultName + "/>" : "<" + resultName + ">" + result + "</" + resultName + ">";
        return ENV + "<" + op + "Response" + x + ">" + r + "</" + op + "Response>" + END;
    }

    private static String fault(String code, String id, String msg, String ns) {
        String x = ns == null || ns.isEmpty() ? "" : " xmlns=\"" + esc(ns) + "\"";
        return ENV + "<soap:Fault><soap:Code><soap:Value>soap:" + code + "</soap:Value></soap:Code><soap:Reason><soap:Text xml:lang=\"en\">"
                + esc(msg) + "</soap:Text></soap:Reason><soap:Detail><ServiceFault" + x + ">" + el("Id", id) + el("Message", msg)
                + el("Source", "SecureScanService") + "</ServiceFault></soap:Detail></soap:Fault>" + END;
    }

    private static String el(String n, String v) { return v == null || v.isEmpty() ? "<" + n + "/>" : "<" + n + ">" + esc(v) + "</" + n + ">"; }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static int num(String s, int dflt) { try { return Integer.parseInt(s.trim()); } catch (Exception e) { return dflt; } }

    private static String name(Node n) { return n.getLocalName() != null ? n.getLocalName() : n.getNodeName(); }

    private static List<Element> children(Element p, String n) {
        List<Element> r = new ArrayList<>();
        for (Node c = p.getFirstChild(); c != null; c = c.getNextSibling())
            if (c instanceof Element && (n == null || name(c).equalsIgnoreCase(n))) r.add((Element) c);
        return r;
    }

    private static Element child(Element p, String n) { List<Element> l = children(p, n); return l.isEmpty() ? null : l.get(0); }

    private static Element first(Element p) { return child(p, null); }

    private static String text(Element p, String n) { Element e = child(p, n); return e == null ? null : e.getTextContent().trim(); }
}
