/*
 * Backend stand-in for the app (stubs/server), not the real backend.
 * LoginApi: SMS codes, login, register, logout, the card user info (api.md 3.1, #56) and the
 * gesture check of the gesture lock.
 */
package backend;

import java.util.regex.Pattern;

final class LoginApi {

    /** An SMS code stays valid this long. */
    static final long SMS_VALID_MS = 10 * 60 * 1000L;
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern PAY_PASS = Pattern.compile("\\d{6}");

    private final World world;

    LoginApi(World world) {
        this.world = world;
    }

    private static String phone(Call c, String key) {
        String phone = c.need(key, "请输入手机号码");
        if (!PHONE.matcher(phone).matches()) throw new Call.Fail("手机号码格式不正确");
        return phone;
    }

    /** Checks the SMS code last made for the phone; the code stays until consumed. */
    private void checkSms(String phone, String code) {
        if (code == null) throw new Call.Fail("请输入验证码");
        World.SmsCode sent = world.smsCodes.get(phone);
        if (sent == null) throw new Call.Fail("请先获取验证码");
        if (System.currentTimeMillis() - sent.time > SMS_VALID_MS) throw new Call.Fail("验证码已过期，请重新获取");
        if (!sent.code.equals(code)) throw new Call.Fail("验证码错误");
    }

    private Object sendCode(Call c, String phone) {
        String code = world.newSmsCode(phone);
        System.out.println("SMS to " + phone + ": " + code);
        c.reason = "验证码已发送至" + Views.maskPhone(phone);
        return null;
    }

    /** /smsCode {phone, type}: type "register" refuses a phone that already has a card. */
    Object smsCode(Call c) {
        String phone = phone(c, "phone");
        if ("register".equals(c.str("type")) && world.userByPhone(phone) != null) {
            throw new Call.Fail("该手机号已注册，请直接登录");
        }
        return sendCode(c, phone);
    }

    /** /smsCodeNew {phone}: for quick login / register and the password screens. */
    Object smsCodeNew(Call c) {
        return sendCode(c, phone(c, "phone"));
    }

    /** /verifyCode {phone, code} */
    Object verifyCode(Call c) {
        checkSms(phone(c, "phone"), c.str("code"));
        return null;
    }

    /** /login {username, password} -> LoginEntity, SCARD_SESSION header. */
    Object login(Call c) {
        String username = c.str("username") != null ? c.str("username") : c.str("phone");
        if (username == null) throw new Call.Fail("请输入手机号码");
        String password = c.str("password");
        if (password == null) throw new Call.Fail("请输入密码");
        World.User u = world.userByPhone(username);
        if (u == null) throw new Call.Fail("该手机号尚未注册");
        if (u.password == null) throw new Call.Fail("您尚未设置登录密码，请使用短信验证码登录");
        if (!u.password.equals(password)) throw new Call.Fail("密码错误，请重新输入");
        return loggedIn(c, u);
    }

    private Object loggedIn(Call c, World.User u) {
        c.replyHeader(BackendServer.SESSION_HEADER, world.newSession(u));
        return Views.loginEntity(world, u);
    }

    /** /register {username, phone, code, loginPass, payPass, gesture}: the old multi-step register. */
    Object register(Call c) {
        String phone = c.str("phone") != null ? phone(c, "phone") : phone(c, "username");
        checkSms(phone, c.str("code"));
        if (world.userByPhone(phone) != null) throw new Call.Fail("该手机号已注册，请直接登录");
        String loginPass = c.str("loginPass");
        if (loginPass == null || loginPass.length() < 6) throw new Call.Fail("登录密码至少6位");
        String payPass = c.str("payPass");
        if (payPass != null && !PAY_PASS.matcher(payPass).matches()) throw new Call.Fail("支付密码须为6位数字");
        world.smsCodes.remove(phone);
        World.User u = world.newUser(phone, loginPass, payPass, c.str("gesture"));
        return loggedIn(c, u);
    }

    /**
     * /registerNew {phone, code, loginPass?}: register, or log in by SMS code. With loginPass it
     * is a registration and refuses a known phone; without it a known phone logs in and a new
     * one gets a card without a login password.
     */
    Object registerNew(Call c) {
        String phone = phone(c, "phone");
        checkSms(phone, c.str("code"));
        String loginPass = c.str("loginPass");
        World.User u = world.userByPhone(phone);
        if (u != null && loginPass != null) throw new Call.Fail("该手机号已注册，请直接登录");
        if (loginPass != null && loginPass.length() < 6) throw new Call.Fail("登录密码至少6位");
        world.smsCodes.remove(phone);
        if (u == null) u = world.newUser(phone, loginPass, null, null);
        return loggedIn(c, u);
    }

    /** /logout: drops the session that came with the request. */
    Object logout(Call c) {
        if (c.session != null) world.sessions.remove(c.session);
        return null;
    }

    /** /user/cardUserInfo {username} -> LoginEntity of the session's user. */
    Object cardUserInfo(Call c) {
        return Views.loginEntity(world, c.user);
    }
}
