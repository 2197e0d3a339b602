/*
 * Backend stand-in for the app (stubs/server), not the real backend.
 * BackendServer: a small HTTP server (JDK com.sun.net.httpserver + Gson) on 127.0.0.1 that
 * answers the app's JSON API under /mobile/api with the envelope {code, reason, data}
 * (4001 success, 4003 session expired, other codes with a Chinese reason). Every answer is
 * computed from the request and the in-memory World loaded from data.json.
 *
 * System properties: backend.port (main only, default 8089), backend.data (data file, default
 * stubs/server/data.json, relative to the working directory).
 *
 * To add an endpoint: write a method "Object name(Call c)" in one of the *Api classes (or a new
 * one) and add a route(...) line in the constructor. Paths under /user/, /card/ and /manager/
 * get the session check for free; the method sees the user as c.user.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BackendServer {

    public static final String BASE_PATH = "/mobile/api";
    public static final String SESSION_HEADER = "SCARD_SESSION";

    public static final int OK = 4001;
    public static final int FAIL = 4000;
    public static final int SESSION_EXPIRED = 4003;

    /** Paths under /user/ that are reached while logged out. */
    private static final Set<String> NO_SESSION = new HashSet<String>(Arrays.asList("/user/resetLoginPass", "/card/getPrivilege"));

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, Call.Handler> routes = new LinkedHashMap<String, Call.Handler>();
    private final World world;
    private HttpServer server;

    private BackendServer(World world) {
        this.world = world;

        LoginApi login = new LoginApi(world);
        route("/smsCode", login::smsCode);
        route("/smsCodeNew", login::smsCodeNew);
        route("/verifyCode", login::verifyCode);
        route("/login", login::login);
        route("/register", login::register);
        route("/registerNew", login::registerNew);
        route("/logout", login::logout);
        route("/user/cardUserInfo", login::cardUserInfo);

        ShopApi shop = new ShopApi(world);
        route("/cityList", shop::cityList);
        route("/businessZones", shop::businessZones);
        route("/getCategory", shop::getCategory);
        route("/getAtvInfo", shop::getAtvInfo);
        route("/getRecommendShops", shop::getRecommendShops);
        route("/searchShops", shop::searchShops);

        CardApi card = new CardApi(world);
        route("/user/getBriefCoupons", card::getBriefCoupons);

        CouponApi coupon = new CouponApi(world);
        route("/user/getAllCardInfo", coupon::getAllCardInfo);
        route("/user/getAllPnCardInfo", coupon::getAllPnCardInfo);
        route("/user/getCouponInfo", coupon::getCouponInfo);
        route("/user/getCouponDetail", coupon::getCouponDetail);
        route("/user/getCouponShopList", coupon::getCouponShopList);
        route("/user/takePnCoupon", coupon::takePnCoupon);
        route("/user/writeOffPnCoupon", coupon::writeOffPnCoupon);
        route("/acquireCoupon", coupon::acquireCoupon);

        FollowApi follow = new FollowApi(world);
        route("/user/followList", follow::followList);
        route("/user/follow", follow::follow);
        route("/user/unfollow", follow::unfollow);
        route("/searchMerchants", follow::searchMerchants);

        PasswordApi password = new PasswordApi(world);
        route("/user/checkLoginPass", password::checkLoginPass);
        route("/user/checkPayPass", password::checkPayPass);
        route("/user/checkGesture", password::checkGesture);
        route("/user/changeLoginPass", password::changeLoginPass);
        route("/user/changePayPass", password::changePayPass);
        route("/user/changeGesture", password::changeGesture);
        route("/user/resetPayPass", password::resetPayPass);
        route("/user/resetGesture", password::resetGesture);
        route("/user/resetLoginPass", password::resetLoginPass);

        ProfileApi profile = new ProfileApi(world);
        route("/user/updateProfile", profile::updateProfile);

        ShopDetailApi detail = new ShopDetailApi(world);
        route("/shopDetail", detail::shopDetail);
        route("/shopBranches", detail::shopBranches);
        route("/getServiceContent", detail::getServiceContent);
        route("/feedback", detail::feedback);

        HomeApi home = new HomeApi(world);
        route("/home/cityList", home::cityList);
        route("/home/tagList", home::tagList);
        route("/home/filterConfig", home::filterConfig);
        route("/home/shopList", home::shopList);

        MessageApi message = new MessageApi(world);
        route("/getMessages", message::getMessages);
        route("/user/getMessages", message::userGetMessages);
        route("/user/markMessages", message::markMessages);
        route("/user/getAllCouponInfo", message::getAllCouponInfo);

        InviteApi invite = new InviteApi(world);
        route("/user/getInviteInfo", invite::getInviteInfo);
        route("/user/verifyInvite", invite::verifyInvite);
        route("/user/getPromoterInfo", invite::getPromoterInfo);
        route("/user/getPromoterRecord", invite::getPromoterRecord);
        route("/user/bindBankInfo", invite::bindBankInfo);
        route("/user/applyPromoterCash", invite::applyPromoterCash);
        route("/user/promoterRecharge", invite::promoterRecharge);
        route("/others/edit_promoter", invite::editPromoter);

        BonusApi bonus = new BonusApi(world);
        route("/exchangeList", bonus::exchangeList);
        route("/user/addExchangeOrder", bonus::addExchangeOrder);

        PayApi pay = new PayApi(world);
        route("/user/tradeStart", pay::tradeStart);
        route("/user/tradeProbe", pay::tradeProbe);
        route("/user/tradeEnd", pay::tradeEnd);
        route("/user/getPayCardInfoNew", pay::getPayCardInfoNew);
        route("/user/tradeProbeWithCard", pay::tradeProbeWithCard);
        route("/user/tradeConfirm", pay::tradeConfirm);
        route("/user/directPay", pay::directPay);
        route("/user/directPayResult", pay::directPayResult);
        route("/user/tradeStartbyUser", pay::tradeStartbyUser);

        NewCardApi newCard = new NewCardApi(world);
        route("/card/getCardUserInfo", newCard::getCardUserInfo);
        route("/card/getPrivilege", newCard::getPrivilege);
        route("/card/updateProfile", newCard::updateProfile);
        route("/user/getUserBalance", newCard::getUserBalance);
        route("/user/getUserBalanceList", newCard::getUserBalanceList);

        NewShopApi newShop = new NewShopApi(world);
        route("/shop/getShopDetail", newShop::getShopDetail);
        route("/shop/getAllActivity", newShop::getAllActivity);
        route("/shop/getAllMeal", newShop::getAllMeal);
        route("/shop/getMealDetail", newShop::getMealDetail);
        route("/shop/getShopList", newShop::getShopList);
        route("/manager/followList", newShop::followList);

        TradeApi trade = new TradeApi(world);
        route("/user/cardTrades", trade::cardTrades);
        route("/user/alipayInfo", trade::alipayInfo);
        route("/user/wxpayInfo", trade::wxpayInfo);
    }

    private void route(String path, Call.Handler handler) {
        routes.put(path, handler);
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the data file from backend.data. */
    public static BackendServer start(int port) {
        return start(port, System.getProperty("backend.data", "stubs/server/data.json"));
    }

    public static BackendServer start(int port, String dataFile) {
        try {
            BackendServer b = new BackendServer(World.load(dataFile));
            b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            b.server.createContext(BASE_PATH, new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    b.serve(ex);
                }
            });
            b.server.start();  // no executor: requests are served one at a time
            return b;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + BASE_PATH;
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code made for the phone, or null. */
    public String smsCode(String phone) {
        synchronized (world) {
            World.SmsCode c = world.smsCodes.get(phone);
            return c == null ? null : c.code;
        }
    }

    /** The world (data and state), for in-process tests that need to look or set up. */
    public World world() {
        return world;
    }

    public static void main(String[] args) {
        int port = Integer.parseInt(System.getProperty("backend.port", "8089"));
        BackendServer b = start(port);
        System.out.println("Backend stand-in listening at " + b.baseUrl());
    }

    // ---- request handling ----

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(BASE_PATH.length());
        Map<String, Object> reply;
        Call call = null;
        synchronized (world) {
            try {
                call = parse(ex, path);
                reply = dispatch(call);
            } catch (Call.Fail f) {
                reply = envelope(f.code, f.getMessage(), null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = envelope(FAIL, "服务器内部错误", null);
            }
        }
        System.out.println(ex.getRequestMethod() + " " + BASE_PATH + path + " -> " + reply.get("code"));

        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", "application/json; charset=utf-8");
        if (call != null) {
            for (Map.Entry<String, String> e : call.replyHeaders.entrySet()) h.set(e.getKey(), e.getValue());
        }
        ex.sendResponseHeaders(200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private Call parse(HttpExchange ex, String path) throws IOException {
        String method = ex.getRequestMethod();
        if (!"POST".equals(method) && !"GET".equals(method)) throw new Call.Fail(FAIL, "不支持的请求方式");
        byte[] raw = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String text = Multipart.is(type) ? "" : new String(raw, StandardCharsets.UTF_8).trim();
        JsonObject body = Multipart.is(type) ? Multipart.parse(raw, type) : new JsonObject();
        if (!text.isEmpty()) {
            try {
                JsonElement e = JsonParser.parseString(text);
                if (e.isJsonObject()) body = e.getAsJsonObject();
                else if (!e.isJsonNull()) throw new Call.Fail(FAIL, "请求数据格式错误");
            } catch (JsonSyntaxException e) {
                throw new Call.Fail(FAIL, "请求数据格式错误");
            }
        }
        String query = ex.getRequestURI().getRawQuery();  // GET parameters count as body fields
        if (query != null) {
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                if (i <= 0) continue;
                String k = URLDecoder.decode(pair.substring(0, i), "UTF-8");
                if (!body.has(k)) body.addProperty(k, URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        String session = ex.getRequestHeaders().getFirst(SESSION_HEADER);
        if (session != null && session.trim().isEmpty()) session = null;
        return new Call(path, body, session, world.userBySession(session));
    }

    private Map<String, Object> dispatch(Call call) {
        Call.Handler h = routes.get(call.path);
        if (h == null) {
            System.out.println("backend stand-in: no handler for " + call.path);
            return envelope(FAIL, "接口不存在：" + call.path, null);
        }
        if (needsSession(call.path) && call.user == null) {
            return envelope(SESSION_EXPIRED, "登录已过期，请重新登录", null);
        }
        Object data = h.handle(call);
        return envelope(OK, call.reason, data);
    }

    static boolean needsSession(String path) {
        return (path.startsWith("/user/") || path.startsWith("/card/") || path.startsWith("/manager/"))
                && !NO_SESSION.contains(path);
    }

    private static Map<String, Object> envelope(int code, String reason, Object data) {
        return Views.obj("code", code, "reason", reason, "data", data);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) b.write(buf, 0, n);
        return b.toByteArray();
    }
}
