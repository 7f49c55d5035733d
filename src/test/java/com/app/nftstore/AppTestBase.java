/*
 * Gives each Robolectric test a fresh local HTTP server loaded from data.json and points
 * APIService at it through a system property, so the app's network calls reach that server. Setup
 * order matters: the server starts first so its port is known, then the base URL is set, then
 * Picasso and FileProvider are prepared, and finally the context and SessionManager are made.
 * Tests may repoint the property with unreachable or answering, and stopServer also stops any
 * answering server. Helpers drive the UI: loggedIn fills the session from a real login, dashboard
 * builds the activity and waits through await, which pumps the main looper, and shown, next, row,
 * text and texts read what the screens display.
 */
package com.app.nftstore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nftstore.activities.DashboardActivity;
import com.app.nftstore.network.APIService;
import com.app.nftstore.utils.SessionManager;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StoreServer;

/**
 * Plays the host for the app under test: a fresh server stand-in per test, APIService pointed at
 * it, Picasso's provider set up, and waits for callbacks on the main looper.
 */
public abstract class AppTestBase {
    /**
     * EMAIL and PASSWORD are sent to the server's login in loggedIn; STORE_UUID and STORE_DOMAIN
     * become the uuid and domain extras of the Dashboard intent.
     */
    protected static final String EMAIL = "staff@nftstore.test";
    protected static final String PASSWORD = "secret123";
    protected static final String STORE_UUID = "7c9e6679-7425-40de-944b-e07fc1f90ae1";
    protected static final String STORE_DOMAIN = "gallery.nftstore.test";

    /**
     * Created anew for each test in startServer and stopped in stopServer.
     */
    protected StoreServer server;
    /**
     * Second server made only by answering; it stays null until then, which stopOddServer checks.
     */
    private HttpServer oddServer;
    protected Context context;
    protected SessionManager session;

    @Before
    public void startServer() throws Exception {
        // Port 0 asks for a free port, which serverUrl reads back later through getPort.
        server = StoreServer.start(0, Paths.get("stubs/server/stubserver/data.json"));
        // Must come after start, because the URL embeds the port that was chosen.
        System.setProperty(APIService.BASE_URL_PROPERTY, serverUrl());
        // Prepares Picasso's provider before any screen loads an image.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // FileProvider caches the folders of the first test that used it; each test has its own.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // SessionManager over the test application; tests read it to check what the app stored.
        context = RuntimeEnvironment.getApplication();
        session = new SessionManager(context);
    }

    @After
    public void stopServer() {
        server.stop();
        stopOddServer();
    }

    /**
     * Stops the answering server with no delay, and does nothing when answering was never called.
     */
    private void stopOddServer() {
        if (oddServer != null) {
            oddServer.stop(0);
        }
    }

    protected String serverUrl() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    /** Points the app at a port where nothing listens, so every request fails to connect. */
    protected void unreachable() throws Exception {
        // Binding port 0 reserves a free port, and try-with-resources closes it right away, so the
        // URL names a port with no listener and connections are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(APIService.BASE_URL_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
    }

    /** Points the app at a server that answers 200 with the body given for each path, else "{}". */
    protected void answering(Map<String, String> bodies) throws Exception {
        // Stops any earlier answering server, so a second call, as in
        // scanSetupStopsWaitingWhenAnswersLackData, leaves only the newest one running.
        stopOddServer();
        oddServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        oddServer.createContext("/", exchange -> {
            // Looks up the path alone, so query strings are ignored: /api/collections/dropdown?x=1
            // still gets the dropdown body, and any unlisted path gets {}.
            byte[] body = bodies.getOrDefault(exchange.getRequestURI().getPath(), "{}").getBytes(StandardCharsets.UTF_8);
            // Declares a fixed length of body.length bytes, which must match exactly what is
            // written next.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        oddServer.start();
        System.setProperty(APIService.BASE_URL_PROPERTY, "http://127.0.0.1:" + oddServer.getAddress().getPort() + "/");
    }

    /** Whether a "please wait" dialog is still up. */
    public static boolean waiting() {
        // Looks at every dialog shown so far, not only the latest, but counts only ProgressDialogs
        // that are still showing, so a dismissed one no longer counts.
        return ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing());
    }

    /** Runs the main looper until the condition holds, as the app's callbacks arrive there. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 500 rounds of idle followed by a 10 ms sleep, about five seconds, giving
        // network threads time to post their callbacks onto the main looper.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle runs any callback posted during the final sleep, before the condition is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /** Logs in as the staff user and keeps what LoginActivity and SelectStoreActivity keep. */
    protected void loggedIn() throws Exception {
        // execute runs the login synchronously on the test thread, against whatever base URL is
        // set at that moment.
        String body = APIService.create().login(EMAIL, PASSWORD).execute().body().string();
        // Only the token, names and email come from the reply; the values after it are fixed ones
        // that the screens are later checked against, such as +1 555 0100 on My Profile.
        JSONObject data = new JSONObject(body).getJSONObject("data");
        session.setAuthToken(data.getString("token"));
        session.setFirstName(data.getString("firstName"));
        session.setLastName(data.getString("lastName"));
        session.setEmailId(data.getString("email"));
        session.setIs_login(1);
        session.setImage(serverUrl() + "images/user-alex.png");
        session.setMobile("+1 555 0100");
        session.setStoreName("Downtown Gallery");
        session.setStoreImage(serverUrl() + "images/store-gallery.png");
    }

    /** The Dashboard of the staff user's first store, with Home shown. */
    protected DashboardActivity dashboard() throws Exception {
        // The session must be filled before the activity is built, because setup runs create and
        // resume at once.
        loggedIn();
        Bundle extras = new Bundle();
        extras.putString("uuid", STORE_UUID);
        extras.putString("domain", STORE_DOMAIN);
        Intent intent = new Intent(context, DashboardActivity.class).putExtras(extras);
        // setup drives the activity through create, start, resume and visible.
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class, intent).setup();
        DashboardActivity activity = controller.get();
        // Returns only once a fragment sits in the container and a collection name has been stored
        // in the session, so callers start after the Dashboard's first answers have been applied.
        await(() -> shown(activity) != null && !session.getCollName().isEmpty());
        return activity;
    }

    public static Fragment shown(FragmentActivity activity) {
        // Idles first, so pending fragment transactions are committed before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no " + type.getSimpleName() + " started", intent != null
                && intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The view of one row of a list, laid out as on a screen. */
    public static View row(RecyclerView list, int position) {
        // Exact 1080x4000 measure and layout make the RecyclerView bind its rows; without them
        // findViewHolderForAdapterPosition finds no holder. Only rows that fit in the 4000-pixel
        // height get bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Every text that a view tree shows, in order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // A view that is invisible or gone adds nothing, and neither do its children, because the
        // method returns before it recurses.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Non-empty text is added as "text | ", while an empty field with a hint is added as
            // "[hint] | ", so a blank form still shows its labels.
            if (textView.getText().length() > 0) {
                out.append(textView.getText()).append(" | ");
            } else if (textView.getHint() != null) {
                out.append('[').append(textView.getHint()).append("] | ");
            }
        }
        // Children are visited depth first in index order, which is the order that tests match
        // with startsWith.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
