// Stand-in for the ShareSDK share service (outside code): the Evernote share target.
package cn.sharesdk.evernote;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Evernote extends Platform {

    public static final String NAME = "Evernote";

    public Evernote(Context context) {
        // The stand-in needs nothing from the context.
    }

    @Override
    public String getName() {
        return NAME;
    }
}
