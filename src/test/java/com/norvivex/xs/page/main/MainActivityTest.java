package com.norvivex.xs.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvivex.xs.page.main.fenlei.FenleiView;
import com.qubu.xs.R;
import com.zalratec.vmnovel.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bookserver.BookServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private BookServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static MainActivity open() {
        return AppRun.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
    }

    @Test
    public void theCategoryPageShowsTheServersCategoriesAndKeepsThemForOffline() throws Exception {
        MainActivity main = open();
        LinearLayout tabs = main.findViewById(R.id.ll_main_tabs);
        TextView tab = null;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("分类".contentEquals(((TextView) tabs.getChildAt(i)).getText())) tab = (TextView) tabs.getChildAt(i);
        }
        tab.performClick();
        assertTrue(tab.isSelected());
        assertTrue(main.getCurrentContentView() instanceof FenleiView);
        assertEquals(View.VISIBLE, main.getCurrentContentView().getVisibility());
        RecyclerView list = main.findViewById(R.id.rv_fenlei);
        assertTrue(AppRun.runUntil(() -> list.getAdapter().getItemCount() == 6));

        server.stop();
        MainActivity offline = open();
        RecyclerView kept = offline.findViewById(R.id.rv_fenlei);
        assertTrue(AppRun.runUntil(() -> kept.getAdapter().getItemCount() == 6));
    }
}
