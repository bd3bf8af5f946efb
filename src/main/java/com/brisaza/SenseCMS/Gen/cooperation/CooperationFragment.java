/*
 * Shows the cooperation tab (tab index 1) as two lists: a four-column grid of the current user's
 * most-clicked modules, read from local ModClick rows, above a vertical list of modules fetched
 * over HTTP. onCreateView sets up both lists, fills the grid through showCommonView and starts the
 * fetch in loadData. The fetch reports through HomeLoadDataHandler, whose START_GET message
 * carries the ModCollections that showView binds to the list. A grid click raises that module's
 * stored count, opens it through ItemIntent and posts CommonClick, and the EventBus subscriber
 * answers by rebuilding the grid, so its order follows the new counts.
 */
package com.brisaza.SenseCMS.Gen.cooperation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brisaza.SenseCMS.Gen.BaseFragment;
import com.brisaza.SenseCMS.Gen.adapter.BaseQuickAdapter;
import com.brisaza.SenseCMS.Gen.home.HomeAdapter;
import com.brisaza.SenseCMS.Gen.home.HomeItemAdapter;
import com.brisaza.SenseCMS.Gen.home.ItemIntent;
import com.brisaza.SenseCMS.Plugins.recyclerview.DividerGridItemDecoration;
import com.brisaza.SenseCMS.R;
import com.brisaza.SenseCMS.bean.eventbean.CommonClick;
import com.brisaza.SenseCMS.model.ModClick;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

import sense.support.v1.DataProvider.Manage.ManageUser;
import sense.support.v1.DataProvider.Manage.ManageUserData;
import sense.support.v1.DataProvider.Mod.ModCollections;
import sense.support.v1.DataProvider.Mod.ModData;
import sense.support.v1.DataProvider.Mod.ModDataOperateType;
import sense.support.v1.DataProvider.Mod.ModItem;
import sense.support.v1.DataProvider.Site.Site;
import sense.support.v1.Tools.HttpClientStatus;

/**
 * rootView, bodyLayout, base_context and productConfig are not declared here and come from
 * BaseFragment or its supertypes.
 */
public class CooperationFragment  extends BaseFragment {
    /**
     * Four columns, matching the limit of four ModClick rows that showCommonView reads.
     */
    private RecyclerView rv_mod_common;
    private RecyclerView rv_mod_cooperation;
    private HomeAdapter homeAdapter;
    /**
     * Null until showCommonView first finds click rows for the current view; that null check
     * decides between creating the adapter with its listener and only notifying it.
     */
    private HomeItemAdapter homeItemAdapter;
    /**
     * Holds the grid's items; each refresh must clear it before showCommonView appends, or entries
     * from earlier refreshes would stay in the grid.
     */
    private ArrayList<ModItem> commonDataList = new ArrayList<>();
    /**
     * Last module set delivered by START_GET; showView reads it.
     */
    private ModCollections modCollections;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before initView, which adds into bodyLayout and searches rootView for both lists.
        super.setFrameMainContentView(inflater, container, savedInstanceState);
        initView(inflater);
        // A recreated view needs its own common adapter, over a list emptied first.
        commonDataList.clear();
        homeItemAdapter = null;
        showCommonView();
        // The grid comes from local storage at once, while the module list appears only when the
        // fetch reports START_GET.
        loadData();
        return rootView;
    }

    /**
     * Pairs with the unregister in onDestroy; without this registration no CommonClick events
     * reach this fragment. A recreated view runs this again while the fragment stays registered.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Inflates the tab layout into bodyLayout, then gives the grid four spans plus a divider
     * decoration and the module list a vertical linear layout.
     */
    private void initView(LayoutInflater inflater) {
        // Inflated without a parent, so the layout root's layout_ attributes are not applied and
        // addView gives it default params.
        bodyLayout.addView(inflater.inflate(R.layout.cooperation_fragment, null));
        rv_mod_common = rootView.findViewById(R.id.rv_mod_common);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(base_context, 4);
        rv_mod_common.setLayoutManager(gridLayoutManager);
        rv_mod_common.addItemDecoration(new DividerGridItemDecoration(base_context));
        rv_mod_cooperation = rootView.findViewById(R.id.rv_mod_cooperation);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(base_context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_mod_cooperation.setLayoutManager(linearLayoutManager);


    }

    /**
     * Reads up to four ModClick rows for the stored user in tab 1, highest count first, copies
     * each into a ModItem appended to commonDataList, then creates the grid adapter with its click
     * listener or notifies the one already there. With no rows nothing is appended and no adapter
     * is created or notified.
     */
    private void showCommonView() {
        ManageUser manageUser = new ManageUserData(null).GetManageUserFromSharedPreferences(base_context);
        // The user id is joined into the where text; stored counts 7, 5, 3, 2 and 1 give the first
        // four modules, 7 down to 2.
        List<ModClick> modClickList = DataSupport.where("UserId =" + manageUser.getManageUserId() + " AND tab_index =1").order("count desc").limit(4).find(ModClick.class);
        ModItem commonData;
        if (modClickList != null && modClickList.size() != 0) {
            for (int i = 0; i < modClickList.size(); i++) {
                // Each ModItem carries every field that the click listener later reads back from
                // commonDataList.
                commonData = new ModItem();
                commonData.setManageClientModId(modClickList.get(i).getManageClientModId());
                commonData.setManageClientModTitle(modClickList.get(i).getManageClientModTitle());
                commonData.setManageClientModUploadFileId(modClickList.get(i).getManageClientModUploadFileId());
                commonData.setManageClientUploadFilePath(modClickList.get(i).getManageClientUploadFilePath());
                commonData.setIsH5(modClickList.get(i).getIsH5());
                commonData.setRemoteUrl(modClickList.get(i).getRemoteUrl());
                commonData.setManageClientModTag(modClickList.get(i).getManageClientModTag());
                commonData.setSort(modClickList.get(i).getSort());
                commonData.setState(modClickList.get(i).getState());
                commonDataList.add(commonData);
            }
            if (rv_mod_common == null) {
                rv_mod_common = rootView.findViewById(R.id.rv_mod_common);
            }
            if (homeItemAdapter == null) {
                homeItemAdapter = new HomeItemAdapter(base_context, R.layout.home_mod_item_layout, commonDataList);
                rv_mod_common.setAdapter(homeItemAdapter);
                // The listener is set once with the adapter, so manageUser here stays the user
                // read on the view's first non-empty call.
                homeItemAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // New count is this user's stored count plus one, e.g. a stored 3 is saved
                        // as 4; with no match it starts at 1.
                        List<ModClick> modClickList = DataSupport.where("UserId = ? AND ManageClientModId = ? AND tab_index = 1", String.valueOf(manageUser.getManageUserId()), String.valueOf(commonDataList.get(position).getManageClientModId())).find(ModClick.class);
                        ModClick modClick = new ModClick();
                        modClick.setUserId(manageUser.getManageUserId());
                        modClick.setManageClientModId(commonDataList.get(position).getManageClientModId());
                        modClick.setTab_index(1);
                        if (modClickList != null && modClickList.size() != 0) {
                            modClick.setCount(modClickList.get(0).getCount() + 1);
                        } else {
                            modClick.setCount(1);
                        }
                        modClick.setManageClientModTitle(commonDataList.get(position).getManageClientModTitle());
                        modClick.setManageClientUploadFilePath(commonDataList.get(position).getManageClientUploadFilePath());
                        modClick.setManageClientModUploadFileId(commonDataList.get(position).getManageClientModUploadFileId());
                        modClick.setIsH5(commonDataList.get(position).getIsH5());
                        modClick.setRemoteUrl(commonDataList.get(position).getRemoteUrl());
                        modClick.setManageClientModTag(commonDataList.get(position).getManageClientModTag());
                        modClick.setSort(commonDataList.get(position).getSort());
                        modClick.setState(commonDataList.get(position).getState());
                        // Updates this user's row of the module in this tab, or inserts one when
                        // none exists.
                        modClick.saveOrUpdate("UserId = ? AND ManageClientModId = ? AND tab_index = 1", String.valueOf(modClick.getUserId()), String.valueOf(modClick.getManageClientModId()));
                        // Opens the module from its tag, H5 flag and title, with its remote URL
                        // and this fragment's productConfig.
                        ItemIntent itemIntent = new ItemIntent(base_context, commonDataList.get(position).getManageClientModTag(), commonDataList.get(position).getIsH5(), commonDataList.get(position).getManageClientModTitle());
                        itemIntent.setH5Url(commonDataList.get(position).getRemoteUrl());
                        itemIntent.setProductConfig(productConfig);
                        itemIntent.goItem();
                        // Each registered CommonClick subscriber reruns its grid refresh, this
                        // fragment included, so the grid reorders by the count just saved;
                        // DataStatisticsFragment subscribes to the same event type.
                        EventBus.getDefault().post(new CommonClick());
                    }

                });
            } else {
                // The adapter was created over commonDataList, which the caller cleared and this
                // call refilled, so a notify shows the new order.
                homeItemAdapter.notifyDataSetChanged();
            }
        }


    }

    /**
     * Each START_GET binds a new HomeAdapter over modCollections, marked with tab index 1; if the
     * list field is unset, the view is looked up under rv_mod_main instead.
     */
    private void showView() {
        if (rv_mod_cooperation == null) {
            rv_mod_cooperation = rootView.findViewById(R.id.rv_mod_main);
        }
        homeAdapter = new HomeAdapter(base_context, R.layout.home_item_layout, modCollections, productConfig);
        homeAdapter.setTab_index(1);
        rv_mod_cooperation.setAdapter(homeAdapter);
    }

    /**
     * 加载数据
     */
    private void loadData() {

        // The site URL comes from the context's productConfig; ModData fetches tab 1 modules and
        // reports its progress to the handler as messages.
        String baseUrl = base_context.productConfig.getSiteUrl();
        Site site = new Site();
        site.setSiteUrl(baseUrl);
        // Built here, on the thread running onCreateView, so the handler binds to that thread's
        // Looper.
        HomeLoadDataHandler modDataHandler = new HomeLoadDataHandler();
        ModData modData = new ModData(modDataHandler);
        modData.setSite(site);
        modData.setTab_index(1);
        modData.GetDataFromHttp(ModDataOperateType.NULL, false);
    }

    /**
     * Adds nothing to the base behaviour; the grid is refreshed through CommonClick, not on
     * resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 协同办公模块
     */
    private class HomeLoadDataHandler extends Handler {
        /**
         * Overriding dispatchMessage handles each message here directly, bypassing Handler's usual
         * callback and handleMessage routing.
         */
        @Override
        public void dispatchMessage(Message msg) {
            // msg.what must be an HttpClientStatus ordinal; any other value throws
            // ArrayIndexOutOfBoundsException.
            HttpClientStatus httpClientStatus = HttpClientStatus.values()[msg.what];
            switch (httpClientStatus) {

                case START_GET:
                    // The log line reads element 0, so it runs only when the set holds a Mod.
                    modCollections = (ModCollections) msg.obj;
                    showView();
                    if (modCollections.size() > 0) {
                        Log.e("fsl", "className = " + modCollections.get(0).getManageClientModClassName());
                    }
                    break;
                // An error leaves the screen unchanged; in this handler the progress layout is
                // hidden only on FINISH_GET.
                case ERROR_GET:

                    break;
                case FINISH_GET:
                    // Completion is recorded through BaseFragment before the progress layout is
                    // hidden.
                    setCompleteFlag(0,true);
                    hiddenProgressLayout();
                    break;
                default:
                    System.out.println("nothing to do");
                    break;

            }
        }
    }

    /*
接收用户点击了常用小模块的事件
 */
    @Subscribe
    public void onEventMainThread(CommonClick commonClick) {
        // Fires for every CommonClick posted while this fragment is registered, its own included;
        // clearing first stops showCommonView appending onto the old entries.
        commonDataList.clear();
        showCommonView();
    }
    @Override
    public void onDestroy() {
        // Removal happens only here, not when the view is destroyed, so events still arrive while
        // the view is rebuilt and onCreateView resets the adapter.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
