// Stand-in for the Umeng social SDK's listener holder, which no registry serves.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

    private SocializeListeners() {
    }

    public interface SnsPostListener {
        void onStart();

        /** eCode 200 is success; any other code (e.g. 40000, app not installed) is a failure. */
        void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
    }
}
