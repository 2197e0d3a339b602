package com.selratra.vcard.notification;

/**
 * 点击通知后待首页执行的跳转：pending 为真时首页在 onResume 中执行一次；target 为空表示打开消息列表，
 * 否则打开 target.url 网页
 */
public class PendingNavigation {

    public static boolean pending;
    public static Target target;

    public static class Target {
        public String url;

        public Target(String url) {
            this.url = url;
        }
    }
}
