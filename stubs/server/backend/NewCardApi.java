/*
 * Backend stand-in for the app (stubs/server), not the real backend.
 * NewCardApi: the newer card page (api.md 57-60, 81): the card user info, the level privileges,
 * the balance and its ledger by month (read from World.trades), and the profile sent as multipart/form-data (read by Multipart).
 */
package backend;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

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
     * /user/getUserBalanceList {year, month, pageNum, pageSize} -> {balanceSum, hasNext, balanceList
     * [{typeLabel, balanceNum, createTime}]}: the balance changes of that month (yuan; payments
     * negative), newest first, and their sum in whole yuan.
     */
    Object getUserBalanceList(Call c) {
        String month = String.format("%04d-%02d", c.integer("year", 0), c.integer("month", 0));
        List<Object> changes = new ArrayList<Object>();
        long sum = 0;
        for (World.Trade t : world.trades) {
            if (!t.phone.equals(c.user.phone) || !t.createTime.startsWith(month)) continue;
            long change = "CONSUME".equals(t.type) ? -t.totalFee : t.totalFee;
            sum += change;
            changes.add(0, Views.obj("typeLabel", "CONSUME".equals(t.type) ? "消费 " + t.shopName : "充值",
                    "balanceNum", change / 100f, "createTime", t.createTime));
        }
        Map<String, Object> page = Views.page(changes, c.integer("pageNum", 1), Math.max(c.integer("pageSize", 20), 1));
        return Views.obj("balanceSum", Math.round(sum / 100.0), "hasNext", page.get("hasNext"), "balanceList", page.get("list"));
    }

    /**
     * /card/updateProfile (multipart: avatar file or "null", nickname, sex, email, birthday) ->
     * LoginEntity. The fields are stored as /user/updateProfile stores them (an empty nickname is
     * refused); a new avatar gets an address named after its content.
     */
    Object updateProfile(Call c) {
        Object reply = new ProfileApi(world).updateProfile(c);
        String avatar = c.str("avatar");
        if (avatar != null && !"null".equals(avatar)) {
            c.user.avatar = "http://img.app.example/avatar/" + c.user.cardId + "-" + sha1(Base64.getDecoder().decode(avatar)) + ".png";
            reply = Views.loginEntity(world, c.user);
        }
        return reply;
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
