package com.ixnotix.weread;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.engine.network.NetworkAPI;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.server.BackendServer;
import com.ixnotix.weread.utils.Constants;
import com.umeng.update.UmengUpdateAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Starts a fresh backend stand-in on a free port for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestCase {
    protected BackendServer mServer;

    @Before
    public void startServer() throws Exception {
        if (Boolean.getBoolean("weread.debug")) {
            GlobalHelper.IsDebug = true;
            ShadowLog.stream = System.out;
        }
        // A fresh install: no app folder left over from an earlier test (its path is fixed once per class loader).
        delete(new File(Constants.SDPATH_WEREAD));
        // and no update listener left by an earlier test's settings screen (the update stand-in keeps it statically)
        UmengUpdateAgent.setUpdateListener(null);
        mServer = BackendServer.start(0);
        NetworkAPI.setBaseUrl(mServer.url());
    }

    @After
    public void stopServer() {
        idle();
        mServer.stop();
    }

    /**
     * Runs the main looper, its clock moving on 50 ms for each 10 ms of real time, until the condition holds or the
     * deadline passes; returns the last answer.
     */
    public static boolean waitFor(long millis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            idle();
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
