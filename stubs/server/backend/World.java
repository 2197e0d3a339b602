/*
 * Backend stand-in for the app (stubs/server), not the real backend.
 * World: the data read from data.json (cities, zones, categories, partners, shops with their
 * coupons and products, users, card levels) plus the in-memory state (sessions, SMS codes,
 * follows, taken coupons, balances, bills, messages). Nothing is written back to the file.
 */
package backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public final class World {

    // ---- shapes of data.json (field names = JSON keys) ----

    public static class Level { public int level; public String name; public long minRecharge; public List<Privilege> privileges = new ArrayList<Privilege>(); }

    public static class Zone { public String area; public String name; }

    public static class Banner { public String title, imageUrl, pageUrl; public boolean needLogin; }

    public static class Promotion {
        public String title, description, pageUrl, endDate;
        public List<String> images = new ArrayList<String>();
        public boolean needLogin;
        public int atvId;  // the id the promotion page hands to goshop(atvId)
        public List<String> shopIds = new ArrayList<String>();
    }

    public static class City {
        public String name;
        public boolean hot;
        public List<Zone> zones = new ArrayList<Zone>();
        public List<Banner> banners = new ArrayList<Banner>();
        public Promotion promotion;
    }

    public static class Category {
        public int id;
        public String name, icon;
        public int status;  // iconStatus: 1 plain, 2 新品, 3 大促
        public List<Category> sub = new ArrayList<Category>();
    }

    public static class Partner { public String partnerId, name, logo; }

    public static class Coupon {
        public String couponCode, name, remark, startDate, endDate;
        public int cardType;  // 0 满减, 1 折扣, 2 立减, 3 项目券
        public int money, conditionMoney, discount, payPrice;  // fen; discount = percent paid
        public boolean isFree;
        public int limitNum, startHour, endHour;
    }

    public static class Product {
        public String id, name, info, pic;
        public int originalPrice, scPrice;
    }

    public static class Shop {
        public String shopId, partnerId, name, city, area, zone;
        public int category, subCategory;
        public double latitude, longitude;
        public float discount;  // fraction, 0.85 = 8.5折
        public String imageUrl, description, address, servicePhone, businessHours, discountRule, catchline, remark;
        public int enjoyNum, activityIcon, cornerIcon;
        public List<Coupon> coupons = new ArrayList<Coupon>();
        public List<Product> products = new ArrayList<Product>();
        public int moreDetail;  // facility bits: 1 parking, 2 wifi, 8 pets, 16 air-con, 32 tea
        public boolean ally;  // an alliance (联盟) shop
        public String onlineDate;  // yyyy-MM-dd the shop joined (newer shop list: newest first)
    }

    public static class UserCoupon {
        public int couponId;
        public String couponCode, acquireDate;
        public int isUsed;  // 0 usable, 1 used, 2 expired
    }

    public static class Message {
        public int id, msgType;
        public String title, content, time, couponIds, url;
        public boolean read;
    }

    public static class User {
        public String phone, password, payPass, gesture;
        public String nickname, email, sex, birthday, avatar;
        public String cardId, cardNo;
        public int level;
        public long balance, totalRecharge, savedMoney;  // fen
        public float bonus;
        public LinkedHashSet<String> follows = new LinkedHashSet<String>();  // shopIds
        public List<UserCoupon> coupons = new ArrayList<UserCoupon>();
        public List<Message> messages = new ArrayList<Message>();
        public String inviteCode, inviter;  // own invite code; the code of the user who invited this one
        public Promoter promoter;  // null: no promoter
    }

    /** A bill keyed by serial number; filled by the pay endpoints. */
    public static class Bill {
        public String serialNumber, shopId, cardId, status;
        public int totalFee, cardFee;
        public int couponId, paidFee;  // the user coupon taken off (0 none); the amount paid
        public String createTime;
    }

    static class Data {
        List<Level> levels = new ArrayList<Level>();
        List<City> cities = new ArrayList<City>();
        List<Category> categories = new ArrayList<Category>();
        List<Partner> partners = new ArrayList<Partner>();
        List<Shop> shops = new ArrayList<Shop>();
        List<Coupon> platformCoupons = new ArrayList<Coupon>();
        List<User> users = new ArrayList<User>();
        List<Exchange> exchanges = new ArrayList<Exchange>();
        List<WaitingBill> waitingBills = new ArrayList<WaitingBill>();
        List<Trade> trades = new ArrayList<Trade>();
    }

    public static class SmsCode {
        public final String code;
        public final long time;
        SmsCode(String code, long time) { this.code = code; this.time = time; }
    }

    // ---- the world ----

    public final List<Level> levels;
    public final List<City> cities;
    public final List<Category> categories;
    public final List<Partner> partners;
    public final List<Shop> shops;
    public final List<Coupon> platformCoupons;
    public final List<User> users;

    /** session token -> user phone */
    public final Map<String, String> sessions = new HashMap<String, String>();
    /** phone -> last SMS code made */
    public final Map<String, SmsCode> smsCodes = new HashMap<String, SmsCode>();
    /** serial number -> bill */
    public final Map<String, Bill> bills = new HashMap<String, Bill>();

    private final SecureRandom random = new SecureRandom();
    private int lastMessageId;
    private int lastCouponId;

    private World(Data d) {
        levels = d.levels;
        cities = d.cities;
        categories = d.categories;
        partners = d.partners;
        shops = d.shops;
        platformCoupons = d.platformCoupons;
        users = d.users;
        exchanges = d.exchanges;
        for (User u : users) {
            for (Message m : u.messages) {
                m.id = ++lastMessageId;
            }
            for (UserCoupon c : u.coupons) {
                lastCouponId = Math.max(lastCouponId, c.couponId);
            }
        }
    }

    public static World load(String path) throws IOException {
        Reader in = new InputStreamReader(Files.newInputStream(Paths.get(path)), StandardCharsets.UTF_8);
        try {
            Data d = new Gson().fromJson(in, Data.class);
            World w = new World(d);
            for (WaitingBill b : d.waitingBills) w.openBill(b.shopId, w.userByPhone(b.phone), b.totalFee);
            w.trades.addAll(d.trades);
            return w;
        } finally {
            in.close();
        }
    }

    // ---- look-ups ----

    public User userByPhone(String phone) {
        if (phone == null) return null;
        for (User u : users) {
            if (phone.equals(u.phone)) return u;
        }
        return null;
    }

    public User userBySession(String token) {
        return token == null ? null : userByPhone(sessions.get(token));
    }

    /** A city by name ("广州" or "广州市"), or the city holding a business zone of that name. */
    public City city(String name) {
        if (name == null) return null;
        String n = name.replace("市", "").trim();
        for (City c : cities) {
            if (c.name.equals(n)) return c;
        }
        for (City c : cities) {
            for (Zone z : c.zones) {
                if (z.name.equals(n)) return c;
            }
        }
        return null;
    }

    public Shop shop(String shopId) {
        if (shopId == null) return null;
        for (Shop s : shops) {
            if (s.shopId.equals(shopId)) return s;
        }
        return null;
    }

    public List<Shop> shopsOfPartner(String partnerId) {
        List<Shop> r = new ArrayList<Shop>();
        for (Shop s : shops) {
            if (s.partnerId.equals(partnerId)) r.add(s);
        }
        return r;
    }

    public Partner partner(String partnerId) {
        for (Partner p : partners) {
            if (p.partnerId.equals(partnerId)) return p;
        }
        return null;
    }

    public Category category(int id) {
        for (Category c : categories) {
            if (c.id == id) return c;
            for (Category s : c.sub) {
                if (s.id == id) return s;
            }
        }
        return null;
    }

    /** A coupon definition by code: a shop's coupon or a platform one. */
    public Coupon coupon(String code) {
        for (Coupon c : platformCoupons) {
            if (c.couponCode.equals(code)) return c;
        }
        for (Shop s : shops) {
            for (Coupon c : s.coupons) {
                if (c.couponCode.equals(code)) return c;
            }
        }
        return null;
    }

    public boolean isPlatformCoupon(String code) {
        for (Coupon c : platformCoupons) {
            if (c.couponCode.equals(code)) return true;
        }
        return false;
    }

    /** The highest level whose recharge threshold the user has reached (never below the level in the data). */
    public Level levelOf(User u) {
        Level best = levels.get(0);
        for (Level l : levels) {
            if (u.totalRecharge >= l.minRecharge || u.level >= l.level) {
                if (l.level > best.level) best = l;
            }
        }
        return best;
    }

    public Level nextLevel(Level l) {
        for (Level n : levels) {
            if (n.level == l.level + 1) return n;
        }
        return null;
    }

    // ---- state changes ----

    public String newSession(User u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        String token = sb.toString();
        sessions.put(token, u.phone);
        return token;
    }

    public String newSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, new SmsCode(code, System.currentTimeMillis()));
        return code;
    }

    public User newUser(String phone, String password, String payPass, String gesture) {
        long maxCard = 10000000L;
        for (User u : users) {
            try {
                maxCard = Math.max(maxCard, Long.parseLong(u.cardId));
            } catch (NumberFormatException ignored) {
                // a card id that is no number does not count
            }
        }
        User u = new User();
        u.phone = phone;
        u.password = password;
        u.payPass = payPass;
        u.gesture = gesture;
        u.nickname = "会员" + phone.substring(phone.length() - 4);
        u.email = "";
        u.sex = "";
        u.birthday = "";
        u.avatar = "";
        u.cardId = String.valueOf(maxCard + 1);
        u.cardNo = "8800 " + u.cardId.substring(0, 4) + " " + u.cardId.substring(4);
        u.level = 1;
        users.add(u);
        addMessage(u, 5, "欢迎使用超级卡", "您的会员卡" + u.cardNo + "已开通，快去看看身边的联盟商户吧。");
        return u;
    }

    public Message addMessage(User u, int msgType, String title, String content) {
        Message m = new Message();
        m.id = ++lastMessageId;
        m.msgType = msgType;
        m.title = title;
        m.content = content;
        m.time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        u.messages.add(m);
        return m;
    }

    public int nextCouponId() {
        return ++lastCouponId;
    }

    /** A feedback from the shop detail page (/feedback). */
    public static class Feedback {
        public String shopId, cardId, msg;
        public int type, scene;
    }

    public final List<Feedback> feedbacks = new ArrayList<Feedback>();

    // ---- public notices (MessageApi): messages everyone gets, logged in or not ----

    public final List<Message> notices = new ArrayList<Message>();

    public Message addNotice(int msgType, String title, String content, String url) {
        Message m = new Message();
        m.id = ++lastMessageId;
        m.msgType = msgType;
        m.title = title;
        m.content = content;
        m.url = url;
        m.time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        notices.add(m);
        return m;
    }

    // ---- invite, promoter and points mall (InviteApi) ----

    /** A promoter's profile, bank card and bonus (yuan). profileStatus: 1 approved, 2 incomplete, 3 under review, 4 rejected. */
    public static class Promoter {
        public int promoterId, profileStatus, gender;
        public float balance, baseApplyLimit;
        public String name, identity, job, company, identityImgUp, identityImgDown, jobImg;
        public String bankName, bankAccount, bankType, bankAddress, accountName;
        public List<BonusRecord> records = new ArrayList<BonusRecord>();
        /** Uploaded profile images by part name (identity_img_up, ...). */
        public transient Map<String, byte[]> images = new HashMap<String, byte[]>();
    }

    /** opType: 1 friend registered, 2 friend's first consumption, 3 moved to the card, 4 withdrawal; opStatus: 1 done, 2 pending review. */
    public static class BonusRecord {
        public String opTime;  // yyyy-MM-dd HH:mm:ss
        public float opAmount;
        public int opType, opStatus;
    }

    /** A points-mall item; type GOODS is sent by post, any other kind credits value (fen) to the card balance. */
    public static class Exchange {
        public int id;
        public String name, description, imageUrl, type;
        public float credits;
        public long value;
    }

    /** A points-mall order (address fields only for GOODS). */
    public static class ExchangeOrder {
        public String phone, time, name, address, receiverPhone, notes;
        public int exchangeId;
    }

    public final List<Exchange> exchanges;
    public final List<ExchangeOrder> exchangeOrders = new ArrayList<ExchangeOrder>();

    // ---- pay (PayApi) ----

    /** A bill the cashier has keyed in for a member (data.json "waitingBills"). */
    static class WaitingBill { String shopId, phone; int totalFee; }

    /** One completed payment or recharge, as /user/cardTrades lists it (TradesItem; fen). */
    public static class Trade {
        public String phone, type, shopName, payway, createTime, serialNumber, saveMoney;
        public long totalFee, priceMonth, balance;  // paid, original price, balance after
        public float getBonus;
        public String rechargeType;  // recharges: ALIPAY, WXPAY, ...
        public long rechargeFee;
    }

    /** Card ids of members showing their pay code (from /user/tradeStart to /user/tradeEnd). */
    public final java.util.Set<String> waitingCards = new java.util.HashSet<String>();
    /** Completed payments and recharges (data.json "trades", then the pay endpoints), oldest first. */
    public final List<Trade> trades = new ArrayList<Trade>();
    private int lastBillNo;

    /** Opens a bill as the shop's cashier does: the total in fen, the card fee at the member's level discount. */
    public Bill openBill(String shopId, User u, int totalFee) {
        Shop s = shop(shopId);
        Bill b = new Bill();
        b.serialNumber = String.format("%s%06d", new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()), ++lastBillNo);
        b.shopId = s.shopId;
        b.cardId = u.cardId;
        b.status = "open";
        b.totalFee = totalFee;
        b.cardFee = Math.round(totalFee * ShopDetailApi.levelDiscount(s, levelOf(u).level));
        b.createTime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        bills.put(b.serialNumber, b);
        return b;
    }

    // ---- newer card (NewCardApi) ----

    /** A privilege of a card level (data.json levels[].privileges); higher levels have the lower levels' too. */
    public static class Privilege { public String name, icon, description; }

    /** Recharge orders handed to Alipay / WeChat (/user/alipayInfo, /user/wxpayInfo), oldest first; none is paid here. */
    public final List<Trade> rechargeOrders = new ArrayList<Trade>();

    /** The partner of the first shop offering a merchant coupon; null for a platform coupon. */
    public Partner partnerOf(Coupon k) {
        if (isPlatformCoupon(k.couponCode)) return null;
        for (Shop s : shops) {
            for (Coupon sc : s.coupons) {
                if (sc.couponCode.equals(k.couponCode)) return partner(s.partnerId);
            }
        }
        return null;
    }
}
