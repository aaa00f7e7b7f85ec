// Stand-in for the ShareSDK share service (outside code): the one-key share builder; nothing goes over the network.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

import com.ixnotix.weread.global.GlobalHelper;

import java.util.HashMap;

import cn.sharesdk.framework.ShareSDK;

/**
 * Collects the share parameters; show() "shares" them at once (silent or not): they become the
 * last share, readable through getLastShareParams(), and a toast says the share is done.
 */
public class OnekeyShare {

    private static HashMap<String, Object> sLastShareParams;

    private final HashMap<String, Object> mParams = new HashMap<String, Object>();

    /** The parameters of the last completed share ("platform", "title", "text", "url", ...), or null. */
    public static HashMap<String, Object> getLastShareParams() {
        return sLastShareParams;
    }

    public void disableSSOWhenAuthorize() {
        mParams.put("disableSSO", true);
    }

    public void setPlatform(String platform) {
        mParams.put("platform", platform);
    }

    public void setSilent(boolean silent) {
        mParams.put("silent", silent);
    }

    public void setSite(String site) {
        mParams.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        mParams.put("siteUrl", siteUrl);
    }

    public void setTitle(String title) {
        mParams.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        mParams.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        mParams.put("text", text);
    }

    public void setUrl(String url) {
        mParams.put("url", url);
    }

    public void setImageUrl(String imageUrl) {
        mParams.put("imageUrl", imageUrl);
    }

    public void setImagePath(String imagePath) {
        mParams.put("imagePath", imagePath);
    }

    public void show(Context context) {
        if (!ShareSDK.isInitialized()) {
            GlobalHelper.logE("share2 OnekeyShare.show before ShareSDK.initSDK");
            return;
        }
        sLastShareParams = new HashMap<String, Object>(mParams);
        GlobalHelper.logD("share2 shared: " + sLastShareParams);
        Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
    }
}
