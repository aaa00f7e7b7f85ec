// Stand-in for the Umeng push SDK (outside code): a pushed message.
package com.umeng.message.entity;

public class UMessage {

    public static final String NOTIFICATION_GO_APP = "go_app";
    public static final String NOTIFICATION_GO_CUSTOM = "go_custom";

    /** What a tap does: NOTIFICATION_GO_APP or NOTIFICATION_GO_CUSTOM. */
    public String after_open = NOTIFICATION_GO_APP;
    /** The custom payload; the app takes it as a post id. */
    public String custom;
}
