package com.selratra.vcard.http.data.message;

/**
 * data of a SetTokenResponse. No code reads its content, so it declares no fields; Gson skips
 * whatever the reply holds.
 */
public class ResponseSuccessData {
}
