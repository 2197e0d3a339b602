// Stand-in for the Umeng social SDK's share service, which no registry serves. It keeps the
// content set on it; postShare reports (onStart, then onComplete on the main looper) that the
// target app is not installed, so nothing is shared.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

public class UMSocialService {

    /** Result code of a share whose target app is not installed on the device. */
    public static final int CODE_APP_NOT_INSTALLED = 40000;

    private final SocializeEntity entity;

    UMSocialService(String descriptor) {
        entity = new SocializeEntity(descriptor);
    }

    public SocializeEntity getEntity() {
        return entity;
    }

    public void setShareContent(String content) {
        entity.setShareContent(content);
    }

    /** Adds a medium; a share content of the same class as an earlier one replaces it. */
    public void setShareMedia(UMediaObject media) {
        if (media == null) {
            return;
        }
        for (int i = 0; i < entity.getShareMedia().size(); i++) {
            if (entity.getShareMedia().get(i).getClass() == media.getClass()) {
                entity.getShareMedia().set(i, media);
                return;
            }
        }
        entity.getShareMedia().add(media);
    }

    public void postShare(Context context, final SHARE_MEDIA platform,
            final SocializeListeners.SnsPostListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, CODE_APP_NOT_INSTALLED, entity);
            }
        });
    }
}
