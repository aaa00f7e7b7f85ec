/*
 * Runs the storage layer the way the screens use it: like, favorite and vote records in the local
 * database, clearing them at logout, the mobile-network download setting across two settings
 * screens, and a file download from the test backend. Each test writes through one API and reads
 * back through another, so a pass shows the write really landed.
 */
package com.engine.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.engine.tools.CommonTools;
import com.ixnotix.weread.BackendTestCase;
import com.ixnotix.weread.R;
import com.ixnotix.weread.activity.SettingActivity;
import com.ixnotix.weread.model.CommentInfo;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** The local database, the settings and the downloads, as the screens call them. */
public class StorageTest extends BackendTestCase {

    /**
     * Robolectric's application context, used for every database, setting and download call.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    /** A like and an unlike of one paper (as PageFragment does); a favorite kept and removed. */
    @Test
    public void likeUnlikeAndFavorite() {
        DBMananger.addLike2Db(mContext, "7", true);
        assertTrue(DBMananger.isLikedById(mContext, "7", true));
        // Paper likes and comment likes are separated by the boolean flag, so the same id "7" must
        // not count as both.
        assertFalse("a paper like is not a comment like", DBMananger.isLikedById(mContext, "7", false));
        // The record list must hold id "7" under the paper-like type, not only answer isLikedById.
        assertTrue(DBMananger.isRecordExist(DBMananger.getLikeRecordList(mContext, true), "7",
                DBMananger.TYPE_LIKE_PAPER));
        DBMananger.deleteLikeFromDb(mContext, "7", true);
        assertFalse(DBMananger.isLikedById(mContext, "7", true));

        DBMananger.addFavorite2Db(mContext, "7");
        assertTrue(DBMananger.isPaperFavoritedById(mContext, "7"));
        // Favorites live apart from likes, so favoriting must not mark the paper liked.
        assertFalse("a favorite is not a like", DBMananger.isLikedById(mContext, "7", true));
        DBMananger.deleteFavoriteFromDb(mContext, "7");
        assertFalse(DBMananger.isPaperFavoritedById(mContext, "7"));
    }

    /** The ask-page vote: none, good, switched to bad, taken back; the steps of UupCommentAdapter. */
    @Test
    public void askVoteSwitchesGoodBadNone() {
        CommentInfo card = new CommentInfo();
        card.setId("c1");
        // No vote reads as the empty string, not null.
        assertEquals("", DBMananger.getNowred(mContext, card));
        DBMananger.addWereadZanCai2Db(mContext, card.getId(), "good");
        assertEquals("good", DBMananger.getNowred(mContext, card));
        // A switch from good to bad deletes the old vote before adding the new one, as
        // UupCommentAdapter does.
        DBMananger.deleteWereadZanCai2Db(mContext, card.getId());
        DBMananger.addWereadZanCai2Db(mContext, card.getId(), "bad");
        assertEquals("bad", DBMananger.getNowred(mContext, card));
        DBMananger.deleteWereadZanCai2Db(mContext, card.getId());
        assertEquals("", DBMananger.getNowred(mContext, card));
    }

    /** Logout (SettingActivity.handleUserLogout) forgets the user, likes, favorites, votes and counts. */
    @Test
    public void logoutClearsUserAndRecords() {
        User user = new User();
        user.setUid("101");
        // Storing a user with a uid is what makes hasLogin true here.
        DBMananger.updateUserData(mContext, user);
        assertTrue(DBMananger.hasLogin(mContext));
        DBMananger.addLike2Db(mContext, "7", true);
        DBMananger.addFavorite2Db(mContext, "8");
        DBMananger.addWereadZanCai2Db(mContext, "c1", "good");
        DBMananger.addWRZCP2Db(mContext, "c1", "5", "2");
        DBMananger.addWRCommentNum2Db(mContext, "c1", "3");

        // Logout clears the user and the records with two separate calls; all the checks after
        // them need both.
        DBMananger.clearUserData(mContext);
        DBMananger.clearAllRecordData(mContext);
        assertFalse(DBMananger.hasLogin(mContext));
        assertFalse(DBMananger.hasUser(mContext));
        assertFalse(DBMananger.isLikedById(mContext, "7", true));
        assertFalse(DBMananger.isPaperFavoritedById(mContext, "8"));
        CommentInfo card = new CommentInfo();
        card.setId("c1");
        assertEquals("", DBMananger.getNowred(mContext, card));
        // Vote counts and comment counts for the card read back as null once cleared.
        assertNull(DBMananger.findWRZCPNumById(mContext, "c1"));
        assertNull(DBMananger.findWRCommentNumById(mContext, "c1"));
    }

    /** The mobile-network switch turned on in one settings screen shows on in the next one. */
    @Test
    public void settingSurvivesNewInstance() {
        ActivityController<SettingActivity> first = Robolectric.buildActivity(SettingActivity.class).setup();
        // Off by default, so this click turns mobile-network downloads on and stores the setting.
        first.get().findViewById(R.id.off_line_tb).performClick();
        idle();
        assertTrue(SettingManager.isDownloadInMobileNetwork(mContext));
        first.pause().stop().destroy();

        // A fresh activity reads the stored setting. If it did not, the click below would turn it
        // on again and the assertion would fail.
        ActivityController<SettingActivity> second = Robolectric.buildActivity(SettingActivity.class).setup();
        // Shown on, so a click turns it off.
        second.get().findViewById(R.id.off_line_tb).performClick();
        idle();
        assertFalse(SettingManager.isDownloadInMobileNetwork(mContext));
        second.pause().stop().destroy();
    }

    /** An audio file of the backend is downloaded to its media path and listed as downloaded. */
    @Test
    public void downloadWritesFileAndRecords() throws Exception {
        Paper paper = new Paper();
        paper.setId("17");
        paper.setModel("3");
        // The backend's URL, so CommonTools.getMediaSavePathByUrl below computes the path the
        // download wrote to.
        paper.setFm(mServer.url() + "media/voice_17.wav");
        // A one-element array, so the anonymous listener can hand its outcome back to the test.
        final String[] result = new String[1];
        FileDownloadHelper.getInstance(mContext).add(paper, new Listener<Void>() {
            @Override
            public void onSuccess(Void response) {
                result[0] = "ok";
            }

            @Override
            public void onError(NetroidError error) {
                result[0] = String.valueOf(error);
            }
        });
        // waitFor, with a limit of 10000, must see either callback fire. A failure shows the
        // NetroidError text in the next assertion.
        assertTrue(waitFor(10000, () -> result[0] != null));
        assertEquals("ok", result[0]);
        File file = new File(CommonTools.getMediaSavePathByUrl(paper.getFm()));
        byte[] expected;
        // Fetches the same URL again to get the bytes the saved file must match.
        try (InputStream in = new URL(paper.getFm()).openStream()) {
            expected = in.readAllBytes();
        }
        // Keeps an empty response from letting the byte comparison pass trivially.
        assertTrue(expected.length > 0);
        assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
        assertTrue(FileDownloadDbManager.isPaperExist(mContext, "17"));
        // Expects this paper to be the first downloaded paper listed.
        assertEquals("17", FileDownloadDbManager.getAllPapers(mContext).get(0).getId());
    }
}
