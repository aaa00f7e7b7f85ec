// Stand-in for the ShareSDK share service (outside code): a share target (Weibo, WeChat, e-mail ...).
package cn.sharesdk.framework;

public abstract class Platform {

    /** The platform name passed to OnekeyShare.setPlatform. */
    public abstract String getName();
}
