// Stand-in for the Umeng update SDK's result callback, which no registry serves.
package com.umeng.update;

public interface UmengUpdateListener {

    /**
     * @param updateStatus 0 = a newer version exists (updateInfo holds it), 1 = no update
     * @param updateInfo   the newer version, or null when there is none
     */
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
