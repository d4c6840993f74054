package com.tk.global_times.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tk.core_library.NetworkHelper;
import com.tk.global_times.AppTestBase;
import com.tk.global_times.R;
import com.tk.global_times.common.JumpHelper;
import com.tk.global_times.common.UserInfo;
import com.tk.global_times.news.normal.NormalDetailActivity;
import com.tk.global_times.sql.DBHelper;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** Helpers of the article, timeline and gallery tests: a session on the backend stand-in, rows, dialogs. */
public abstract class NewsTestBase extends AppTestBase {
    private static int accounts;

    @Before
    public void loggedOut() {
        UserInfo.setIsLogin(false);
        UserInfo.setTokenId("");
        UserInfo.setUserBean(null);
        UserInfo.setLoginEmail("");
        NetworkHelper.getInstance().setToken("");
    }

    /** An empty screen to open the others from, as a list screen does. */
    protected static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens an item as a list row does (JumpHelper with the row's item type). */
    protected static <T extends Activity> T openFromList(String id, int itemType, Class<T> screen) {
        Activity list = host();
        JumpHelper.openNewsDetail(list, id, itemType, -1);
        return next(list, screen);
    }

    /** Opens a text article from a list and waits for its rows. */
    protected static NormalDetailActivity openArticle(String id) {
        NormalDetailActivity a = openFromList(id, 101, NormalDetailActivity.class);
        RecyclerView rows = a.findViewById(R.id.vRecyclerView);
        waitFor("the article", () -> rows.getAdapter().getItemCount() > 0);
        return a;
    }

    /** Registers a fresh account on the server and holds its session as the app's login does; returns the token. */
    protected static String logIn() {
        String mail = "reader" + System.nanoTime() + "." + (++accounts) + "@example.com";
        JsonObject body = new JsonObject();
        body.addProperty("mail", mail);
        body.addProperty("type", 1);
        post("api/reg/mail", body, "");
        body.addProperty("mailCode", server.lastCode(mail));
        body.addProperty("password", "x");
        String token = post("api/reg/submit", body, "").getAsJsonObject().get("token").getAsString();
        UserInfo.setIsLogin(true);
        UserInfo.setTokenId(token);
        UserInfo.setLoginEmail(mail);
        NetworkHelper.getInstance().setToken(token);
        return token;
    }

    /** Posts to the backend stand-in and returns the answer's data; fails unless the code is 0. */
    protected static JsonElement post(String path, JsonObject body, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.setRequestProperty("token", token);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                JsonObject answer = JsonParser.parseString(s.next()).getAsJsonObject();
                assertEquals(answer.toString(), 0, answer.get("code").getAsInt());
                return answer.get("data");
            }
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    protected static JsonObject content(String path, String contentId, String token) {
        JsonObject body = new JsonObject();
        body.addProperty("contentId", contentId);
        return post(path, body, token).getAsJsonObject();
    }

    /** The ids of the items the account has saved, newest first. */
    protected static List<String> saves(String token) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : post("api/collection/list/240", new JsonObject(), token).getAsJsonObject().getAsJsonArray("records")) {
            ids.add(e.getAsJsonObject().get("contentId").getAsString());
        }
        return ids;
    }

    /** The browsing history row of an item: "content_type title", or null. */
    /** What the screen wrote into the media store (other providers, such as the analytics SDK's, are passed over). */
    protected static ShadowContentResolver.InsertStatement savedPicture(Activity a) {
        for (ShadowContentResolver.InsertStatement s : shadowOf(a.getContentResolver()).getInsertStatements()) {
            if (s.getUri().toString().startsWith("content://media/")) return s;
        }
        throw new AssertionError("no picture in the media store");
    }

    protected static String history(String contentId) {
        try (Cursor c = DBHelper.getInstance(context()).getReadableDatabase().rawQuery(
                "select content_type, title from browsingHistory where content_id = ?", new String[]{contentId})) {
            return c.moveToFirst() ? c.getInt(0) + " " + c.getString(1) : null;
        }
    }

    /** Lays the list out and returns the texts of each row, "|"-joined. */
    protected static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    /** The texts of the row at a position, or "" while there is none. */
    protected static String rowText(RecyclerView list, int position) {
        List<String> rows = rows(list);
        return position < rows.size() ? rows.get(position) : "";
    }

    /** The row at an adapter position, laid out. */
    protected static View row(RecyclerView list, int position) {
        rows(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The shown texts under a view, "|"-joined. */
    protected static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Taps a view of the dialog shown last. */
    protected static void tapInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        waitFor("tap", () -> true);
    }

    /** The text of the toast shown last (the app's toasts are custom views with a vTips text). */
    protected static String lastToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast == null ? "" : ((TextView) toast.getView().findViewById(R.id.vTips)).getText().toString();
    }

    protected static String shownText(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static boolean started(Activity from, Class<?> type) {
        android.content.Intent i = shadowOf(from).peekNextStartedActivity();
        return i != null && i.getComponent() != null && type.getName().equals(i.getComponent().getClassName());
    }
}
