/*
 * Backend stand-in for the app (stubs/server), not the real backend.
 * Call: one request as a handler sees it (path, JSON body, session user), plus the Handler
 * interface every endpoint method fits and Fail, the exception that becomes an error reply.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Call {

    /** An endpoint: returns the reply's "data" (null for none) or throws Fail. */
    public interface Handler {
        Object handle(Call call);
    }

    /** An error reply: code (not 4001) and a Chinese reason. */
    public static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public final int code;

        public Fail(int code, String reason) {
            super(reason);
            this.code = code;
        }

        public Fail(String reason) {
            this(4002, reason);
        }
    }

    public final String path;
    public final JsonObject body;
    /** SCARD_SESSION request header, or null. */
    public final String session;
    /** The session's user, or null when no known session came with the request. */
    public final World.User user;
    /** The reason sent with a success reply; a handler may change it. */
    public String reason = "成功";
    /** Extra response headers, written with their names exactly as given. */
    final Map<String, String> replyHeaders = new LinkedHashMap<String, String>();

    Call(String path, JsonObject body, String session, World.User user) {
        this.path = path;
        this.body = body;
        this.session = session;
        this.user = user;
    }

    public void replyHeader(String name, String value) {
        replyHeaders.put(name, value);
    }

    /** A body field as a string (numbers too), or null when missing, null or empty. */
    public String str(String key) {
        JsonElement e = body.get(key);
        if (e == null || e.isJsonNull()) return null;
        String s = e.isJsonPrimitive() ? e.getAsString() : e.toString();
        s = s.trim();
        return s.isEmpty() ? null : s;
    }

    public int integer(String key, int def) {
        String s = str(key);
        if (s == null) return def;
        try {
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new Fail(BackendServer.FAIL, "参数" + key + "格式不正确");
        }
    }

    public double number(String key, double def) {
        String s = str(key);
        if (s == null) return def;
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new Fail(BackendServer.FAIL, "参数" + key + "格式不正确");
        }
    }

    public boolean bool(String key, boolean def) {
        String s = str(key);
        if (s == null) return def;
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    /** A required field; missing gives error 4000 with the given reason. */
    public String need(String key, String reason) {
        String s = str(key);
        if (s == null) throw new Fail(BackendServer.FAIL, reason);
        return s;
    }
}
