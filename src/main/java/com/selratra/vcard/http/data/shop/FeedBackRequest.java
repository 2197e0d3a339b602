/*
 * Holds the body of an error report about a shop: the chosen feedback type, free text, the scene,
 * and which shop and card it concerns.
 */
package com.selratra.vcard.http.data.shop;

/**
 * Description: 门店纠错反馈请求（/feedback）。
 * 字段名 shopid、cardid 为小写；未登录时不设置 cardid
 */
public class FeedBackRequest {

    private int type;// 反馈类型，取自所点选项的 tag
    private String msg;// 反馈内容
    /**
     * The code sends 1 for reports made from the shop detail screen.
     */
    private int scene;// 反馈场景，门店详情为 1
    /**
     * Gson uses field names as JSON keys by default, so renaming this field or cardid to camel
     * case would change the keys sent.
     */
    private String shopid;// 门店 id
    /**
     * Left null when no user is logged in, and Gson then omits the key.
     */
    private String cardid;// 会员卡号

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public String getCardid() {
        return cardid;
    }

    public void setCardid(String cardid) {
        this.cardid = cardid;
    }
}
