// Stand-in for the ShareSDK share service (outside code): the Sina Weibo share target.
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public SinaWeibo(Context context) {
        // The stand-in needs nothing from the context.
    }

    @Override
    public String getName() {
        return NAME;
    }
}
