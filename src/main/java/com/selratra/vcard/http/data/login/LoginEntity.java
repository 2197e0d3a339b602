package com.selratra.vcard.http.data.login;

/**
 * 登录用户(会员卡)信息: returned by /login, /register, /registerNew and /user/cardUserInfo, held by
 * VCardAppcation while logged in. Amounts (balance, savedMoney, totalRecharge, nextRecharge) are in
 * fen; bonus is in points.
 */
public class LoginEntity {

    /**
     * Recharge total in yuan needed to reach each level of the new card (index = level 1..4;
     * index 0 unused). Used by getLevelProgress(int) and getUpdateRecharge(int).
     */
    private static final int[] LEVEL_RECHARGE = {0, 0, 1000, 5000, 20000};

    private boolean isLogin;// 是否已登录
    private String username;// 用户名(注册时等于手机号)
    private String cardId;// 卡号
    private String phone;// 手机号
    private String securityUserName;// 隐藏中间四位的手机号
    private String nickname;// 昵称
    private String email;
    private String sex;// "男" / "女"
    private String birthday;// yyyy-MM-dd
    private String avatar;// 头像地址
    private long balance;// 余额(分)
    private long savedMoney;// 累计节省(分)
    private float bonus;// 积分
    private int level;// 会员等级
    private int levelProgress;// 等级进度 0..100
    private long totalRecharge;// 累计充值(分)
    private long nextRecharge;// 升级所需充值(分)
    private String cardName;// 卡名称
    private int couponNum;// 优惠券数量
    private boolean hasPayPsw;// 是否设置了支付密码
    private boolean hasLoginPsw;// 是否设置了登录密码
    private boolean isPromoter;// 是否推广员
    private boolean promoterStatus;// 推广员状态
    private int promoterId;// 推广员id

    public boolean isLogin() {
        return isLogin;
    }

    public String getUsername() {
        return username;
    }

    public String getCardId() {
        return cardId;
    }

    /**
     * The card number in groups of four digits, e.g. "1234 5678 9012".
     */
    public String getFormatedCardId() {
        if (cardId == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cardId.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(cardId.charAt(i));
        }
        return sb.toString();
    }

    public String getFormattedCardID() {
        return getFormatedCardId();
    }

    public String getPhone() {
        return phone;
    }

    /**
     * The masked phone sent by the server, or else the phone with its middle four digits hidden.
     */
    public String getSecurityUserName() {
        if (securityUserName != null && securityUserName.length() > 0) {
            return securityUserName;
        }
        if (phone != null && phone.length() >= 11) {
            return phone.substring(0, 3) + "****" + phone.substring(7);
        }
        return phone;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNickName() {
        return nickname;
    }

    public String getEmail() {
        return email;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getBalance() {
        return balance;
    }

    /**
     * The balance in yuan.
     */
    public float getRealBalance() {
        return balance / 100f;
    }

    /**
     * The saved money in whole yuan.
     */
    public int getRealSavedMoney() {
        return (int) (savedMoney / 100);
    }

    public float getBonus() {
        return bonus;
    }

    public int getLevel() {
        return level;
    }

    public int getLevelProgress() {
        return levelProgress;
    }

    /**
     * Progress (0..100) of the total recharge from the given level of the new card towards the
     * next one.
     */
    public int getLevelProgress(int level) {
        if (level < 1 || level + 1 >= LEVEL_RECHARGE.length) {
            return 100;
        }
        long total = totalRecharge / 100;
        int from = LEVEL_RECHARGE[level];
        int to = LEVEL_RECHARGE[level + 1];
        if (total <= from) {
            return 0;
        }
        if (total >= to) {
            return 100;
        }
        return (int) ((total - from) * 100 / (to - from));
    }

    /**
     * The recharge in yuan still needed to go from the given level of the new card to the next
     * one.
     */
    public int getUpdateRecharge(int level) {
        if (level < 0 || level + 1 >= LEVEL_RECHARGE.length) {
            return 0;
        }
        long rest = LEVEL_RECHARGE[level + 1] - totalRecharge / 100;
        return rest > 0 ? (int) rest : 0;
    }

    public long getTotalRecharge() {
        return totalRecharge;
    }

    public long getNextRecharge() {
        return nextRecharge;
    }

    public String getCardName() {
        return cardName;
    }

    public int getCouponNum() {
        return couponNum;
    }

    public boolean isHasPayPsw() {
        return hasPayPsw;
    }

    public void setHasPayPsw(boolean hasPayPsw) {
        this.hasPayPsw = hasPayPsw;
    }

    public boolean isHasLoginPsw() {
        return hasLoginPsw;
    }

    public void setHasLoginPsw(boolean hasLoginPsw) {
        this.hasLoginPsw = hasLoginPsw;
    }

    public boolean isPromoter() {
        return isPromoter;
    }

    public boolean isPromoterStatus() {
        return promoterStatus;
    }

    public int getPromoterId() {
        return promoterId;
    }
}
