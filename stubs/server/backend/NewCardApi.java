/*
 * Backend stand-in for the app (stubs/server), not the real backend.
 * NewCardApi: the newer card page (api.md 57-59, 81): the card user info, the level privileges,
 * the balance, and the profile sent as multipart/form-data (BackendServer hands such bodies to
 * multipart()).
 */
package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class NewCardApi {

    private final World world;

    NewCardApi(World world) {
        this.world = world;
    }

    /** /card/getCardUserInfo -> LoginEntity of the session user. */
    Object getCardUserInfo(Call c) {
        return Views.loginEntity(world, c.user);
    }

    /** /card/getPrivilege -> [{level, name, icon, description}] of every level, lowest first. */
    Object getPrivilege(Call c) {
        List<Object> list = new ArrayList<Object>();
        for (World.Level l : world.levels) {
            for (World.Privilege p : l.privileges) {
                list.add(Views.obj("level", l.level, "name", p.name, "icon", p.icon, "description", p.description));
            }
        }
        return list;
    }

    /** /user/getUserBalance {userName} -> {userBalance}: the balance in yuan. */
    Object getUserBalance(Call c) {
        return Views.obj("userBalance", c.user.balance / 100f);
    }

    /**
     * /card/updateProfile (multipart: avatar file or "null", nickname, sex, email, birthday) ->
     * LoginEntity. The fields are stored as /user/updateProfile stores them (an empty nickname is
     * refused); a new avatar gets an address named after its content.
     */
    Object updateProfile(Call c) {
        Object reply = new ProfileApi(world).updateProfile(c);
        String avatar = c.str("avatar");
        if (avatar != null && avatar.startsWith("file:")) {
            c.user.avatar = "http://img.app.example/avatar/" + c.user.cardId + "-" + avatar.substring(5) + ".png";
            reply = Views.loginEntity(world, c.user);
        }
        return reply;
    }

    static boolean isMultipart(String contentType) {
        return contentType != null && contentType.startsWith("multipart/form-data");
    }

    /** The parts of a multipart/form-data body: text parts as text, a file part as "file:" + the start of its SHA-1. */
    static JsonObject multipart(byte[] raw, String contentType) {
        JsonObject body = new JsonObject();
        Matcher b = Pattern.compile("boundary=([^;\\s]+)").matcher(contentType);
        if (!b.find()) throw new Call.Fail("请求数据格式错误");
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + b.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(part);
            if (split < 0 || !name.find() || name.start() > split) continue;
            byte[] value = part.substring(split + 4, Math.max(split + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            boolean file = part.substring(0, split).contains("filename=");
            body.addProperty(name.group(1), file ? "file:" + sha1(value) : new String(value, StandardCharsets.UTF_8));
        }
        return body;
    }

    private static String sha1(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(bytes)) sb.append(String.format("%02x", x));
            return sb.substring(0, 12);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
