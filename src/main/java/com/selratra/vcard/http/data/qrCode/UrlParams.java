package com.selratra.vcard.http.data.qrCode;

import java.io.Serializable;

/**
 * customParams of a QrCodeEntity. No code reads its content, so it declares no fields; Gson skips
 * whatever the reply holds. Serializable because QrCodeEntity is.
 */
public class UrlParams implements Serializable {
}
