/*
 * Runs an Android screen that lists news documents for a managing user, with paging, pull-down
 * refresh, a search box, a state filter and links to create, view and choose-channel screens.
 * onCreate builds the views, then asks for the user's site list; the site reply makes the first
 * site current and calls LoadDocumentListData, which picks one of four list requests by
 * loadDocumentNewsMode. Each list reply is applied by refreshType: 1 builds a new adapter, 2
 * clears and refills the list, and 3 appends a page. PageIndex, refreshType,
 * documentNewsCollections and the current site and channel held in AppApplication are shared by
 * the listeners, the loaders and the handlers. Screens opened for a result report back through
 * onActivityResult, where result code 1 starts a full refresh or a reload of one row.
 */
package com.brisaza.SenseCMS.Gen.DocumentNews;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brisaza.SenseCMS.AppApplication;
import com.brisaza.SenseCMS.Control.SpinnerPopupWindow;
import com.brisaza.SenseCMS.Gen.BaseGen;
import com.brisaza.SenseCMS.Gen.Channel.ChannelSelectorGen;
import com.brisaza.SenseCMS.Plugins.PullToRefresh.PullToRefreshView;
import com.brisaza.SenseCMS.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sense.support.v1.DataProvider.Channel.Channel;
import sense.support.v1.DataProvider.DocumentNews.DocumentNews;
import sense.support.v1.DataProvider.DocumentNews.DocumentNewsCollections;
import sense.support.v1.DataProvider.DocumentNews.DocumentNewsManageData;
import sense.support.v1.DataProvider.DocumentNews.DocumentNewsManageDataOperateType;
import sense.support.v1.DataProvider.PicSlider.PicSliderCollections;
import sense.support.v1.DataProvider.Site.Site;
import sense.support.v1.DataProvider.Site.SiteCollections;
import sense.support.v1.DataProvider.Site.SiteManageData;
import sense.support.v1.DataProvider.Site.SiteManageDataOperateType;
import sense.support.v1.Tools.HttpClientStatus;
import sense.support.v1.Tools.ToastObject;

/**
 * The layouts, pullToRefreshView, refreshType, loadCompleteFlagArr, productConfig, setCompleteFlag
 * and the progress and refresh hiding calls are inherited from BaseGen; this class only fills and
 * drives them.
 */
public class DocumentNewsManageGen extends BaseGen {
    /**
     * Request codes for screens started for a result. onActivityResult matches all four, but only
     * the create and channel-selector codes are passed to startActivityForResult here.
     */
    public static final int DOCUMENT_NEWS_CREATE_REQUESTCODE = 1;
    /**
     * A result for this code or the next one reloads a single row, at the index the returned
     * intent gives in its "position" extra.
     */
    public static final int DOCUMENT_NEWS_MODIFY_REQUESTCODE = 2;
    public static final int DOCUMENT_NEWS_MODIFY_STATE_REQUESTCODE = 3;
    public static final int DOCUMENT_NEWS_SELECT_CHANNEL_REQUESTCODE = 4;
    /**
     * Selects the list request in LoadDocumentListData: 0 is the user's list, 1 the current
     * channel, 2 documentNewsChannelIds, 3 the whole site and 4 no request. initParamData sets it
     * to 0.
     */
    private int loadDocumentNewsMode;
    private TextView txtTitle, btnOpenChannelSelector, btnCreateDocument;
    private ListView listViewOfDocumentNewsList;
    private EditText etSearchKey;
    private Button btnStateSearch;
    private Button btnSearch;
    private SpinnerPopupWindow statePopupWindow;
    /**
     * Entries for the state popup, each a map with a "name" label and a "value" code; the chosen
     * value becomes the state button's tag and then the search state.
     */
    private List<Map<String, String>> stateDataList = new ArrayList<Map<String, String>>();
    private String action;
    private View horizontalRollPicView;
    private PicSliderCollections picSliderCollections;
    private List<List> picBoxInfoList;
    /**
     * When above zero, showListViewOfDocumentNewsManageList adds horizontalRollPicView as a list
     * header.
     */
    private int picSliderChannelId;

    /**
     * Rows per page in every list request, set to 30 in initParamData.
     */
    private int PageSize;
    /**
     * One-based page number. Pull-down, search and state filter set it back to 1, pull-up adds
     * one, and a failed pull-up in the user-list handler takes the one back off.
     */
    int PageIndex;

    /**
     * Rows shown by the adapter. Only a first load assigns a new object; refreshes clear, refill
     * or append in place, so the adapter built around it keeps seeing the same list.
     */
    DocumentNewsCollections documentNewsCollections;
    DocumentNewsManageFragmentAdapter documentNewsManageFragmentAdapter;
    SiteCollections siteCollections;
    /**
     * Row index for the single-document reload, -1 until update is called;
     * DocumentNewsListGetOneHandler reads it when the reply comes, not when the request is sent.
     */
    int updatePosition = -1;
    /**
     * Channel id list sent by the mode-2 request; it travels in a Channel object built only to
     * carry it.
     */
    public String documentNewsChannelIds;

    /**
     * Both labels come from AppApplication before headerRefreshing() is called, so they name the
     * site and channel that the reload requests use.
     */
    public void refresh() {
        btnOpenChannelSelector.setText(((AppApplication) this.getApplicationContext()).getCurrentSite().getSiteName());
        txtTitle.setText(((AppApplication) this.getApplicationContext()).getCurrentChanel().getChannelName());
        pullToRefreshView.headerRefreshing();
    }

    /**
     * The position is stored before the request, because the reply handler reads the field.
     * Calling this again before the first reply arrives changes which row that reply replaces.
     */
    public void update(int updatePosition) {
        this.updatePosition = updatePosition;
        LoadDocumentNewsData();
    }

    /**
     * Re-enables the channel-selector and create buttons. Whether they were disabled is decided
     * outside this class.
     */
    @Override
    public void allFinishLoad() {
         btnOpenChannelSelector.setEnabled(true);
        btnCreateDocument.setEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views are looked up in initView before initListener attaches to them,
        // and initParamData sets refreshType 1 and the placeholder channel before any list request
        // is made.
        super.onCreate(savedInstanceState);
        setFrameMainContentView();
        action = getIntent().getAction();
        initView();
        initListener();
        initParamData();

        // Slot 0 tracks the site list and slot 1 the document list; the site handler and the list
        // handlers set them through setCompleteFlag.
        this.loadCompleteFlagArr = new Boolean[]{false, false};
        displayProgressLayout();

        // The document list is not requested here; it starts only from the site-list reply, once a
        // current site exists.
        LoadSiteListDataByManageUserId();

    }

    private void initView() {
        // Both layouts are inflated into BaseGen's containers first, so the findViewById calls
        // below can find views that belong to those layouts.
        topBarLayout.addView(LayoutInflater.from(this).inflate(R.layout.document_news_manage_list_top_nav, null));
        bodyLayout.addView(LayoutInflater.from(this).inflate(R.layout.document_news_manage_list, null));
        bottomBarLayout.setVisibility(View.GONE);

        pullToRefreshView = this.findViewById(R.id.pull_to_refresh_view);
        listViewOfDocumentNewsList = this.findViewById(R.id.document_news_list_view);
        txtTitle=this.findViewById(R.id.title_txt);
        btnOpenChannelSelector = this.findViewById(R.id.open_channel_selector_btn);
        btnCreateDocument = this.findViewById(R.id.create_document_btn);
        btnStateSearch = this.findViewById(R.id.search_state_btn);
        etSearchKey = this.findViewById(R.id.search_txt);
        btnSearch = this.findViewById(R.id.search_btn);


    }

    protected void initListener() {
        // Pull-down: refreshType 2 makes the reply clear the list and refill it from page 1.
        pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                refreshType = 2;
                PageIndex = 1;
                loadCompleteFlagArr = new Boolean[]{true, true};
                // A DocumentNewsManageData with a null handler is built only to clear its
                // directory cache, so page 1 is fetched again rather than read from the cache.
                DocumentNewsManageData documentNewsManageData = new DocumentNewsManageData(null);
                documentNewsManageData.clearDirCache();
                LoadDocumentListData();
            }
        });

        // Pull-up: refreshType 3 makes the reply append rows. With 30 rows per page, page 1 holds
        // rows 1 to 30 and the next pull asks for page 2, rows 31 to 60.
        pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                refreshType = 3;
                PageIndex++;
                loadCompleteFlagArr = new Boolean[]{true, true};
                LoadDocumentListData();

            }
        });


        // The selector gets this screen's own intent action and replies with code 4;
        // onActivityResult reads the chosen site and channel from the returned extras.
        btnOpenChannelSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DocumentNewsManageGen.this, ChannelSelectorGen.class);
                intent.setAction(action);
                startActivityForResult(intent, DOCUMENT_NEWS_SELECT_CHANNEL_REQUESTCODE);
            }
        });

        btnCreateDocument.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Channel channel = ((AppApplication) getApplicationContext()).getCurrentChanel();
                // A channel id of -1 is the "all channels" entry set in initParamData, 0 the
                // selector's "全部频道" node. New documents need a real channel, so the user is
                // sent to the selector instead.
                if (channel == null || channel.getChannelId() <= 0) {
                    new ToastObject(DocumentNewsManageGen.this, "请先选择要新建文档的频道");
                    Intent intent = new Intent(DocumentNewsManageGen.this, ChannelSelectorGen.class);
                    intent.setAction(action);
                    startActivityForResult(intent, DOCUMENT_NEWS_SELECT_CHANNEL_REQUESTCODE);
                } else {
                    Intent intent = new Intent(DocumentNewsManageGen.this,DocumentNewsCreateManageGen.class);
                    Bundle bundle = new Bundle();
                    // With a channel id of 12, the URL ends in channel_id=12. The create screen
                    // gets the address in the "url" bundle key, and a reply with result code 1
                    // triggers refresh.
                    String url = productConfig.getSiteUrl() + "/default.php?secu=manage&mod=document_news&m=create&document_news_editor=h5&channel_id=" + channel.getChannelId();
                    bundle.putString("url", url);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, DOCUMENT_NEWS_CREATE_REQUESTCODE);
                }

            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the document slot is reset, so the progress layout waits for the list
                // reply. A search starts again from page 1 and replaces the list, even after a
                // pull-up.
                loadCompleteFlagArr = new Boolean[]{true, false};
                startAgainFromFirstPage();
                displayProgressLayout();
                LoadDocumentListData();
            }
        });

        // The starting label and tag match the first entry getStateList adds. The tag must stay a
        // numeric string, because the user-list loader parses it with Integer.valueOf.
        btnStateSearch.setText("全部");
        btnStateSearch.setTag("-1");
        btnStateSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getStateList();
                showPopWindow();
            }
        });
    }

    // 重新从第1页加载：上拉追加之后的搜索或筛选也替换整个列表
    private void startAgainFromFirstPage() {
        // refreshType 1 is kept, so a search made before the first list arrives still builds the
        // adapter. Only 3 becomes 2, so the reply clears the list instead of appending to it.
        if (refreshType == 3) {
            refreshType = 2;
        }
        PageIndex = 1;
    }

    private void getStateList() {
        // the state list only needs to be filled once
        if (!stateDataList.isEmpty()) {
            return;
        }
        // The entries are added below in popup order. Each "value" string is the state code that
        // becomes the button tag, for example 11 under "一审".
        Map<String, String> map_All = new HashMap<>();
        map_All.put("name", "全部");
        map_All.put("value", "-1");
        Map<String, String> map_Zero = new HashMap<>();
        map_Zero.put("name", "新稿");
        map_Zero.put("value", "0");
        Map<String, String> map_One = new HashMap<>();
        map_One.put("name", "已编");
        map_One.put("value", "1");
        Map<String, String> map_Two = new HashMap<>();
        map_Two.put("name", "返工");
        map_Two.put("value", "2");
        Map<String, String> map_One_Approval = new HashMap<>();
        map_One_Approval.put("name", "一审");
        map_One_Approval.put("value", "11");
        Map<String, String> map_Two_Approval = new HashMap<>();
        map_Two_Approval.put("name", "二审");
        map_Two_Approval.put("value", "12");
        Map<String, String> map_Three_Approval = new HashMap<>();
        map_Three_Approval.put("name", "三审");
        map_Three_Approval.put("value", "13");
        Map<String, String> map_Last_Approval = new HashMap<>();
        map_Last_Approval.put("name", "终审");
        map_Last_Approval.put("value", "14");
        Map<String, String> map_Twenty = new HashMap<>();
        map_Twenty.put("name", "已否");
        map_Twenty.put("value", "20");
        Map<String, String> map_Thirty = new HashMap<>();
        map_Thirty.put("name", "已发");
        map_Thirty.put("value", "30");
        stateDataList.add(map_All);
        stateDataList.add(map_Zero);
        stateDataList.add(map_One);
        stateDataList.add(map_Two);
        stateDataList.add(map_One_Approval);
        stateDataList.add(map_Two_Approval);
        stateDataList.add(map_Three_Approval);
        stateDataList.add(map_Last_Approval);
        stateDataList.add(map_Twenty);
        stateDataList.add(map_Thirty);
    }

    public void showPopWindow() {
        // The display height becomes the popup height, and the popup itself is built and set up
        // only once, on the first call.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        if (statePopupWindow == null) {
            statePopupWindow = new SpinnerPopupWindow(this, stateDataList, R.layout.spinner_layout, R.layout.spinner_item, R.layout.spinner_item_split_line);
            // The width is 300 pixels. A transparent background with focusable and
            // outside-touchable set lets a touch outside the popup close it.
            statePopupWindow.setWidth(300);
            statePopupWindow.setHeight(height);
            statePopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            statePopupWindow.setFocusable(true);
            statePopupWindow.setOutsideTouchable(true);
        }

        // The listener is set again on every call and replaces the previous one. A pick stores the
        // label and value code on the button, restarts from page 1 and reloads the list.
        statePopupWindow.setOnSelectItemListener(new SpinnerPopupWindow.OnSelectItemListener() {
            @Override
            public void OnSelectItemClick(String text, String tag) {
                btnStateSearch.setText(text);
                btnStateSearch.setTag(tag);
                startAgainFromFirstPage();
                displayProgressLayout();
                LoadDocumentListData();
            }
        });
        statePopupWindow.showAsDropDown(btnStateSearch, 0, 0);
    }

    private void initParamData() {
        // refreshType 1 marks the next list reply as the first load, which builds the adapter.
        this.refreshType = 1;
        PageSize = 30;
        PageIndex = 1;
        loadDocumentNewsMode = 0;
        // The placeholder channel has id -1, the value the create button treats as "no channel
        // chosen yet".
        Channel channel = new Channel();
        channel.setChannelId(-1);
        channel.setChannelName("全部频道");
        ((AppApplication) this.getApplicationContext()).setCurrentChanel(channel);
    }

    private void LoadSiteListDataByManageUserId() {
        // The request carries only the configured site URL; the reply goes to
        // SiteListDataByManageUserIdHandler.
        String siteUrl = productConfig.getSiteUrl();

        Site site = new Site();
        site.setSiteUrl(siteUrl);
        SiteListDataByManageUserIdHandler siteListDataByManageUserIdHandler = new SiteListDataByManageUserIdHandler();
        SiteManageData siteManageData = new SiteManageData(siteListDataByManageUserIdHandler);
        siteManageData.setSite(site);
        siteManageData.GetDataFromHttp(SiteManageDataOperateType.GetSiteListByManageUserId);
    }

    private void LoadDocumentListData() {
        // Each case sends one asynchronous request whose handler applies the reply.
        switch (this.loadDocumentNewsMode) {
            case 0:
                LoadDocumentNewsManageDataOfManageUser();
                break;
            case 1:
                LoadDocumentNewsManageDataByChannel();
                break;
            case 2:
                LoadDocumentNewsManageDataByChannels();
                break;
            case 3:
                LoadDocumentNewsManageDataBySite();
                break;
            case 4:
                // Mode 4 sends no request: it marks slot 0 done and closes the progress layout.
                setCompleteFlag(0, true);
                hiddenProgressLayout();
                break;
            default:
                break;
        }
    }

    private void LoadDocumentNewsManageDataOfManageUser() {
        String siteUrl = productConfig.getSiteUrl();
        // The shared current site from AppApplication has its URL overwritten with the configured
        // one, because sites built in onActivityResult carry no URL.
        Site site = ((AppApplication) this.getApplicationContext()).getCurrentSite();
        site.setSiteUrl(siteUrl);
        Channel channel = ((AppApplication) this.getApplicationContext()).getCurrentChanel();

        DocumentNewsManageOfManageUserHandler documentNewsManageOfManageUserHandler = new DocumentNewsManageOfManageUserHandler();
        DocumentNewsManageData documentNewsManageData = new DocumentNewsManageData(documentNewsManageOfManageUserHandler);
        documentNewsManageData.setSite(site);
        documentNewsManageData.setChannel(channel);
        documentNewsManageData.setPageIndex(PageIndex);
        documentNewsManageData.setPageSize(PageSize);
        // Only this loader sends the search key and the state filter, so the search box and state
        // popup change the results in this mode and no other.
        documentNewsManageData.setSearchType(-1);
        documentNewsManageData.setSearchKey(etSearchKey.getText().toString());
        // The state comes from the button tag: -1 after start-up, or a value from stateDataList
        // after a pick.
        documentNewsManageData.setSearchState(Integer.valueOf(btnStateSearch.getTag().toString()));
        documentNewsManageData.setShowInClientIndex(-1);

        documentNewsManageData.GetDataFromHttp(DocumentNewsManageDataOperateType.GetListOfManageUser, false);
    }

    private void LoadDocumentNewsManageDataByChannel() {
        String siteUrl = productConfig.getSiteUrl();
        Site site = ((AppApplication) this.getApplicationContext()).getCurrentSite();
        site.setSiteUrl(siteUrl);
        // This request sends no search key and no state, so the search box and the state filter
        // have no effect in mode 1.
        Channel channel = ((AppApplication) this.getApplicationContext()).getCurrentChanel();


        DocumentNewsManageByChannelHandler documentNewsManageByChannelHandler = new DocumentNewsManageByChannelHandler();
        DocumentNewsManageData documentNewsManageData = new DocumentNewsManageData(documentNewsManageByChannelHandler);
        documentNewsManageData.setSite(site);
        documentNewsManageData.setChannel(channel);
        documentNewsManageData.setPageIndex(PageIndex);
        documentNewsManageData.setPageSize(PageSize);
        documentNewsManageData.setShowInClientIndex(-1);

        documentNewsManageData.GetDataFromHttp(DocumentNewsManageDataOperateType.GetListOfManageUser, true);
    }

    private void LoadDocumentNewsManageDataByChannels() {
        String siteUrl = productConfig.getSiteUrl();
        Site site = ((AppApplication) this.getApplicationContext()).getCurrentSite();
        site.setSiteUrl(siteUrl);

        // A new Channel carries only the id list; the current channel in AppApplication is not
        // used by this request.
        Channel channel = new Channel();
        channel.setChannelIds(this.documentNewsChannelIds);
        DocumentNewsManageByChannelsHandler documentNewsManageByChannelsHandler = new DocumentNewsManageByChannelsHandler();
        DocumentNewsManageData documentNewsManageData = new DocumentNewsManageData(documentNewsManageByChannelsHandler);
        documentNewsManageData.setSite(site);
        documentNewsManageData.setChannel(channel);
        documentNewsManageData.setPageIndex(PageIndex);
        documentNewsManageData.setPageSize(PageSize);
        documentNewsManageData.setShowInClientIndex(-1);
        documentNewsManageData.GetDataFromHttp(DocumentNewsManageDataOperateType.GetListByChannels, true);
    }

    private void LoadDocumentNewsManageDataBySite() {
        String siteUrl = productConfig.getSiteUrl();
        Site site = ((AppApplication) this.getApplicationContext()).getCurrentSite();
        site.setSiteUrl(siteUrl);
        // No channel is set, so the whole current site is listed. ShowInClientIndex is 1 here,
        // while the other list loaders send -1.
        DocumentNewsManageBySiteHandler documentNewsManageBySiteHandler = new DocumentNewsManageBySiteHandler();
        DocumentNewsManageData documentNewsManageData = new DocumentNewsManageData(documentNewsManageBySiteHandler);
        documentNewsManageData.setSite(site);
        documentNewsManageData.setPageIndex(PageIndex);
        documentNewsManageData.setPageSize(PageSize);
        documentNewsManageData.setShowInClientIndex(1);
        documentNewsManageData.GetDataFromHttp(DocumentNewsManageDataOperateType.GetListBySite, false);
    }

    private void showListViewOfDocumentNewsManageList() {
        // The view is looked up again only if the field is still null.
        if (listViewOfDocumentNewsList == null) {
            listViewOfDocumentNewsList = DocumentNewsManageGen.this.findViewById(R.id.document_news_list_view);
        }

        // A new adapter is built around the current collection on every first load. Later
        // refreshes change that same collection and call notifyDataSetChanged instead.
        documentNewsManageFragmentAdapter = new DocumentNewsManageFragmentAdapter(DocumentNewsManageGen.this, R.layout.doucment_news_manage_list_item, documentNewsCollections);
        if (picSliderChannelId > 0) {
            // Header views are added before setAdapter in the next line.
            listViewOfDocumentNewsList.addHeaderView(horizontalRollPicView);
        }

        listViewOfDocumentNewsList.setAdapter(documentNewsManageFragmentAdapter);
        listViewOfDocumentNewsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row comes from the AdapterView's own adapter, indexed by the click position.
                // The same position is passed to the detail screen as "position".
                DocumentNews documentNews = (DocumentNews) parent.getAdapter().getItem(position);
                Intent intent = new Intent(DocumentNewsManageGen.this, DocumentNewsDetailManageGen.class);
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                // With a document id of 57, the URL ends in document_news_id=57. The screen opens
                // with startActivity, so no result comes back here from this tap.
                String url = productConfig.getSiteUrl() + "/default.php?secu=manage&mod=document_news&m=detail&plat_forms=2&document_news_id=" + documentNews.getDocumentNewsId();

                bundle.putString("url", url);
                intent.putExtras(bundle);
                DocumentNewsManageGen.this.startActivity(intent);
            }
        });
    }

    private void LoadDocumentNewsData() {
        // The row is read from the current collection at updatePosition; only ids above zero send
        // a GetOne request.
        DocumentNews documentNews = this.documentNewsCollections.get(this.updatePosition);
        int documentNewsId = documentNews.getDocumentNewsId();
        if (documentNewsId > 0) {
            String siteUrl = productConfig.getSiteUrl();
            Site site = ((AppApplication) this.getApplicationContext()).getCurrentSite();
            // The URL is set from the configuration for the same reason as in the list loaders:
            // the current site may come from the selector without one.
            site.setSiteUrl(siteUrl);

            DocumentNewsListGetOneHandler documentNewsListGetOneHandler = new DocumentNewsListGetOneHandler();
            DocumentNewsManageData documentNewsManageData = new DocumentNewsManageData(documentNewsListGetOneHandler);
            documentNewsManageData.setSite(site);
            documentNewsManageData.setDocumentNewsId(documentNewsId);
            documentNewsManageData.GetDataFromHttp(DocumentNewsManageDataOperateType.GetOne);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch acts only on result code 1; any other code leaves the screen as it is.
        if (requestCode == DocumentNewsManageGen.DOCUMENT_NEWS_CREATE_REQUESTCODE) {
            if (resultCode == 1) {
                refresh();
            }
        } else if (requestCode == DocumentNewsManageGen.DOCUMENT_NEWS_MODIFY_REQUESTCODE) {
            if (resultCode == 1) {
                int position = -1;
                if (data != null) {
                    // Without an intent, or without the extra, position stays -1 and no row is
                    // reloaded.
                    position = data.getIntExtra("position", -1);
                }
                if (position > -1) {
                    update(position);
                }
            }
        } else if (requestCode == DocumentNewsManageGen.DOCUMENT_NEWS_MODIFY_STATE_REQUESTCODE) {
            if (resultCode == 1) {
                int position = -1;
                if (data != null) {

                    position = data.getIntExtra("position", -1);
                }
                if (position > -1) {
                    update(position);
                }
            }
        } else if (requestCode == DOCUMENT_NEWS_SELECT_CHANNEL_REQUESTCODE) {
            if (resultCode == 1) {
                if (data != null) {
                    // A new site and channel are built from the selector's extras, with -1 when an
                    // id is missing, and replace the current ones before refresh relabels the
                    // screen and reloads.
                    Site site = new Site();
                    site.setSiteId(data.getIntExtra("select_site_id", -1));
                    site.setSiteName(data.getStringExtra("select_site_name"));
                    ((AppApplication) this.getApplicationContext()).setCurrentSite(site);

                    Channel channel = new Channel();
                    channel.setChannelId(data.getIntExtra("select_channel_id", -1));
                    channel.setChannelName(data.getStringExtra("select_channel_name"));
                    ((AppApplication) this.getApplicationContext()).setCurrentChanel(channel);
                    refresh();
                }
            }
        }
    }

    // region Handler类
    // 获取站点下数据回调
    private class DocumentNewsManageBySiteHandler extends Handler {
        /**
         * msg.what is used as an ordinal of HttpClientStatus. START_GET and ERROR_GET do nothing
         * here, so a failed site-wide load leaves the progress layout open.
         */
        @Override
        public void dispatchMessage(Message msg) {
            HttpClientStatus httpClientStatus = HttpClientStatus.values()[msg.what];
            switch (httpClientStatus) {
                case START_GET:
                    break;
                case ERROR_GET:
                    break;
                case FINISH_GET: {
                    // Slot 1 is marked and the progress layout closed before the rows are applied,
                    // whatever refreshType is.
                    setCompleteFlag(1, true);
                    hiddenProgressLayout();
                    switch (refreshType) {
                        case 1:
                            documentNewsCollections = (DocumentNewsCollections) msg.obj;
                            showListViewOfDocumentNewsManageList();
                            break;
                        case 2:
                            // The collection is cleared and refilled in place, because the adapter
                            // keeps a reference to this object; assigning a new one here would
                            // leave the adapter showing the old rows.
                            documentNewsCollections.clear();
                            documentNewsCollections.addAll((DocumentNewsCollections) msg.obj);
                            documentNewsManageFragmentAdapter.notifyDataSetChanged();
                            hiddenHeaderRefreshLayout();
                            break;
                        case 3:
                            documentNewsCollections.addAll((DocumentNewsCollections) msg.obj);
                            documentNewsManageFragmentAdapter.notifyDataSetChanged();
                            hiddenFooterRefreshLayout();
                            break;
                    }
                    break;
                }
                default:
                    System.out.println("nothing to do");
                    break;
            }
        }
    }

    // 获取多个频道下数据回调
    private class DocumentNewsManageByChannelsHandler extends Handler {
        /**
         * Uses the same FINISH_GET handling as the site-wide handler; a failure is likewise
         * ignored.
         */
        @Override
        public void dispatchMessage(Message msg) {
            HttpClientStatus httpClientStatus = HttpClientStatus.values()[msg.what];
            switch (httpClientStatus) {
                case START_GET:
                    break;
                case ERROR_GET:
                    break;
                case FINISH_GET: {
                    setCompleteFlag(1, true);
                    hiddenProgressLayout();
                    switch (refreshType) {
                        case 1:
                            // On a first load the reply object becomes the collection, and the
                            // adapter is built around it.
                            documentNewsCollections = (DocumentNewsCollections) msg.obj;
                            showListViewOfDocumentNewsManageList();
                            break;
                        case 2:
                            documentNewsCollections.clear();
                            documentNewsCollections.addAll((DocumentNewsCollections) msg.obj);
                            documentNewsManageFragmentAdapter.notifyDataSetChanged();
                            hiddenHeaderRefreshLayout();
                            break;
                        case 3:
                            documentNewsCollections.addAll((DocumentNewsCollections) msg.obj);
                            documentNewsManageFragmentAdapter.notifyDataSetChanged();
                            hiddenFooterRefreshLayout();
                            break;
                    }
                    break;
                }
                default:
                    System.out.println("nothing to do");
                    break;
            }
        }
    }

    // 获取频道下数据回调
    private class DocumentNewsManageByChannelHandler extends Handler {
        /**
         * Serves the single-channel request with the same reply handling; only the request side
         * differs.
         */
        @Override
        public void dispatchMessage(Message msg) {
            HttpClientStatus httpClientStatus = HttpClientStatus.values()[msg.what];
            switch (httpClientStatus) {
                case START_GET:
                    break;
                case ERROR_GET:
                    break;
                case FINISH_GET: {
                    setCompleteFlag(1, true);
                    hiddenProgressLayout();
                    switch (refreshType) {
                        case 1:
                            documentNewsCollections = (DocumentNewsCollections) msg.obj;
                            showListViewOfDocumentNewsManageList();
                            break;
                        case 2:
                            documentNewsCollections.clear();
                            documentNewsCollections.addAll((DocumentNewsCollections) msg.obj);
                            documentNewsManageFragmentAdapter.notifyDataSetChanged();
                            hiddenHeaderRefreshLayout();
                            break;
                        case 3:
                            // Pull-up appends the page at the end, so rows already shown keep
                            // their positions.
                            documentNewsCollections.addAll((DocumentNewsCollections) msg.obj);
                            documentNewsManageFragmentAdapter.notifyDataSetChanged();
                            hiddenFooterRefreshLayout();
                            break;
                    }
                    break;
                }
                default:
                    System.out.println("nothing to do");
                    break;
            }
        }
    }

    // 获取管理员文档数据回调
    private class DocumentNewsManageOfManageUserHandler extends Handler {
        /**
         * The only list handler here that handles ERROR_GET; FINISH_GET follows the same three
         * refreshType cases as the others.
         */
        @Override
        public void dispatchMessage(Message msg) {
            HttpClientStatus httpClientStatus = HttpClientStatus.values()[msg.what];
            switch (httpClientStatus) {
                case START_GET:
                    break;
                case ERROR_GET:
                    // A failed load says so and closes the progress layout or the refresh
                    // indicator. A failed first load leaves an empty list that a pull-down can
                    // reload, and a failed pull-up asks for the same page next time.
                    new ToastObject(DocumentNewsManageGen.this, "加载失败，请稍后重试");
                    hiddenProgressLayout();
                    switch (refreshType) {
                        case 1:
                            // An empty collection still builds the adapter, so pull-down and
                            // pull-up have a list object to clear or extend.
                            documentNewsCollections = new DocumentNewsCollections();
                            showListViewOfDocumentNewsManageList();
                            break;
                        case 2:
                            hiddenHeaderRefreshLayout();
                            break;
                        case 3:
                            // With three pages loaded, the failed pull asked for page 4; PageIndex
                            // goes back to 3, so the next pull asks for page 4 again.
                            PageIndex--;
                            hiddenFooterRefreshLayout();
                            break;
                    }
                    break;
                case FINISH_GET: {
                    setCompleteFlag(1, true);
                    hiddenProgressLayout();
                    switch (refreshType) {
                        case 1:
                            documentNewsCollections = (DocumentNewsCollections) msg.obj;
                            showListViewOfDocumentNewsManageList();
                            break;
                        case 2:
                            // For example, with 90 rows loaded, a pull-down asks for page 1 and
                            // the list becomes the 30 rows that come back.
                            documentNewsCollections.clear();
                            documentNewsCollections.addAll((DocumentNewsCollections) msg.obj);
                            documentNewsManageFragmentAdapter.notifyDataSetChanged();
                            hiddenHeaderRefreshLayout();
                            break;
                        case 3:
                            documentNewsCollections.addAll((DocumentNewsCollections) msg.obj);
                            documentNewsManageFragmentAdapter.notifyDataSetChanged();
                            hiddenFooterRefreshLayout();
                            break;
                    }
                    break;
                }
                default:
                    System.out.println("nothing to do");
                    break;
            }
        }
    }

    // 获取站点列表回调
    private class SiteListDataByManageUserIdHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            // The application context is used for the toasts here because finish() follows right
            // after.
            HttpClientStatus httpClientStatus = HttpClientStatus.values()[msg.what];
            switch (httpClientStatus) {
                case START_GET:
                    break;
                case ERROR_GET:
                    // Without the site list no document can be loaded, so the screen closes.
                    new ToastObject(getApplicationContext(), "加载失败，请稍后重试");
                    finish();
                    break;
                case FINISH_GET: {

                    // The site slot is done even if the list comes back null or empty. In that
                    // case no document load starts, and the screen closes.
                    setCompleteFlag(0, true);
                    hiddenProgressLayout();
                    siteCollections = (SiteCollections) msg.obj;
                    if (siteCollections != null && siteCollections.size() > 0) {
                        Site currentSite = new Site();
                        // The first site becomes current.
                        currentSite.setSiteId(siteCollections.get(0).getSiteId());
                        currentSite.setSiteName(siteCollections.get(0).getSiteName());
                        // The title shows the first site's name until refresh sets it to the
                        // current channel's name.
                        txtTitle.setText(siteCollections.get(0).getSiteName());
                        ((AppApplication) getApplicationContext()).setCurrentSite(currentSite);
                        // The first document load starts here, with refreshType still 1 from
                        // initParamData, so its reply builds the adapter.
                        LoadDocumentListData();
                    } else {
                        new ToastObject(getApplicationContext(), "没有可管理的站点");
                        finish();
                    }
                    break;
                }
                default:
                    System.out.println("nothing to do");
                    break;
            }
        }
    }

    // 获取文档回调
    private class DocumentNewsListGetOneHandler extends Handler {
        /**
         * Replaces one row with a freshly fetched copy. START_GET and ERROR_GET are ignored, so on
         * failure the row stays as it was.
         */
        @Override
        public void dispatchMessage(Message msg) {
            HttpClientStatus documentStatus = HttpClientStatus.values()[msg.what];
            switch (documentStatus) {
                case START_GET:
                    break;
                case ERROR_GET:
                    break;
                case FINISH_GET: {
                    DocumentNews documentNews = (DocumentNews) msg.obj;
                    // Removing and re-adding at the same index keeps every other row at its
                    // position, so positions handed to other screens stay valid.
                    documentNewsCollections.remove(updatePosition);
                    documentNewsCollections.add(updatePosition, documentNews);
                    documentNewsManageFragmentAdapter.notifyDataSetChanged();
                    break;
                }
                default:
                    System.out.println("nothing to do");
                    break;
            }
        }
    }

}
