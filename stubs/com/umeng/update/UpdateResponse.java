// Stand-in for the Umeng update SDK's update answer, which no registry serves: holds the
// latest version found by UmengUpdateAgent.update.
package com.umeng.update;

public class UpdateResponse {

    /** True when the latest version is newer than the installed one. */
    public final boolean hasUpdate;
    /** Latest version code. */
    public final int versionCode;
    /** Latest version as shown to the user. */
    public final String version;

    public UpdateResponse(boolean hasUpdate, int versionCode, String version) {
        this.hasUpdate = hasUpdate;
        this.versionCode = versionCode;
        this.version = version;
    }
}
