package com.app.nftstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.app.nftstore.network.APIService;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.time.Duration;

import stubserver.StoreServer;

/**
 * Starts the app the way Android does, with Robolectric as its host: the server stand-in on
 * port nftstore.port (a free one by default) with the shipped data, APIService pointed at it,
 * Picasso's provider set up, then the launcher intent of the manifest. Prints each screen it
 * reaches and the texts that screen shows. Run with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        StoreServer server = StoreServer.start(Integer.getInteger("nftstore.port", 0), Paths.get("stubs/server/stubserver/data.json"));
        System.setProperty(APIService.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getPort() + "/");
        Robolectric.setupContentProvider(PicassoProvider.class);
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(context, launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
        while (activity != null) {
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            System.out.println("Shows: " + AppTestBase.texts(activity.getWindow().getDecorView()));
            Intent next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
                next = shadowOf(activity).getNextStartedActivity();
            }
            activity = next == null ? null : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        server.stop();
    }
}
