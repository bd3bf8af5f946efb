/*
 * Binds each Mod to one row of the home list: the row shows the Mod's class name and description
 * above a nested four-column grid of its items, drawn by HomeItemAdapter. Tapping a grid item
 * raises a click count kept through LitePal as a ModClick row. That row is keyed by user id,
 * module id and the tab index given by setTab_index. The tap then opens the item through
 * ItemIntent and posts a CommonClick on the EventBus, which HomeFragment receives to rebuild its
 * most-used grid from the new counts.
 */
package com.brisaza.SenseCMS.Gen.home;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brisaza.SenseCMS.Gen.BaseGen;
import com.brisaza.SenseCMS.Gen.adapter.BaseQuickAdapter;
import com.brisaza.SenseCMS.Gen.adapter.BaseViewHolder;
import com.brisaza.SenseCMS.Plugins.recyclerview.DividerGridItemDecoration;
import com.brisaza.SenseCMS.R;
import com.brisaza.SenseCMS.bean.eventbean.CommonClick;
import com.brisaza.SenseCMS.model.ModClick;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.litepal.crud.DataSupport;

import sense.support.v1.DataProvider.Manage.ManageUser;
import sense.support.v1.DataProvider.Manage.ManageUserData;
import sense.support.v1.DataProvider.Mod.Mod;
import sense.support.v1.DataProvider.Product.ProductConfig;

public class HomeAdapter extends BaseQuickAdapter<Mod>{

    private BaseGen base_context;
    private ProductConfig productConfig;
    /**
     * Part of the click-count key; it stays 0 until setTab_index is called, so it must be set
     * before the first tap for counts to land under the right tab.
     */
    private int tab_index ;
    /**
     * The context is kept because each nested grid and each ItemIntent is built from it;
     * productConfig is handed to every ItemIntent so an opened module uses the same product
     * settings.
     */
    public HomeAdapter(BaseGen context, int layoutResId, List<Mod> data,ProductConfig productConfig) {
        super(context, layoutResId, data);
        this.base_context = context;
        this.productConfig = productConfig;
    }

    public void setTab_index(int tab_index) {
        this.tab_index = tab_index;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Mod item, int position) {
        TextView mod_title = helper.getView(R.id.tv_mod_item_class_name);
        TextView mod_des = helper.getView(R.id.tv_mod_item_class_des);
        // Nested grid that lists the items of the Mod bound to this row.
        RecyclerView mod_item = helper.getView(R.id.rv_mod_item);


        mod_title.setText(item.getManageClientModClassName());
        mod_des.setText(item.getManageClientModClassDes());

        // A fresh layout manager and adapter are created on every bind, so the grid always shows
        // this Mod's own items. A recycled row keeps its one divider decoration.
        GridLayoutManager gridManager = new GridLayoutManager(base_context, 4);
        mod_item.setLayoutManager(gridManager);
        if (mod_item.getItemDecorationCount() == 0) {
            mod_item.addItemDecoration(new DividerGridItemDecoration(base_context));
        }
        HomeItemAdapter homeItemAdapter = new HomeItemAdapter(base_context,R.layout.home_mod_item_layout,item.getItems());
        mod_item.setAdapter(homeItemAdapter);

        // The listener is bound to this Mod, so the index i points into item.getItems() of the Mod
        // shown in this row.
        homeItemAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // The user is read from shared preferences on each tap, not at bind time, so the
                // count goes to whoever is signed in when the tap happens.
                ManageUserData manageUserData = new ManageUserData(null);
                ManageUser manageUser = manageUserData.GetManageUserFromSharedPreferences(base_context);
                //点击计数
                List<ModClick> modClicks = DataSupport.where("UserId = ? AND ManageClientModId = ? AND tab_index = ?", String.valueOf(manageUser.getManageUserId()), String.valueOf(item.getItems().get(i).getManageClientModId()), String.valueOf(tab_index)).find(ModClick.class);
                // A new ModClick is built on every tap. Its count comes from the stored row for
                // this user, module and tab plus one (a stored 3 becomes 4). With no stored row it
                // starts at 1.
                ModClick modClick = new ModClick();
                modClick.setUserId(manageUser.getManageUserId());
                modClick.setManageClientModId(item.getItems().get(i).getManageClientModId());
                modClick.setTab_index(tab_index);
                if (modClicks != null && modClicks.size() != 0) {//已经有数据
                    int count = modClicks.get(0).getCount();
                    count = count + 1;
                    modClick.setCount(count);
                } else {
                    modClick.setCount(1);
                }
                // The item's display fields are copied so the most-used grid can be rebuilt from
                // ModClick rows alone, without the fetched Mod data.
                modClick.setManageClientModTitle(item.getItems().get(i).getManageClientModTitle());
                modClick.setManageClientUploadFilePath(item.getItems().get(i).getManageClientUploadFilePath());
                modClick.setManageClientModUploadFileId(item.getItems().get(i).getManageClientModUploadFileId());
                modClick.setIsH5(item.getItems().get(i).getIsH5());
                modClick.setRemoteUrl(item.getItems().get(i).getRemoteUrl());
                modClick.setManageClientModTag(item.getItems().get(i).getManageClientModTag());
                modClick.setSort(item.getItems().get(i).getSort());
                modClick.setState(item.getItems().get(i).getState());
                // LitePal's saveOrUpdate updates the row of this user, module and tab and inserts
                // only when none exists. The record carries the new count plus a copy of the item's
                // display fields.
                modClick.saveOrUpdate("UserId = ? AND ManageClientModId = ? AND tab_index = ?", String.valueOf(modClick.getUserId()), String.valueOf(modClick.getManageClientModId()), String.valueOf(tab_index));

                //进入模块
                ItemIntent itemIntent = new ItemIntent(base_context,item.getItems().get(i).getManageClientModTag(),item.getItems().get(i).getIsH5(),item.getItems().get(i).getManageClientModTitle());
                // The H5 url and product config are set before goItem, which uses the finished
                // intent.
                itemIntent.setH5Url(item.getItems().get(i).getRemoteUrl());
                itemIntent.setProductConfig(productConfig);
                itemIntent.goItem();
                // Posted after saveOrUpdate has written the new count, so a subscriber that
                // re-reads the counts sees this tap.
                EventBus.getDefault().post(new CommonClick());
            }
        });
    }
}
