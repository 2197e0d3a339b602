// Stand-in for the old WeChat SDK's answer base (com.tencent.mm.sdk), which no registry serves:
// the fields the app reads.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
}
