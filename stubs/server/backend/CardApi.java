/*
 * Backend stand-in for the app (stubs/server), not the real backend.
 * CardApi: the user's card and coupons (api.md 3.5, 3.6).
 */
package backend;

import java.util.ArrayList;
import java.util.List;

final class CardApi {

    private final World world;

    CardApi(World world) {
        this.world = world;
    }

    /**
     * /user/getBriefCoupons -> {coupons:[Card]}: the session user's coupons still to use, with
     * the dates and class (0 platform card coupon, 1 merchant coupon) that drive the red dots.
     */
    Object getBriefCoupons(Call c) {
        List<Object> coupons = new ArrayList<Object>();
        for (World.UserCoupon uc : c.user.coupons) {
            World.Coupon coupon = world.coupon(uc.couponCode);
            if (coupon == null || uc.isUsed != 0) continue;
            coupons.add(Views.obj(
                    "cardId", String.valueOf(uc.couponId),
                    "couponName", coupon.name,
                    "cardType", coupon.cardType,
                    "cardClassify", world.isPlatformCoupon(coupon.couponCode) ? 0 : 1,
                    "money", coupon.money, "conditionMoney", coupon.conditionMoney,
                    "discount", coupon.discount,
                    "acquireDate", Views.isoDate(uc.acquireDate),
                    "startDate", Views.isoDate(coupon.startDate),
                    "endDate", Views.isoDate(coupon.endDate)));
        }
        return Views.obj("coupons", coupons);
    }
}
