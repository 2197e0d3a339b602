package com.selratra.vcard.db.account;

import com.selratra.vcard.db.Id;

/**
 * 账号记录: a row of AccountDBHelper's table. CursorParser maps every field that has a public
 * getter and setter to a column of the same name; id is the autoincrement key.
 */
public class AccountData {

    @Id(autoincrement = true)
    private int id;
    private String username;// 用户名
    private String cardId;// 卡号

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }
}
