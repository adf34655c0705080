// Stand-in for the Mobile Connector server: tiny XML reply builder (no whitespace between tags), used by tests and the start command.
package stubserver;

final class Xml {
    private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

    Xml open(String tag) {
        sb.append('<').append(tag).append('>');
        return this;
    }

    Xml close(String tag) {
        sb.append("</").append(tag).append('>');
        return this;
    }

    Xml el(String tag, Object value) {
        return open(tag).text(value).close(tag);
    }

    Xml text(Object value) {
        sb.append(esc(value == null ? "" : String.valueOf(value)));
        return this;
    }

    static String esc(String s) {
        StringBuilder out = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    static String fault(String type, String text, String trid) {
        return new Xml().open("MxErr").el("faulttype", type).el("faultstring", text).el("reqtrid", trid).close("MxErr").toString();
    }

    @Override
    public String toString() {
        return sb.toString();
    }
}
