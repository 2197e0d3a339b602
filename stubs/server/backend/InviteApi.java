/*
 * Backend stand-in for the app (stubs/server), not the real backend.
 * InviteApi: invite codes (/user/getInviteInfo, /user/verifyInvite) and the promoter's bonus
 * account: info, records, bank card, withdrawal, moving bonus to the card balance, and the
 * profile upload (multipart, UrlManager.PERSONAL_INFO_URL) (api.md 3.9). Bonus is in yuan.
 */
package backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

final class InviteApi {

    /** Yuan the inviter gets when a friend binds the code, and when the friend first pays. */
    static final int REGIST_REWARD = 5;
    static final int CONSUME_REWARD = 10;
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final String[] IMAGES = {"identity_img_up", "identity_img_down", "job_img"};

    private final World world;

    InviteApi(World world) {
        this.world = world;
    }

    /** The user's invite code; one is made from the card id the first time it is asked for. */
    private String codeOf(World.User u) {
        long n = Long.parseLong(u.cardId);
        while (u.inviteCode == null) {
            StringBuilder sb = new StringBuilder();
            for (long k = n++, i = 0; i < 4; i++, k /= CODE_CHARS.length()) {
                sb.append(CODE_CHARS.charAt((int) (k % CODE_CHARS.length())));
            }
            if (byCode(sb.toString()) == null) u.inviteCode = sb.toString();
        }
        return u.inviteCode;
    }

    private World.User byCode(String code) {
        for (World.User u : world.users) {
            if (code.equalsIgnoreCase(u.inviteCode)) return u;
        }
        return null;
    }

    private Map<String, Object> inviteInfo(World.User u) {
        String code = codeOf(u);
        return Views.obj("hasInvited", u.inviter != null, "inviteCode", code,
                "registReward", REGIST_REWARD, "consumeReward", CONSUME_REWARD,
                "isOpenShare", true, "openShare", true,
                "shareUrl", "http://www.app.example/invite?code=" + code);
    }

    /** /user/getInviteInfo -> InviteInfoEntity */
    Object getInviteInfo(Call c) {
        return inviteInfo(c.user);
    }

    /**
     * /user/verifyInvite {inviteCode} -> VerifyInviteRstEntity: binds the inviter once; the inviter
     * gets the register reward (promoter bonus, or card balance for others).
     */
    Object verifyInvite(Call c) {
        String code = c.need("inviteCode", "请输入邀请码");
        if (c.user.inviter != null) throw new Call.Fail("您已填写过邀请码");
        if (code.equalsIgnoreCase(codeOf(c.user))) throw new Call.Fail("不能填写自己的邀请码");
        World.User inviter = byCode(code);
        if (inviter == null) throw new Call.Fail("邀请码不存在，请核对后输入");
        c.user.inviter = inviter.inviteCode;
        if (inviter.promoter != null) {
            addRecord(inviter.promoter, REGIST_REWARD, 1, 1);
            inviter.promoter.balance += REGIST_REWARD;
        } else {
            inviter.balance += REGIST_REWARD * 100L;
        }
        Map<String, Object> m = inviteInfo(c.user);
        m.put("inviteRet", 0);
        return m;
    }

    // ---- promoter ----

    private static World.Promoter promoter(Call c) {
        if (c.user.promoter == null) throw new Call.Fail(7001, "您还不是超级推广员");
        return c.user.promoter;
    }

    private static boolean pendingCash(World.Promoter p) {
        for (World.BonusRecord r : p.records) {
            if (r.opType == 4 && r.opStatus == 2) return true;
        }
        return false;
    }

    private static void addRecord(World.Promoter p, float amount, int type, int status) {
        World.BonusRecord r = new World.BonusRecord();
        r.opTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        r.opAmount = amount;
        r.opType = type;
        r.opStatus = status;
        p.records.add(r);
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /** /user/getPromoterInfo {promoterId} -> PromoterInfoEntity (bankName null: no card bound) */
    Object getPromoterInfo(Call c) {
        World.Promoter p = promoter(c);
        return Views.obj("profileStatus", p.profileStatus, "balance", p.balance,
                "canApply", !pendingCash(p), "baseApplyLimit", p.baseApplyLimit,
                "bankName", p.bankName, "bankAccount", nz(p.bankAccount), "bankType", nz(p.bankType),
                "bankAddress", nz(p.bankAddress), "accountName", nz(p.accountName),
                "name", nz(p.name), "gender", String.valueOf(p.gender), "identity", nz(p.identity),
                "job", nz(p.job), "phone", c.user.phone, "company", nz(p.company),
                "identityImgUp", nz(p.identityImgUp), "identityImgDown", nz(p.identityImgDown),
                "jobImg", nz(p.jobImg));
    }

    /** /user/getPromoterRecord {promoterId, pageNum} -> {hasNext, list:[BonusRecord]}, newest first. */
    Object getPromoterRecord(Call c) {
        List<Object> rows = new ArrayList<Object>();
        for (World.BonusRecord r : promoter(c).records) {
            rows.add(0, Views.obj("opTime", isoTime(r.opTime), "opAmount", r.opAmount,
                    "opType", r.opType, "opStatus", r.opStatus));
        }
        return Views.page(rows, c.integer("pageNum", 1), 10);
    }

    /** /user/bindBankInfo {promoterId, bankAccount, name, bankType, bankName, bankAddress} -> BindBankInfoEntity */
    Object bindBankInfo(Call c) {
        World.Promoter p = promoter(c);
        String account = c.need("bankAccount", "请输入银行卡号").replace(" ", "");
        if (!account.matches("\\d{14,19}")) throw new Call.Fail("银行卡号格式不正确");
        p.accountName = c.need("name", "请输入开户人姓名");
        p.bankType = c.need("bankType", "请输入银行卡类型");
        p.bankName = c.need("bankName", "请输入开户银行");
        p.bankAddress = c.need("bankAddress", "请输入开户行地址");
        p.bankAccount = account;
        return Views.obj("bindResult", true, "bankName", p.bankName, "bankAccount", p.bankAccount,
                "bankType", p.bankType, "bankAddress", p.bankAddress, "accountName", p.accountName,
                "balance", p.balance);
    }

    /** The pay password goes out as an int (leading zeros lost); 8001 when it is wrong. */
    private static void checkPayPass(Call c) {
        if (c.user.payPass == null) throw new Call.Fail("请先设置支付密码");
        if (Integer.parseInt(c.user.payPass) != c.integer("payPass", -1)) {
            throw new Call.Fail(8001, "支付密码错误，请重试");
        }
    }

    private static float amount(Call c, String key, World.Promoter p) {
        float amount = Math.round(c.number(key, 0) * 100) / 100f;
        if (amount <= 0) throw new Call.Fail(4000, "请输入正确的金额");
        if (amount > p.balance) throw new Call.Fail(7005, "奖金余额不足");
        return amount;
    }

    /** /user/applyPromoterCash {promoterId, payPass, cashAmount} -> {applyResult}: a withdrawal to the bound card, pending review. */
    Object applyPromoterCash(Call c) {
        World.Promoter p = promoter(c);
        checkPayPass(c);
        if (p.profileStatus != 1) throw new Call.Fail(7002, "资料未审核通过，暂不能提现");
        if (p.bankName == null) throw new Call.Fail("请先绑定银行卡");
        if (pendingCash(p)) throw new Call.Fail(7006, "上次提现申请尚在处理中");
        float amount = amount(c, "cashAmount", p);
        if (amount < p.baseApplyLimit) throw new Call.Fail(7003, "提现金额不能低于最低提现额度");
        p.balance -= amount;
        addRecord(p, amount, 4, 2);
        return Views.obj("applyResult", true);
    }

    /** /user/promoterRecharge {promoterId, payPass, rechargeAmount} -> {rechargeResult}: bonus into the card balance. */
    Object promoterRecharge(Call c) {
        World.Promoter p = promoter(c);
        checkPayPass(c);
        float amount = amount(c, "rechargeAmount", p);
        p.balance -= amount;
        c.user.balance += Math.round(amount * 100);
        addRecord(p, amount, 3, 1);
        return Views.obj("rechargeResult", true);
    }

    /**
     * /others/edit_promoter, multipart {promoter_id, name, gender, identity, job, identity_img_up?,
     * identity_img_down?, job_img?}: stores the profile and images; the profile goes to review.
     */
    Object editPromoter(Call c) {
        int id = c.integer("promoter_id", 0);
        World.Promoter p = null;
        for (World.User u : world.users) {
            if (u.promoter != null && u.promoter.promoterId == id) p = u.promoter;
        }
        if (p == null) throw new Call.Fail(7001, "推广员不存在");
        p.name = c.need("name", "请输入姓名");
        p.identity = c.need("identity", "请输入身份证号");
        p.job = c.need("job", "请输入行业");
        p.gender = c.integer("gender", p.gender);
        for (String part : IMAGES) {
            if (c.str(part) == null) continue;
            p.images.put(part, Base64.getDecoder().decode(c.str(part)));
            String url = "http://img.app.example/promoter/" + id + "/" + part + ".jpg";
            if (part.equals(IMAGES[0])) p.identityImgUp = url;
            else if (part.equals(IMAGES[1])) p.identityImgDown = url;
            else p.jobImg = url;
        }
        p.profileStatus = 3;
        return null;
    }

    /** yyyy-MM-dd HH:mm:ss (local) as ISO-8601 UTC (api.md 1.6). */
    private static String isoTime(String time) {
        try {
            SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            out.setTimeZone(TimeZone.getTimeZone("UTC"));
            return out.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time));
        } catch (ParseException e) {
            return null;
        }
    }
}
