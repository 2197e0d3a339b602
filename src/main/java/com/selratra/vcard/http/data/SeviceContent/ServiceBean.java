package com.selratra.vcard.http.data.SeviceContent;

/**
 * 服务内容 (/getServiceContent): the service table as a JSON string, rendered by
 * shop_content.html.
 */
public class ServiceBean {

    private String jsonStr;// 服务内容json

    public String getJsonStr() {
        return jsonStr;
    }
}
