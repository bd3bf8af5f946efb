/*
 * Builds the home screen from two lists. One is a four-column grid of the current user's
 * most-tapped modules on tab 0, read from stored ModClick counts. The other is a vertical list of
 * Mod groups fetched over HTTP and shown with HomeAdapter. onCreateView inflates the layout,
 * starts the request for the user's sites, rebuilds the common grid and starts the Mod request;
 * two Handler subclasses receive the results, fill the shared fields and update the views. A
 * module tap in either list saves a count and posts CommonClick, which this fragment handles on
 * the main thread to rebuild the common grid; it registers with EventBus in onActivityCreated and
 * unregisters in onDestroy.
 */
package com.brisaza.SenseCMS.Gen.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brisaza.SenseCMS.AppApplication;
import com.brisaza.SenseCMS.Gen.BaseFragment;
import com.brisaza.SenseCMS.Gen.adapter.BaseQuickAdapter;
import com.brisaza.SenseCMS.Plugins.recyclerview.DividerGridItemDecoration;
import com.brisaza.SenseCMS.R;
import com.brisaza.SenseCMS.bean.eventbean.CommonClick;
import com.brisaza.SenseCMS.model.ModClick;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

import sense.support.v1.DataProvider.Manage.ManageUser;
import sense.support.v1.DataProvider.Manage.ManageUserData;
import sense.support.v1.DataProvider.Mod.ModCollections;
import sense.support.v1.DataProvider.Mod.ModData;
import sense.support.v1.DataProvider.Mod.ModDataOperateType;
import sense.support.v1.DataProvider.Mod.ModItem;
import sense.support.v1.DataProvider.Site.Site;
import sense.support.v1.DataProvider.Site.SiteCollections;
import sense.support.v1.DataProvider.Site.SiteManageData;
import sense.support.v1.DataProvider.Site.SiteManageDataOperateType;
import sense.support.v1.Tools.HttpClientStatus;

public class HomeFragment extends BaseFragment {

    /**
     * rv_mod_main holds the fetched Mod groups; rv_mod_common holds the most-used grid.
     */
    private RecyclerView rv_mod_main, rv_mod_common;
    private HomeAdapter homeAdapter;

    private SiteCollections siteCollections;
    private ModCollections modCollections;

    private ImageView iv_home_icon;
    /**
     * Backing list of the common grid, shared by reference with homeItemAdapter, so it is cleared
     * and refilled in place and never replaced.
     */
    private ArrayList<ModItem> commonDataList = new ArrayList<ModItem>();
    private HomeItemAdapter homeItemAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the unregister in onDestroy; a recreated view runs this again while the
        // fragment stays registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setFrameMainContentView(inflater, container, savedInstanceState);
        // Opens or creates the LitePal database before showCommonView queries ModClick rows.
        Connector.getDatabase();
        initView(inflater);
        // The site request is started before the Mod request; each has its own handler and updates
        // separate state.
        LoadSiteListDataByManageUserId();
        //填充常用应用
        // A recreated view needs its own common adapter, over a list emptied first.
        commonDataList.clear();
        homeItemAdapter = null;
        showCommonView();
        loadData();
        return rootView;
    }

    /**
     * Inflates home_fragment into bodyLayout and sets up both lists. The common grid gets its
     * divider only here, while HomeAdapter adds one to each nested grid itself.
     */
    private void initView(LayoutInflater inflater) {
        bodyLayout.addView(inflater.inflate(R.layout.home_fragment, null));

        iv_home_icon = rootView.findViewById(R.id.iv_home_icon);

        rv_mod_common = rootView.findViewById(R.id.rv_mod_common);
        GridLayoutManager gridManager = new GridLayoutManager(base_context, 4);
        rv_mod_common.setLayoutManager(gridManager);
        rv_mod_common.addItemDecoration(new DividerGridItemDecoration(base_context));

        rv_mod_main = rootView.findViewById(R.id.rv_mod_main);
        LinearLayoutManager layoutManager = new LinearLayoutManager(base_context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_mod_main.setLayoutManager(layoutManager);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void showCommonView() {
        ManageUserData manageUserData = new ManageUserData(null);
        final ManageUser manageUser = manageUserData.GetManageUserFromSharedPreferences(base_context);
        // Takes at most four of this user's tab 0 rows, highest count first; counts 9, 5, 5, 2 and
        // 1 would give the first four. The user id is an int joined straight into the clause.
        List<ModClick> modClicks = DataSupport.where("UserId =" + manageUser.getManageUserId() + " AND tab_index =0").order("count desc").limit(4).find(ModClick.class);
        // With no stored clicks the method returns before the adapter is created or notified.
        if (modClicks == null || modClicks.size() == 0) {
            return;
        } else {

            // Each ModClick is turned back into a ModItem so HomeItemAdapter can show it the same
            // way as a fetched item.
            for (int i = 0; i < modClicks.size(); i++) {
                ModItem modItem = new ModItem();
                modItem.setManageClientModId(modClicks.get(i).getManageClientModId());
                modItem.setManageClientModTitle(modClicks.get(i).getManageClientModTitle());
                modItem.setManageClientModUploadFileId(modClicks.get(i).getManageClientModUploadFileId());
                modItem.setManageClientUploadFilePath(modClicks.get(i).getManageClientUploadFilePath());
                modItem.setIsH5(modClicks.get(i).getIsH5());
                modItem.setRemoteUrl(modClicks.get(i).getRemoteUrl());
                modItem.setManageClientModTag(modClicks.get(i).getManageClientModTag());
                modItem.setSort(modClicks.get(i).getSort());
                modItem.setState(modClicks.get(i).getState());
                commonDataList.add(modItem);
            }

            // Re-reads the view if the field is unset, since the adapter is attached to it below.
            if (rv_mod_common == null) {
                rv_mod_common = rootView.findViewById(R.id.rv_mod_common);
            }

            // The view's first successful call creates the adapter and its click listener. Later
            // calls only notify the existing adapter.
            if (homeItemAdapter == null) {
                homeItemAdapter = new HomeItemAdapter(base_context, R.layout.home_mod_item_layout, commonDataList);
                rv_mod_common.setAdapter(homeItemAdapter);
                homeItemAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View view, int i) {

                        //点击计数
                        List<ModClick> modClicks = DataSupport.where("UserId = ? AND ManageClientModId = ? AND tab_index = 0", String.valueOf(manageUser.getManageUserId()), String.valueOf(commonDataList.get(i).getManageClientModId())).find(ModClick.class);
                        // Same counting as the home list, but with the tab fixed at 0. The count
                        // is this user's stored count plus one, or 1 when none exists.
                        ModClick modClick = new ModClick();
                        modClick.setUserId(manageUser.getManageUserId());
                        modClick.setManageClientModId(commonDataList.get(i).getManageClientModId());
                        modClick.setTab_index(0);
                        if (modClicks != null && modClicks.size() != 0) {//已经有数据
                            int count = modClicks.get(0).getCount();
                            count = count + 1;
                            modClick.setCount(count);
                        } else {
                            modClick.setCount(1);
                        }
                        modClick.setManageClientModTitle(commonDataList.get(i).getManageClientModTitle());
                        modClick.setManageClientUploadFilePath(commonDataList.get(i).getManageClientUploadFilePath());
                        modClick.setManageClientModUploadFileId(commonDataList.get(i).getManageClientModUploadFileId());
                        modClick.setIsH5(commonDataList.get(i).getIsH5());
                        modClick.setRemoteUrl(commonDataList.get(i).getRemoteUrl());
                        modClick.setManageClientModTag(commonDataList.get(i).getManageClientModTag());
                        modClick.setSort(commonDataList.get(i).getSort());
                        modClick.setState(commonDataList.get(i).getState());
                        // The row is matched by user, module id and tab when deciding between
                        // update and insert.
                        modClick.saveOrUpdate("UserId = ? AND ManageClientModId = ? AND tab_index = 0", String.valueOf(modClick.getUserId()), String.valueOf(modClick.getManageClientModId()));

                        //进入模块
                        ItemIntent itemIntent = new ItemIntent(base_context, commonDataList.get(i).getManageClientModTag(), commonDataList.get(i).getIsH5(), commonDataList.get(i).getManageClientModTitle());
                        itemIntent.setH5Url(commonDataList.get(i).getRemoteUrl());
                        itemIntent.setProductConfig(productConfig);
                        itemIntent.goItem();
                        // This fragment receives the event itself in onEventMainThread, which
                        // reorders the grid by the count just saved.
                        EventBus.getDefault().post(new CommonClick());
                    }
                });
            } else {
                homeItemAdapter.notifyDataSetChanged();
            }

        }


    }

    /**
     * Builds a new HomeAdapter over modCollections on each call. Tab index 0 makes taps in the
     * main list count under the same tab that the common grid reads.
     */
    private void showView() {

        if (rv_mod_main == null) {
            rv_mod_main = rootView.findViewById(R.id.rv_mod_main);
        }
        homeAdapter = new HomeAdapter(base_context, R.layout.home_item_layout, modCollections, productConfig);
        homeAdapter.setTab_index(0);
        rv_mod_main.setAdapter(homeAdapter);

    }

    /**
     * Asks for the Mod groups of tab 0 from the configured site URL; the result comes back through
     * HomeLoadDataHandler.
     */
    private void loadData() {
        String BaseSiteUrl = base_context.productConfig.getSiteUrl();
        Site site = new Site();
        site.setSiteUrl(BaseSiteUrl);

        HomeLoadDataHandler homeLoadDataHandler = new HomeLoadDataHandler();
        ModData modData = new ModData(homeLoadDataHandler);
        modData.setSite(site);
        modData.setTab_index(0);
        modData.GetDataFromHttp(ModDataOperateType.NULL, false);
    }


    /**
     * Asks for the sites of the current manage user; the handler makes the first one the
     * application's current site.
     */
    private void LoadSiteListDataByManageUserId() {
        String BaseSiteUrl = productConfig.getSiteUrl();
        Site site = new Site();
        site.setSiteUrl(BaseSiteUrl);

        SiteListDataByManageUserIdHandler siteListDataByManageUserIdHandler = new SiteListDataByManageUserIdHandler();
        SiteManageData siteManageData = new SiteManageData(siteListDataByManageUserIdHandler);
        siteManageData.setSite(site);
        siteManageData.GetDataFromHttp(SiteManageDataOperateType.GetSiteListByManageUserId);

    }

    /**
     * showCommonView appends to commonDataList, so the list is cleared first; without that, each
     * tap would add the top four again.
     */
    @Subscribe
    public void onEventMainThread(CommonClick commonClick) {
        commonDataList.clear();
        showCommonView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private class SiteListDataByManageUserIdHandler extends Handler {
        public void dispatchMessage(Message msg) {
            // msg.what is read as an ordinal of HttpClientStatus; a value outside its range throws
            // ArrayIndexOutOfBoundsException.
            HttpClientStatus cs = HttpClientStatus.values()[msg.what];
            switch (cs) {
                case START_GET:
                    break;
                case FINISH_GET:
                    siteCollections = (SiteCollections) msg.obj;
                    // Only the first site's id and name go into a new Site on AppApplication; a
                    // null or empty result leaves the current site as it was.
                    boolean result = (siteCollections != null) && (siteCollections.size() != 0);
                    if (result) {
                        Site site = new Site();
                        site.setSiteId(siteCollections.get(0).getSiteId());
                        site.setSiteName(siteCollections.get(0).getSiteName());
                        AppApplication app = (AppApplication) base_context.getApplicationContext();
                        app.setCurrentSite(site);
                    }
                    break;
                case ERROR_GET:
                    break;
                default:
                    System.out.println("nothing to do");
            }
        }
    }

    private class HomeLoadDataHandler extends Handler {
        public void dispatchMessage(Message msg) {
            // The same ordinal lookup as the site handler, so msg.what must again be an
            // HttpClientStatus ordinal.
            HttpClientStatus cs = HttpClientStatus.values()[msg.what];
            switch (cs) {
                case START_GET:
                    // The Mod data comes with START_GET and is shown at once. FINISH_GET only
                    // marks loading as done and hides the progress layout, and ERROR_GET does
                    // nothing, so hiddenProgressLayout is not called on an error.
                    modCollections = (ModCollections) msg.obj;
                    showView();
                    break;
                case FINISH_GET:
                    setCompleteFlag(0, true);
                    hiddenProgressLayout();
                    break;
                case ERROR_GET:
                    break;
                default:
                    System.out.println("nothing to do");
            }
        }
    }


}
