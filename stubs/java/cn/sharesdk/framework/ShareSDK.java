// Stand-in for the ShareSDK share service (outside code): start and stop of the share service.
package cn.sharesdk.framework;

import android.content.Context;

import com.ixnotix.weread.global.GlobalHelper;

public class ShareSDK {

    private static boolean sInitialized;

    public static void initSDK(Context context) {
        sInitialized = true;
        GlobalHelper.logD("share2 ShareSDK initSDK");
    }

    public static void stopSDK() {
        sInitialized = false;
        GlobalHelper.logD("share2 ShareSDK stopSDK");
    }

    /** Shares are only made between initSDK and stopSDK. */
    public static boolean isInitialized() {
        return sInitialized;
    }
}
