/*
 * Backend stand-in for the app (stubs/server), not the real backend.
 * MessageApi: the message centre (public notices, the session user's messages and their read
 * flags) and the user's full coupon list that the expired-coupon notice filters. The notices are
 * made at start from the cities' promotions (动态 messages that open the promotion's page).
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class MessageApi {

    private final World world;

    MessageApi(World world) {
        this.world = world;
        for (World.City city : world.cities) {
            if (city.promotion != null) {
                world.addNotice(3, city.promotion.title, city.promotion.description, city.promotion.pageUrl);
            }
        }
    }

    private static Object view(World.Message m) {
        return Views.obj("id", m.id, "msgType", m.msgType, "title", m.title, "content", m.content,
                "time", m.time, "couponIds", m.couponIds, "url", m.url, "read", m.read);
    }

    /** Messages with an id above latestId, oldest first, at most pageSize (default 100). */
    private Object after(Call c, List<World.Message> messages) {
        int latestId = c.integer("latestId", 0);
        int pageSize = c.integer("pageSize", 100);
        List<World.Message> newer = new ArrayList<World.Message>();
        for (World.Message m : messages) {
            if (m.id > latestId) newer.add(m);
        }
        Collections.sort(newer, new Comparator<World.Message>() {
            public int compare(World.Message a, World.Message b) { return a.id - b.id; }
        });
        List<Object> list = new ArrayList<Object>();
        for (World.Message m : newer.subList(0, Math.min(newer.size(), Math.max(pageSize, 0)))) list.add(view(m));
        return list;
    }

    /** /getMessages {latestId, pageSize} -> [message]: the public notices. */
    Object getMessages(Call c) {
        return after(c, world.notices);
    }

    /** /user/getMessages {latestId, pageSize} -> [message]: the user's messages and the notices. */
    Object userGetMessages(Call c) {
        List<World.Message> all = new ArrayList<World.Message>(c.user.messages);
        all.addAll(world.notices);
        return after(c, all);
    }

    /** /user/markMessages {messageList:"3,7,9"}: marks those of the user's messages read. */
    Object markMessages(Call c) {
        String list = c.need("messageList", "请选择消息");
        int marked = 0;
        for (String id : list.split(",")) {
            for (World.Message m : c.user.messages) {
                if (String.valueOf(m.id).equals(id.trim()) && !m.read) {
                    m.read = true;
                    marked++;
                }
            }
        }
        c.reason = "已读" + marked + "条";
        return null;
    }

    /** /user/getAllCouponInfo -> [Card]: every coupon the user took, used and expired ones too. */
    Object getAllCouponInfo(Call c) {
        List<Object> cards = new ArrayList<Object>();
        for (World.UserCoupon uc : c.user.coupons) {
            World.Coupon coupon = world.coupon(uc.couponCode);
            if (coupon == null) continue;
            int isUsed = uc.isUsed == 0 && !Views.notPast(coupon.endDate) ? 2 : uc.isUsed;
            Map<String, Object> card = Views.card(world, uc, coupon);
            card.putAll(Views.obj("couponCode", coupon.couponCode, "remark", coupon.remark, "isUsed", isUsed));
            cards.add(card);
        }
        return cards;
    }
}
