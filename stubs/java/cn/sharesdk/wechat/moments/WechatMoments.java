// Stand-in for the ShareSDK share service (outside code): the WeChat Moments share target.
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public WechatMoments(Context context) {
        // The stand-in needs nothing from the context.
    }

    @Override
    public String getName() {
        return NAME;
    }
}
