/*
 * Tests the asynchronous HTTP task classes and the list models against a local HttpServer started
 * on a free port before each test. The server serves a generated 64x48 PNG at /pic.png, echoes the
 * request body at /echo and answers 404 for any other path. It records each request twice: in seen
 * with path, Authorization header and body, and in methods with method and body. Pictures and
 * Answers collect delegate callbacks as text, and Backend.waitFor polls until the expected number
 * of callbacks has arrived. The adapter and model tests need no server and check binding, ids,
 * JSON parsing and parcel round trips.
 */
package com.solvefen.sdk.asyntasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Parcel;
import android.util.TypedValue;
import android.widget.TextView;

import com.solvefen.sdk.Backend;
import com.solvefen.sdk.models.GridAdapter;
import com.solvefen.sdk.models.ListAdapter;
import com.solvefen.sdk.object.CardObj;
import com.solvefen.sdk.object.FloatingItemObj;
import com.solvefen.sdk.object.GosuAdsObj;
import com.solvefen.sdk.object.ListItemObj;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    private HttpServer server;
    private String base;
    /**
     * Both lists are filled from the server's handler threads while the test thread reads them,
     * hence the synchronized wrappers.
     */
    private final List<String> seen = java.util.Collections.synchronizedList(new ArrayList<>());
    private final List<String> methods = java.util.Collections.synchronizedList(new ArrayList<>());

    /**
     * A local server: /pic.png is a 64x48 picture, /echo sends the request body back, anything else is 404.
     * Each request is recorded in seen as "path Authorization body", and in methods as "method body".
     */
    @Before
    public void serve() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The PNG is encoded once per test; only its 64x48 size is checked later.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, and base is built from the actual port
        // afterwards.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] sent = exchange.getRequestBody().readAllBytes();
            seen.add(exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("Authorization") + " " + new String(sent, StandardCharsets.UTF_8));
            methods.add(exchange.getRequestMethod() + " " + new String(sent, StandardCharsets.UTF_8));
            // Only /pic.png and /echo get a body; any other path leaves body null.
            byte[] body = exchange.getRequestURI().getPath().equals("/pic.png") ? png.toByteArray()
                    : exchange.getRequestURI().getPath().equals("/echo") ? sent : null;
            // A length of -1 sends no body at all, which is how the 404 is answered.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null)
                exchange.getResponseBody().write(body);
            // Closing the exchange ends the response; the tasks read it only after this.
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    static class Pictures implements AsyncTaskBitmapDelegate {
        /**
         * Each result is "index name WxH" on success or "index error" on failure, keyed by the
         * index passed to excuteBitmap rather than by arrival order.
         */
        final List<String> results = new ArrayList<>();

        public void onStart(int idReq, int indexBm) {
        }

        public void onFailure(int idReq, int indexBm, String err) {
            results.add(indexBm + " " + err);
        }

        public void onSuccess(int idReq, int indexBm, Bitmap bitmap, String name) {
            results.add(indexBm + " " + name + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
        }
    }

    @Test
    public void picturesDownloadWholeOrScaledAndQueueBeyondTwenty() {
        Pictures pictures = new Pictures();
        new AsyncTaskBitmap(pictures).excuteBitmap(1, 0, base + "/pic.png", "", "banner");
        AsyncTaskBitmap scaled = new AsyncTaskBitmap(pictures);
        // With a 16x16 requirement the 64x48 picture comes back as 16x12, so the ratio is kept and
        // the larger side fits 16.
        scaled.setRequireSizeBitmapResult(16, 16);
        scaled.excuteBitmap(1, 1, base + "/pic.png", "", "icon");
        // The 404 on missing.png is reported as "Get bitmap error" through onFailure.
        new AsyncTaskBitmap(pictures).excuteBitmap(1, 2, base + "/missing.png", "", "gone");
        Backend.waitFor("three pictures", () -> pictures.results.size() == 3);
        assertEquals(Arrays.asList("0 banner 64x48", "1 icon 16x12", "2 Get bitmap error"), pictures.results);

        pictures.results.clear();
        // Twenty-five downloads at once, more than twenty, must all finish with the full-size
        // picture.
        for (int i = 0; i < 25; i++)
            new AsyncTaskBitmap(pictures).excuteBitmap(2, i, base + "/pic.png", "", "p" + i);
        Backend.waitFor("25 pictures", () -> pictures.results.size() == 25);
        assertTrue(pictures.results.stream().allMatch(r -> r.endsWith(" 64x48")));

        pictures.results.clear();
        seen.clear();
        // A non-empty data argument is sent as the request body with no Authorization header, as
        // the recorded "/pic.png null size=large" shows.
        new AsyncTaskBitmap(pictures).excuteBitmap(3, 0, base + "/pic.png", "size=large", "with data");
        Backend.waitFor("picture with data", () -> pictures.results.size() == 1);
        assertEquals(Arrays.asList("0 with data 64x48"), pictures.results);
        assertEquals(Arrays.asList("/pic.png null size=large"), seen);

        pictures.results.clear();
        AsyncTaskBitmap cancelled = new AsyncTaskBitmap(pictures);
        cancelled.excuteBitmap(4, 0, base + "/pic.png", "", "cancelled");
        // Cancelling straight after starting must report "Request cancel" through onFailure
        // instead of a picture.
        cancelled.cancel(true);
        Backend.waitFor("cancelled picture", () -> pictures.results.size() == 1);
        assertEquals(Arrays.asList("0 Request cancel"), pictures.results);
    }

    static class Answers implements AsyncTaskEntryDelegate {
        /**
         * Each result is "taskId answer" or "taskId failure message".
         */
        final List<String> results = new ArrayList<>();

        public void onStart(int taskId) {
        }

        public void onSuccess(int taskId, String result) {
            results.add(taskId + " " + result);
        }

        public void onFailure(int taskId, String exception) {
            results.add(taskId + " failure " + exception);
        }
    }

    @Test
    public void eachRequestCarriesTheTokenSetOnIt() {
        Answers answers = new Answers();
        AsyncTaskEntry first = new AsyncTaskEntry(answers), second = new AsyncTaskEntry(answers);
        // Each task gets its own token; the two requests below must not swap or share them.
        first.setAuToken("first-signature");
        second.setAuToken("second-signature");
        first.executePost(1, base + "/echo", "{\"n\":1}");
        second.executePost(2, base + "/echo", "{\"n\":2}");
        Backend.waitFor("two answers", () -> answers.results.size() == 2);
        assertEquals(2, seen.size());
        // AsyncTaskEntry sends the token in the Authorization header after the word "loc" and a
        // space.
        assertTrue(seen.toString(), seen.contains("/echo loc first-signature {\"n\":1}"));
        assertTrue(seen.toString(), seen.contains("/echo loc second-signature {\"n\":2}"));
    }

    @Test
    public void entryRequestsGoOutWithTheirMethodOrAreCancelled() {
        Answers answers = new Answers();
        new AsyncTaskEntry(answers).executePut(1, base + "/echo", "{\"n\":1}");
        new AsyncTaskEntry(answers).executeDelete(2, base + "/echo");
        new AsyncTaskEntry(answers).executeDeletewithbody(3, base + "/echo", "{\"n\":3}");
        Backend.waitFor("three answers", () -> answers.results.size() == 3);
        // Tasks finish in any order, so the recorded methods are sorted before comparing; a delete
        // without a body is recorded as "DELETE " with nothing after the space.
        assertEquals(Arrays.asList("DELETE ", "DELETE {\"n\":3}", "PUT {\"n\":1}"), methods.stream().sorted().collect(java.util.stream.Collectors.toList()));

        answers.results.clear();
        AsyncTaskEntry entry = new AsyncTaskEntry(answers);
        AsyncTaskEntryAuthorization authorized = new AsyncTaskEntryAuthorization(answers);
        entry.executePost(4, base + "/echo", "{\"n\":4}");
        authorized.executePost(5, base + "/echo", "{\"n\":5}");
        // Both kinds of task report "Request cancel" through onFailure when cancelled right after
        // starting.
        entry.cancel(true);
        authorized.cancel(true);
        Backend.waitFor("two cancels", () -> answers.results.size() == 2);
        assertEquals(Arrays.asList("4 failure Request cancel", "5 failure Request cancel"), answers.results.stream().sorted().collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void authorizedRequestPostsJsonAndReportsTheAnswer() {
        Answers delegate = new Answers();
        List<String> results = delegate.results;
        AsyncTaskEntryAuthorization authorized = new AsyncTaskEntryAuthorization(delegate);
        authorized.setAuToken("player-token");
        // The body holds non-ASCII text, to check that it goes out and comes back as UTF-8.
        authorized.executePost(7, base + "/echo", "{\"player\":\"Trần Văn\"}");
        Backend.waitFor("answer", () -> results.size() == 1);
        // The answer handed to onSuccess ends with a carriage return that the echo did not send.
        assertEquals("7 {\"player\":\"Trần Văn\"}\r", results.get(0));
        // AsyncTaskEntryAuthorization prefixes the token with "Loc", capitalised, unlike
        // AsyncTaskEntry.
        assertEquals(Arrays.asList("/echo Loc player-token {\"player\":\"Trần Văn\"}"), seen);
        new AsyncTaskEntryAuthorization(delegate).executeGet(8, base + "/nothing", "");
        Backend.waitFor("answer", () -> results.size() == 2);
        // A 404 answer is reported as the fixed connection-failure message, not as an HTTP status.
        assertEquals("8 failure Can not connect to server, please check internet on your device.", results.get(1));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void adaptersShowTheItemsTheyWereLastGivenWithTheirIds() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The JSON Text "  Gold " must come out trimmed as "Gold", with its id 5 used as the item
        // id.
        List<ListItemObj> items = Arrays.asList(new ListItemObj(new JSONObject("{\"id\":5,\"Text\":\"  Gold \",\"Value\":\"g\"}")), new ListItemObj(9, "Silver", "s"));
        ListAdapter adapter = new ListAdapter(activity, items);
        assertEquals(2, adapter.getCount());
        TextView first = (TextView) ((android.view.ViewGroup) adapter.getView(0, null, null)).getChildAt(0);
        assertEquals("Gold", first.getText().toString());
        assertEquals(5, adapter.getItemId(0));
        // Passing the first row back as convertView must reuse it and rebind its text to the
        // second item.
        android.view.View reused = adapter.getView(1, (android.view.View) first.getParent(), null);
        assertEquals(first.getParent(), reused);
        assertEquals("Silver", first.getText().toString());
        assertEquals(9, adapter.getItemId(1));
        float tenDp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
        assertEquals(tenDp, first.getTextSize(), 1);

        // setListData replaces the earlier items instead of adding to them.
        adapter.setListData(Arrays.asList(new ListItemObj(3, "Bronze", "b")));
        assertEquals(1, adapter.getCount());
        assertEquals("Bronze", adapter.getItem(0).cName);
        GridAdapter grid = new GridAdapter(activity, Arrays.asList(new FloatingItemObj(1, "Account", null, null, "")));
        // GridAdapter reports each item's own id, so position 1 gives id 3.
        grid.setListData(Arrays.asList(new FloatingItemObj(2, "Event", null, null, ""), new FloatingItemObj(3, "Gift", null, null, "")));
        assertEquals(2, grid.getCount());
        assertEquals(3, grid.getItemId(1));
    }

    @Test
    public void modelsComeFromJsonAndSurviveAParcel() throws Exception {
        CardObj card = parcel(new CardObj(new JSONObject("{\"id\":3,\"name\":\"Gift\",\"key\":\"K-1\",\"description\":\"50 gems\",\"status\":1}")), CardObj.CREATOR);
        assertEquals(Arrays.asList(3, "Gift", "K-1", "50 gems", 1), Arrays.asList(card.cId, card.cName, card.cKey, card.cDesc, card.status));
        // A key given as a JSON array is stored as its text "[1]", and a missing description stays
        // null.
        CardObj partial = new CardObj(new JSONObject("{\"id\":4,\"name\":\"Box\",\"key\":[1],\"status\":2}"));
        assertEquals(Arrays.asList(4, "Box", "[1]", null, 2), Arrays.asList(partial.cId, partial.cName, partial.cKey, partial.cDesc, partial.status));

        GosuAdsObj ad = parcel(new GosuAdsObj(new JSONObject("{\"id\":\"a1\",\"type\":\"video\",\"screen\":\"shop\",\"vid_link\":\"http://v/1.mp4\",\"img_link\":null}")), GosuAdsObj.CREATOR);
        // Fields missing from the ad JSON come back as an empty app name, a rate of 5.0 and an
        // amount of 0, and survive the parcel.
        assertEquals(Arrays.asList("a1", "video", "shop", "http://v/1.mp4", null, "", 5.0, 0), Arrays.asList(ad.adsId, ad.adsType, ad.adsScreen, ad.adsVideoLink, ad.adsImageLink, ad.adsAppName, ad.adsAppRate, ad.adsAmount));

        // A string id "12" is read as the number 12, and a numeric Value 7 as the text "7".
        ListItemObj item = parcel(new ListItemObj(new JSONObject("{\"id\":\"12\",\"Text\":\" Ruby \",\"Value\":7}")), ListItemObj.CREATOR);
        assertEquals(Arrays.asList(12, "Ruby", "7"), Arrays.asList(item.cId, item.cName, item.cKey));
    }

    /**
     * Writes the value, rewinds to position 0 so the creator reads from the start, then recycles
     * the parcel and returns the rebuilt copy.
     */
    static <T extends android.os.Parcelable> T parcel(T value, android.os.Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }
}
