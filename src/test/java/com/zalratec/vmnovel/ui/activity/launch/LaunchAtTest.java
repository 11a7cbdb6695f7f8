/*
 * Starts the launch screen with the launcher intent against a fresh BookServer and checks where it
 * goes next. A normal start loads the launch data, finishes, and opens HomeAt. A start carrying
 * the backToForeground PUSH_EXTRAS value only finishes. The ad_config entries seeded in the server
 * data lead to a preload report on the second launch, and to a splash ad that is shown and
 * reported. The results are read from the server's adReports list and from AppRun.nextStarted.
 */
package com.zalratec.vmnovel.ui.activity.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalratec.vmnovel.AppRun;
import com.zalratec.vmnovel.ui.activity.main.HomeAt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bookserver.BookServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchAtTest {
    private BookServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        AppRun.awaitBackgroundWork();
    }

    /**
     * The package manager's launch intent starts the same activity the launcher would.
     */
    private static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void launchLoadsTheLaunchDataThenOpensHome() throws Exception {
        LaunchAt launch = AppRun.open(LaunchAt.class, launcherIntent()).get();
        assertTrue(AppRun.runUntil(launch::isFinishing));
        assertTrue(AppRun.nextStarted(HomeAt.class) != null);
        // After launch, the app-wide init bean must hold a feedad preload switch of 1, showing
        // that the launch data reached XsApp.
        assertEquals(1, (int) com.zalratec.vmnovel.XsApp.getInstance().getSysInitBean().getSys_conf().getFeedad_preload_switch());
    }

    @Test
    public void launchesAfterTheFirstPreloadTheReadPageAds() throws Exception {
        // A single position 3 entry: the first launch must report nothing, and the second must
        // report that position with type 2.
        server.data().add("ad_config", new com.google.gson.JsonParser().parse(
                "[{\"position\":\"3\",\"sdk_id\":\"2\",\"tag_id\":\"csj-3\"}]"));
        LaunchAt first = AppRun.open(LaunchAt.class, launcherIntent()).get();
        assertTrue(AppRun.runUntil(first::isFinishing));
        // Nothing is reported after the first launch; the report is expected only from the second
        // launch on.
        assertTrue(server.adReports.isEmpty());

        LaunchAt second = AppRun.open(LaunchAt.class, launcherIntent()).get();
        assertTrue(AppRun.runUntil(() -> !server.adReports.isEmpty()));
        assertEquals("3", server.adReports.get(0).get("position"));
        assertEquals("2", server.adReports.get(0).get("type"));
        assertTrue(AppRun.runUntil(second::isFinishing));
    }

    @Test
    public void resumeFromBackgroundOnlyFinishes() throws Exception {
        // With the PUSH_EXTRAS marker the screen only finishes, and assertNull checks that HomeAt
        // was never started.
        Intent intent = launcherIntent().putExtra(LaunchAt.PUSH_EXTRAS, "backToForeground");
        LaunchAt launch = AppRun.open(LaunchAt.class, intent).get();
        assertTrue(AppRun.runUntil(launch::isFinishing));
        assertNull(AppRun.nextStarted(HomeAt.class));
    }

    @Test
    public void theServersSplashAdShowsAndIsReported() throws Exception {
        // A position 1 entry with sdk_id 6 must make ivAd visible and give a report of type 3,
        // after which the launch still finishes into HomeAt.
        JsonObject ad = new JsonObject();
        ad.addProperty("position", "1");
        ad.addProperty("sdk_id", "6");
        ad.addProperty("tag_id", "api-splash");
        JsonArray config = new JsonArray();
        config.add(ad);
        server.data().add("ad_config", config);
        LaunchAt launch = AppRun.open(LaunchAt.class, launcherIntent()).get();
        assertTrue(AppRun.runUntil(() -> launch.findViewById(com.zalratec.vmnovel.R.id.ivAd).getVisibility() == View.VISIBLE));
        assertTrue(AppRun.runUntil(() -> !server.adReports.isEmpty()));
        assertEquals("3", server.adReports.get(0).get("type"));
        assertTrue(AppRun.runUntil(launch::isFinishing));
        assertTrue(AppRun.nextStarted(HomeAt.class) != null);
    }
}
