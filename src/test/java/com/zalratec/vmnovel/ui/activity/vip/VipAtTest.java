/*
 * Runs the VIP purchase screens under Robolectric against a local book server that setUp starts
 * for each test and tearDown stops. The first test opens VipAt, waits for its product rows to come
 * from the server, taps the first row and reads the payment result from the activity's VipVM.
 * Because Billing is never told to answer paid, the user must stay non-VIP both in the server's
 * record and in XsApp. The second test puts template "4" into the system config, checks that
 * VipAt.Launcher starts Vip4At with the book id, and checks that Vip4At lists two products.
 */
package com.zalratec.vmnovel.ui.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zalratec.vmnovel.AppRun;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.XsApp;
import com.zalratec.vmnovel.data.entity.SysInit;
import com.zalratec.vmnovel.data.network.BookApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import billing.Billing;
import bookserver.BookServer;

@RunWith(RobolectricTestRunner.class)
public class VipAtTest {
    private BookServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        // Waits for work this test left running, so that it is finished before the next test's
        // setUp.
        AppRun.awaitBackgroundWork();
    }

    @Test
    public void theProductsListAndAPaymentStaysUnpaid() throws Exception {
        VipAt vip = AppRun.open(VipAt.class, new Intent(RuntimeEnvironment.getApplication(), VipAt.class)).get();
        RecyclerView products = vip.findViewById(R.id.rvProducts);
        // The rows arrive asynchronously from the server, so the test waits until exactly two are
        // laid out; a false result from runUntil fails the assertion.
        assertTrue(AppRun.runUntil(() -> products.getChildCount() == 2));
        assertEquals("月卡", ((TextView) products.getChildAt(0).findViewById(R.id.nameText)).getText().toString());
        assertEquals("¥15.00", ((TextView) products.getChildAt(0).findViewById(R.id.priceText)).getText().toString());

        products.getChildAt(0).performClick();
        // Asks the activity's ViewModelStore for VipVM; the test relies on this being the instance
        // that the click's payment wrote its result to.
        VipVM vm = new ViewModelProvider(vip).get(VipVM.class);
        // The result is set some time after the click, so the test waits until it is no longer
        // null.
        assertTrue(AppRun.runUntil(() -> vm.getAlipayResult() != null));
        // Billing answers UNPAID because setAnswerPaid(true) is never called in these tests.
        assertEquals(Billing.UNPAID, vm.getAlipayResult());
        JsonObject user = server.user(BookApi.getDeviceId());
        // The server's user record may lack is_vip; both an absent key and any value but 1 count
        // as not VIP.
        assertFalse(user.has("is_vip") && user.get("is_vip").getAsInt() == 1);
        assertFalse(XsApp.isVip);
    }

    @Test
    public void theConfigPicksTheTemplate() throws Exception {
        SysInit init = new SysInit();
        init.setSys_conf(new SysInit.SysConf());
        init.getSys_conf().setTmp_vip("4");
        XsApp.getInstance().setSysInitBean(init);
        // Launches from a bare Activity with book id 12; with tmp_vip "4" the launcher must start
        // Vip4At rather than VipAt.
        VipAt.Launcher.launch(Robolectric.buildActivity(Activity.class).setup().get(), 12);
        // Takes back the intent the launcher started, so that the book id extra can be checked and
        // the intent then opened as a real activity.
        Intent intent = AppRun.nextStarted(Vip4At.class);
        assertNotNull(intent);
        assertEquals(12, intent.getIntExtra("bookId", 0));
        Vip4At vip4 = AppRun.open(Vip4At.class, intent).get();
        RecyclerView products = vip4.findViewById(R.id.rvProducts);
        assertTrue(AppRun.runUntil(() -> products.getChildCount() == 2));
    }
}
