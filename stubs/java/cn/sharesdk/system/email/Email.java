// Stand-in for the ShareSDK share service (outside code): the e-mail share target.
package cn.sharesdk.system.email;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Email extends Platform {

    public static final String NAME = "Email";

    public Email(Context context) {
        // The stand-in needs nothing from the context.
    }

    @Override
    public String getName() {
        return NAME;
    }
}
