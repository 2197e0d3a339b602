/*
 * Reply envelope whose data field is typed directly as LoginEntity rather than going through
 * CommonResponse. code and reason are inherited from BaseResponse.
 */
package com.selratra.vcard.http.data.login;

import com.selratra.vcard.http.data.BaseResponse;

/**
 * Description: 返回用户信息的接口（如 /user/updateProfile）的响应，data 为 LoginEntity
 */
public class LoginResponse extends BaseResponse {

    private LoginEntity data;

    public LoginEntity getData() {
        return data;
    }

    public void setData(LoginEntity data) {
        this.data = data;
    }
}
