/*
 * Reply envelope that adds a ServiceBean data field to the BaseResponse code and reason.
 */
package com.selratra.vcard.http.data.SeviceContent;

import com.selratra.vcard.http.data.BaseResponse;

public class ServiceResponse extends BaseResponse{

    private ServiceBean data;

    public ServiceBean getData() {
        return data;
    }

    public void setData(ServiceBean data) {
        this.data = data;
    }
}
