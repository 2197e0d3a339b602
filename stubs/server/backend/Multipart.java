/*
 * Backend stand-in for the app (stubs/server), not the real backend.
 * Multipart: reads a multipart/form-data body (the promoter profile upload) into the JSON body a
 * handler sees: text parts as strings (UTF-8), file parts as Base64 under their part name.
 */
package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

    private Multipart() {
    }

    static boolean is(String contentType) {
        return contentType != null && contentType.toLowerCase().startsWith("multipart/form-data");
    }

    static JsonObject parse(byte[] raw, String contentType) {
        JsonObject body = new JsonObject();
        int b = contentType.indexOf("boundary=");
        if (b < 0) throw new Call.Fail(4000, "请求数据格式错误");
        String boundary = contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 keeps one char per byte, so file bytes come back unchanged.
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String data = part.substring(split + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            Matcher m = NAME.matcher(head);
            if (!m.find()) continue;
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                body.addProperty(m.group(1), Base64.getEncoder().encodeToString(bytes));
            } else {
                body.addProperty(m.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
        return body;
    }
}
