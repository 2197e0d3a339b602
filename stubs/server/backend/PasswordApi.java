/*
 * Backend stand-in for the app (stubs/server), not the real backend.
 * PasswordApi: check, change and reset the login, pay and gesture passwords of the user
 * (api.md 3.2). The SMS codes are the ones LoginApi makes (World.smsCodes).
 */
package backend;

import java.util.regex.Pattern;

final class PasswordApi {

    private static final Pattern PAY_PASS = Pattern.compile("\\d{6}");

    private final World world;

    PasswordApi(World world) {
        this.world = world;
    }

    /** The SMS code last made for the phone must be given (or, with code null, be still unused and valid). */
    private void useSms(String phone, String code) {
        World.SmsCode sent = world.smsCodes.get(phone);
        if (sent == null) throw new Call.Fail("请先获取验证码");
        if (System.currentTimeMillis() - sent.time > LoginApi.SMS_VALID_MS) throw new Call.Fail("验证码已过期，请重新获取");
        if (code != null && !sent.code.equals(code)) throw new Call.Fail("验证码错误");
        world.smsCodes.remove(phone);
    }

    private static String loginPass(Call c, String key) {
        String p = c.need(key, "请输入新密码");
        if (p.length() < 6) throw new Call.Fail("登录密码至少6位");
        return p;
    }

    private static String payPass(Call c, String key) {
        String p = c.need(key, "请输入新支付密码");
        if (!PAY_PASS.matcher(p).matches()) throw new Call.Fail("支付密码须为6位数字");
        return p;
    }

    private static String gesture(Call c, String key) {
        String g = c.need(key, "请绘制手势密码");
        if (g.length() < 4) throw new Call.Fail("手势密码至少连接4个点");
        return g;
    }

    private static void same(String stored, String given, String none, String wrong) {
        if (stored == null) throw new Call.Fail(none);
        if (!stored.equals(given)) throw new Call.Fail(wrong);
    }

    /** /user/checkLoginPass {username, password} */
    Object checkLoginPass(Call c) {
        same(c.user.password, c.str("password"), "您尚未设置登录密码", "登录密码错误");
        return null;
    }

    /** /user/checkPayPass {username, payPass} */
    Object checkPayPass(Call c) {
        same(c.user.payPass, c.str("payPass"), "您尚未设置支付密码", "支付密码错误，请重新输入");
        return null;
    }

    /** /user/checkGesture {username, gesture} */
    Object checkGesture(Call c) {
        same(c.user.gesture, c.str("gesture"), "您尚未设置手势密码", "手势密码错误");
        return null;
    }

    /** /user/changeLoginPass {username, oldPassword, newPassword} */
    Object changeLoginPass(Call c) {
        same(c.user.password, c.str("oldPassword"), "您尚未设置登录密码", "原登录密码错误");
        c.user.password = loginPass(c, "newPassword");
        return null;
    }

    /** /user/changePayPass {username, oldPassword, newPassword} */
    Object changePayPass(Call c) {
        same(c.user.payPass, c.str("oldPassword"), "您尚未设置支付密码", "原支付密码错误");
        c.user.payPass = payPass(c, "newPassword");
        return null;
    }

    /** /user/changeGesture {username, oldPassword, newPassword}: the gestures. */
    Object changeGesture(Call c) {
        same(c.user.gesture, c.str("oldPassword"), "您尚未设置手势密码", "原手势密码错误");
        c.user.gesture = gesture(c, "newPassword");
        return null;
    }

    /**
     * /user/resetPayPass {username, payPass, code?}: set (first time) or reset the pay password
     * after an SMS code to the user's phone; without code the code the app verified just before.
     */
    Object resetPayPass(Call c) {
        String pass = payPass(c, "payPass");
        useSms(c.user.phone, c.str("code"));
        c.user.payPass = pass;
        return null;
    }

    /** /user/resetGesture {username, gesture, payPass} */
    Object resetGesture(Call c) {
        same(c.user.payPass, c.str("payPass"), "您尚未设置支付密码", "支付密码错误");
        c.user.gesture = gesture(c, "gesture");
        return null;
    }

    /** /user/resetLoginPass {username, loginPass, verifyCode}: no session needed, the SMS code proves the phone. */
    Object resetLoginPass(Call c) {
        World.User u = world.userByPhone(c.need("username", "请输入手机号码"));
        if (u == null) throw new Call.Fail("该手机号尚未注册");
        String pass = loginPass(c, "loginPass");
        useSms(u.phone, c.need("verifyCode", "请输入验证码"));
        u.password = pass;
        return null;
    }
}
