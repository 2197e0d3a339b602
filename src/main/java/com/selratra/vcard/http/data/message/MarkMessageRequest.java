/*
 * Request body whose messageList is a single String, not a list, so the caller builds that string
 * itself.
 */
package com.selratra.vcard.http.data.message;

public class MarkMessageRequest {
    private String messageList;

    public String getMessageList() {
        return messageList;
    }

    public void setMessageList(String messageList) {
        this.messageList = messageList;
    }
}
