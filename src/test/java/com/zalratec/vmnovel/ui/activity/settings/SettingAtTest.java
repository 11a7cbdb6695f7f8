package com.zalratec.vmnovel.ui.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.zalratec.vmnovel.AppRun;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.data.entity.LoginInOrOutEvent;
import com.zalratec.vmnovel.data.network.BookApi;
import com.zalratec.vmnovel.utils.manager.PrefsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import bookserver.BookServer;
import io.reactivex.disposables.Disposable;
import me.goldze.mvvmhabit.bus.RxBus;

@RunWith(RobolectricTestRunner.class)
public class SettingAtTest {
    private BookServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static SettingAt open() {
        return AppRun.open(SettingAt.class, new Intent(RuntimeEnvironment.getApplication(), SettingAt.class)).get();
    }

    @Test
    public void logoutTakesTheServersNewAnonymousLogin() throws Exception {
        server.user(BookApi.getDeviceId()).addProperty("uid", "555");
        PrefsManager.INSTANCE.putString(PrefsManager.USER_ID, "555");
        PrefsManager.INSTANCE.putString(PrefsManager.TOKEN, "token-555");
        SPUtils.getInstance().put("login_type", 2);
        List<LoginInOrOutEvent> events = new ArrayList<>();
        Disposable subscription = RxBus.getDefault().toObservable(LoginInOrOutEvent.class).subscribe(events::add);
        SettingAt setting = open();
        View logout = setting.findViewById(R.id.tvLogout);
        logout.performClick();
        assertTrue(AppRun.runUntil(() -> logout.getVisibility() == View.GONE));
        subscription.dispose();
        assertNotEquals("555", PrefsManager.INSTANCE.getUserUid());
        assertNotEquals("token-555", PrefsManager.INSTANCE.getUserToken());
        assertEquals(1, PrefsManager.INSTANCE.getLoginInfo().getLogin_type());
        assertEquals(1, events.size());
        assertTrue(events.get(0).isLogin());
        assertTrue(logout.isClickable());
    }

    @Test
    public void failedLogoutKeepsTheLoginAndTheButton() throws Exception {
        PrefsManager.INSTANCE.putString(PrefsManager.TOKEN, "token-555");
        SettingAt setting = open();
        server.stop();
        View logout = setting.findViewById(R.id.tvLogout);
        logout.performClick();
        assertTrue(AppRun.runUntil(logout::isClickable));
        assertEquals(View.VISIBLE, logout.getVisibility());
        assertEquals("token-555", PrefsManager.INSTANCE.getUserToken());
    }

    @Test
    public void theIdPanelOpensOnTheSixthQuickTap() throws Exception {
        TextView userId = open().findViewById(R.id.tvUserId);
        String idText = userId.getText().toString();
        for (int i = 0; i < 5; i++) userId.performClick();
        assertEquals(idText, userId.getText().toString());
        userId.performClick();
        assertTrue(userId.getText().toString().startsWith("用户id："));
    }
}
