/*
 * One entry in the message list. It is built either with the no-argument constructor and filled
 * from parsed JSON, or with the six-argument constructor.
 */
package com.selratra.vcard.http.data.message;

/**
 * 一条消息。msgType：1 交易、3 动态、4 优惠券、5 通知；couponIds 为逗号分隔的优惠券 id
 */
public class MessageEntity {
    private int id;
    private int msgType;
    private String title;
    private String content;
    private String time;
    private String couponIds;
    /**
     * Only parsing fills url, and the six-argument constructor leaves it null.
     */
    private String url;
    /**
     * Neither constructor sets the read flag, so it starts false unless the parsed reply carries
     * it or setRead is called.
     */
    private boolean read;

    public MessageEntity() {
    }

    public MessageEntity(int id, int msgType, String title, String content, String time, String couponIds) {
        this.id = id;
        this.msgType = msgType;
        this.title = title;
        this.content = content;
        this.time = time;
        this.couponIds = couponIds;
    }

    public int getId() {
        return id;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getCouponIds() {
        return couponIds;
    }

    public String getUrl() {
        return url;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
