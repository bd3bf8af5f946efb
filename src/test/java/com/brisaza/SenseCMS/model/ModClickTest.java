package com.brisaza.SenseCMS.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The click store the module tabs rest on, through the LitePal replacement and assets/litepal.xml. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModClickTest {

    @Before
    public void setUp() {
        LitePal.initialize(RuntimeEnvironment.getApplication());
        Connector.getDatabase();
    }

    private static void click(int userId, int modId, int tab, int count) {
        ModClick c = new ModClick();
        c.setUserId(userId);
        c.setManageClientModId(modId);
        c.setTab_index(tab);
        c.setCount(count);
        c.setManageClientModTitle("模块" + modId);
        c.setRemoteUrl("http://127.0.0.1:18080/m" + modId);
        c.setIsH5(modId % 2);
        assertTrue(c.saveOrUpdate("ManageClientModId=?", String.valueOf(modId)));
    }

    private static List<ModClick> commonRow(int userId) {
        // HomeFragment.showCommonView's query
        return DataSupport.where("UserId =" + userId + " AND tab_index =0").order("count desc").limit(4).find(ModClick.class);
    }

    @Test
    public void commonRowIsTopFourOfUserAndTabAndATapUpdatesItsRow() {
        for (int id = 1; id <= 6; id++) click(7, id, 0, id);
        click(7, 10, 1, 99);
        click(8, 11, 0, 50);

        List<ModClick> top = commonRow(7);
        assertEquals(4, top.size());
        int[] ids = {6, 5, 4, 3};
        for (int i = 0; i < 4; i++) assertEquals(ids[i], top.get(i).getManageClientModId());
        assertEquals("模块5", top.get(1).getManageClientModTitle());
        assertEquals("http://127.0.0.1:18080/m5", top.get(1).getRemoteUrl());
        assertEquals(1, top.get(1).getIsH5());

        // a tap on module 2, as HomeAdapter counts it: first stored row + 1, saved over the same ManageClientModId
        List<ModClick> found = DataSupport.where("ManageClientModId =" + 2 + " AND tab_index = " + 0).find(ModClick.class);
        click(7, 2, 0, found.get(0).getCount() + 9);
        assertEquals(1, DataSupport.where("ManageClientModId=?", "2").find(ModClick.class).size());
        top = commonRow(7);
        assertEquals(2, top.get(0).getManageClientModId());
        assertEquals(11, top.get(0).getCount());
        assertEquals(6, top.get(1).getManageClientModId());
    }
}
