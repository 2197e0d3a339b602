/*
 * Sends a profile update as a multipart/form-data body holding the avatar image and four text
 * fields taken from a PersonInfoRequest. The constructor picks one random boundary, and both
 * getBodyContentType and getBody use it, so the boundary in the header matches the one that
 * separates the parts in the body. Subclasses fix the response type T.
 */
package com.selratra.vcard.ui.supercard.data;

import android.content.Context;

import com.android.volley.VolleyLog;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.BaseResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public abstract class UpdateProfileRequest<T extends BaseResponse> extends VCardVolleyRequest<T> {

    private static final String TAG = UpdateProfileRequest.class.getSimpleName();
    private static final String PROTOCOL_CONTENT_TYPE = "multipart/form-data; boundary=%1$s; charset=%2$s";
    /**
     * 64 allowed boundary characters: letters, digits, '-' and '_'.
     */
    private static final char[] MULTIPART_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private PersonInfoRequest body;
    private String boundary;

    public UpdateProfileRequest(Context context, String url, Object requestBody) {
        this(context, url, requestBody, -1);
    }

    public UpdateProfileRequest(Context context, String url, Object requestBody, int method) {
        super(context, url, requestBody, method);
        // The request body must be a PersonInfoRequest; any other object fails this cast in the
        // constructor.
        body = (PersonInfoRequest)requestBody;
        // Made once per request, so repeated getBody calls use the same boundary the header
        // announces.
        boundary = generateBoundary();
    }

    @Override
    public String getBodyContentType() {
        return String.format(PROTOCOL_CONTENT_TYPE, boundary, "utf-8");
    }

    @Override
    public byte[] getBody() {
        ContentType textPlainContentType = ContentType.create("text/plain", Charset.forName("utf-8"));
        ContentType imagePngTypeHeader = ContentType.create("image/*");

        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setBoundary(boundary);
        // A missing or empty avatar is sent as the text "null" rather than left out, so the form
        // always has an avatar field.
        if(body.getAvatar() == null || body.getAvatar().length == 0){
            builder.addTextBody("avatar", "null", textPlainContentType);
        }else{
            builder.addBinaryBody("avatar", body.getAvatar(), imagePngTypeHeader, "avatar.png");
        }
        builder.addTextBody("nickname", body.getNickName(), textPlainContentType);
        builder.addTextBody("sex", body.getSex(), textPlainContentType);
        builder.addTextBody("email", body.getEmail(), textPlainContentType);
        builder.addTextBody("birthday", body.getBirthday(), textPlainContentType);

        HttpEntity entity = builder.build();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            entity.writeTo(out);
        } catch (IOException e) {
            // The error is only logged, and the request goes ahead with whatever bytes were
            // written.
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
        }
        return out.toByteArray();
    }

    private String generateBoundary() {
        StringBuilder sb = new StringBuilder();
        Random rand = new Random();
        // nextInt(11) returns 0 to 10, so the length is 30 to 40.
        int count = rand.nextInt(11) + 30; // a random size from 30 to 40
        for (int i = 0; i < count; i++) {
            sb.append(MULTIPART_CHARS[rand.nextInt(MULTIPART_CHARS.length)]);
        }
        return sb.toString();
    }
}
