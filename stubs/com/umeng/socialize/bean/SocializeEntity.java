// Stand-in for the Umeng social SDK's share entity, which no registry serves: the service's
// descriptor and the text and media set on it.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.List;

public class SocializeEntity {

    private final String descriptor;
    private String shareContent;
    private final List<UMediaObject> shareMedia = new ArrayList<UMediaObject>();

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }

    public String getDescriptor() {
        return descriptor;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public List<UMediaObject> getShareMedia() {
        return shareMedia;
    }
}
