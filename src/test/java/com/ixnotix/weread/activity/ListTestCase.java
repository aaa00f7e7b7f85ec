package com.ixnotix.weread.activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.engine.network.NetworkAPI;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnotix.weread.BackendTestCase;
import com.ixnotix.weread.server.BackendServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Helpers of the column, author and search tests: a stand-in with more data, the texts of list rows. */
public abstract class ListTestCase extends BackendTestCase {

    /** Restarts the stand-in on a copy of its data with two more copies of each article, column and author. */
    protected void restartWithCopies() throws Exception {
        JsonObject seed = new Gson().fromJson(new String(Files.readAllBytes(
                Paths.get(BackendServer.DEFAULT_DATA)), StandardCharsets.UTF_8), JsonObject.class);
        copy(seed.getAsJsonArray("articles"), "id", "title");
        copy(seed.getAsJsonArray("columns"), "id", "title");
        copy(seed.getAsJsonArray("authors"), "uid", "nickname");
        Path file = File.createTempFile("weread-data", ".json").toPath();
        file.toFile().deleteOnExit();
        Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
        mServer.stop();
        mServer = BackendServer.start(0, file);
        NetworkAPI.setBaseUrl(mServer.url());
    }

    private static void copy(JsonArray list, String idKey, String nameKey) {
        int size = list.size();
        for (int k = 1; k <= 2; k++) {
            for (int i = 0; i < size; i++) {
                JsonObject item = list.get(i).getAsJsonObject().deepCopy();
                item.addProperty(idKey, String.valueOf(k * 100 + item.get(idKey).getAsInt()));
                item.addProperty(nameKey, item.get(nameKey).getAsString() + k);
                list.add(item);
            }
        }
    }

    /** A finger moved over the view from fromY to toY (fractions of its height), as a user drags. */
    protected static void drag(View view, float from, float to) {
        long t = SystemClock.uptimeMillis();
        float fromY = from * view.getHeight();
        float toY = to * view.getHeight();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x,
                    fromY + (toY - fromY) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, toY, 0));
        idle();
    }

    /** The texts of the views with this id in the shown rows of a list or grid. */
    protected static List<String> rowTexts(AbsListView list, int id) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v instanceof TextView) {
                texts.add(((TextView) v).getText().toString());
            }
        }
        return texts;
    }
}
