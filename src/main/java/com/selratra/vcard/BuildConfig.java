package com.selratra.vcard;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.selratra.vcard";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "优亿";
    public static final int VERSION_CODE = 17;
    public static final String VERSION_NAME = "";
}
