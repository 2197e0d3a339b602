/*
 * Backend stand-in for the app (stubs/server), not the real backend.
 * BonusApi: the points mall, /exchangeList and /user/addExchangeOrder (api.md 3.9 #75, #76).
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class BonusApi {

    private final World world;

    BonusApi(World world) {
        this.world = world;
    }

    /** /exchangeList -> [BonusEntity], by credits (the list groups equal credits under one heading). */
    Object exchangeList(Call c) {
        List<World.Exchange> items = new ArrayList<World.Exchange>(world.exchanges);
        items.sort(Comparator.comparingDouble(e -> e.credits));
        List<Object> rows = new ArrayList<Object>();
        for (World.Exchange e : items) {
            rows.add(Views.obj("id", e.id, "name", e.name, "description", e.description,
                    "imageUrl", e.imageUrl, "credits", e.credits, "type", e.type));
        }
        return rows;
    }

    /**
     * /user/addExchangeOrder {exchangeId, name?, address?, phone?, notes?}: takes the points; a
     * GOODS item needs the delivery address, any other kind credits its value to the card balance.
     */
    Object addExchangeOrder(Call c) {
        int id = c.integer("exchangeId", -1);
        World.Exchange item = null;
        for (World.Exchange e : world.exchanges) {
            if (e.id == id) item = e;
        }
        if (item == null) throw new Call.Fail("该商品不存在");
        if (c.user.bonus < item.credits) throw new Call.Fail("积分不足，无法兑换");
        World.ExchangeOrder o = new World.ExchangeOrder();
        if ("GOODS".equals(item.type)) {
            o.name = c.need("name", "请填写收货人姓名");
            o.address = c.need("address", "请填写收货地址");
            o.receiverPhone = c.need("phone", "请填写联系电话");
            if (!o.receiverPhone.matches("1\\d{10}")) throw new Call.Fail("手机号码格式不正确");
            o.notes = c.str("notes");
        } else {
            c.user.balance += item.value;
        }
        c.user.bonus -= item.credits;
        o.phone = c.user.phone;
        o.exchangeId = item.id;
        o.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        world.exchangeOrders.add(o);
        c.reason = "兑换成功";
        return null;
    }
}
