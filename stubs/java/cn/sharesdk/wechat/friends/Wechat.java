// Stand-in for the ShareSDK share service (outside code): the WeChat friends share target.
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat(Context context) {
        // The stand-in needs nothing from the context.
    }

    @Override
    public String getName() {
        return NAME;
    }
}
