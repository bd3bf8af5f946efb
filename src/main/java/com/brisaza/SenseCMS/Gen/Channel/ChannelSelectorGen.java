/*
 * Activity that lets the user pick a site and then one of its channels. On start, the current
 * site's name and id (the id as a string in titleTxt's tag) become the title, and the site's
 * channels are fetched. If there is no current site, the site list is fetched and shown in a popup
 * first. Channel results are turned into nodes and placed in mLinkedList, which
 * ChannelSelectorAdapter shows and changes as the tree expands. A row click stores the channel in
 * selectChannelId and selectChannelName. The intent action decides whether the select button
 * returns site and channel to the caller or opens the news-creation screen.
 */
package com.brisaza.SenseCMS.Gen.Channel;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brisaza.SenseCMS.AppApplication;
import com.brisaza.SenseCMS.Control.SpinnerPopupWindow;
import com.brisaza.SenseCMS.Gen.BaseManageGen;
import com.brisaza.SenseCMS.Gen.DocumentNews.DocumentNewsCreateManageGen;
import com.brisaza.SenseCMS.Plugins.TreeView.Node;
import com.brisaza.SenseCMS.Plugins.TreeView.NodeHelper;
import com.brisaza.SenseCMS.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import sense.support.v1.DataProvider.Channel.Channel;
import sense.support.v1.DataProvider.Channel.ChannelCollections;
import sense.support.v1.DataProvider.Channel.ChannelManageData;
import sense.support.v1.DataProvider.Channel.ChannelManageDataOperateType;
import sense.support.v1.DataProvider.Site.Site;
import sense.support.v1.DataProvider.Site.SiteCollections;
import sense.support.v1.DataProvider.Site.SiteManageData;
import sense.support.v1.DataProvider.Site.SiteManageDataOperateType;
import sense.support.v1.Tools.HttpClientStatus;

public class ChannelSelectorGen extends BaseManageGen {

    private TextView backBtn, siteSelectorBtn;
    private TextView titleTxt;
    private Button btnSelectChannel;

    private ListView mListView;
    private LinkedList<Node> mLinkedList = new LinkedList<Node>();
    private ChannelSelectorAdapter mAdapter;

    private Channel channel;
    private ChannelCollections channelCollections;
    private SiteCollections siteCollections;
    private String action;
    private List<Map<String, String>> siteDataList = new ArrayList<Map<String, String>>();

    /**
     * Set by the adapter's row click. Until a row is clicked it is 0, the same id given to the
     * synthetic "全部频道" node.
     */
    public int selectChannelId;
    public String selectChannelName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFrameMainContentView();

        // Read when the select button is pressed, to choose between returning a result and opening
        // the create screen.
        action = getIntent().getAction();

        initView();
        initParamData();
        loadData();
    }

    private void initView() {
        //初始化顶部栏
        LayoutInflater factoryTop = LayoutInflater.from(this);
        View linearLayoutTop = factoryTop.inflate(R.layout.channel_selector_top_bar, null);
        topBarLayout.addView(linearLayoutTop);

        LayoutInflater factory = LayoutInflater.from(this);
        View linearLayout = factory.inflate(R.layout.channel_selector_layout, null);
        bodyLayout.addView(linearLayout);

        //初始化底部栏（隐藏）
        bottomBarLayout.setVisibility(View.GONE);

        mListView = findViewById(R.id.id_tree);
        titleTxt = findViewById(R.id.title_txt);

        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSelectChannel = findViewById(R.id.btn_select_channel);
        btnSelectChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The site id comes back from titleTxt's tag, which loadData or a popup selection
                // set to the id as a decimal string.
                if (action.equals("document_news_list")){
                    intent.putExtra("select_site_id", Integer.valueOf(titleTxt.getTag().toString()));
                    intent.putExtra("select_site_name", titleTxt.getText().toString());

                    intent.putExtra("select_channel_id", selectChannelId);
                    intent.putExtra("select_channel_name", selectChannelName);

                    // Result code 1 carries the chosen site and channel back to the activity that
                    // started this one.
                    setResult(1, intent);
                }else if (action.equals("document_news_create")) {//点击文档新建
                    intent.setClass(ChannelSelectorGen.this, DocumentNewsCreateManageGen.class);
                    Bundle bundle = new Bundle();
                    // The chosen channel id is appended to the manage URL, so the create page
                    // opens with that channel preset.
                    String strUrl = productConfig.getSiteUrl() + "/default.php?secu=manage&mod=document_news&m=create&document_news_editor=h5&channel_id=" + selectChannelId;
                    bundle.putString("url", strUrl);
                    bundle.putString("name", "新建文档");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                finish();
            }
        });

        siteSelectorBtn = findViewById(R.id.site_selector_btn);
        siteSelectorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //加载站点数据
                LoadSiteData();
            }
        });
    }

    private void initParamData() {

    }

    private void loadData() {
        // Resets a one-entry completion flag, which the channel handler sets to true once the list
        // arrives.
        loadCompleteFlagArr = new Boolean[]{false};
        displayProgressLayout();

        //初始化站点标题
        if (((AppApplication)this.getApplicationContext()).getCurrentSite() != null) {
            titleTxt.setText(((AppApplication)this.getApplicationContext()).getCurrentSite().getSiteName());
            titleTxt.setTag(String.valueOf(((AppApplication)this.getApplicationContext()).getCurrentSite().getSiteId()));
        } else {
            // 没有当前站点（如进程重建后）：先弹出站点列表，选中站点后再加载频道
            hiddenProgressLayout();
            // The progress layout is hidden because the channel load only starts after a site is
            // picked from the popup.
            LoadSiteData();
            return;
        }

        LoadChannelData();
    }

    private SpinnerPopupWindow sitePopupWindow;
    private void LoadSiteData() {
        String strSiteUrl = productConfig.getSiteUrl();

        Site site = new Site();
        // The site list request uses the configured site id, not the one in the title tag.
        site.setSiteId(productConfig.getSiteId());
        site.setSiteUrl(strSiteUrl);

        Handler guiHandler = new SiteListByUserManageIdHandler();
        SiteManageData manageData = new SiteManageData(guiHandler);
        manageData.setSite(site);
        manageData.GetDataFromHttp(SiteManageDataOperateType.GetSiteListByManageUserId);
    }

    public void showPopWindow() {
        // The popup is built once and reused. It keeps the siteDataList it was created with, which
        // the site handler refills in place.
        if (sitePopupWindow == null) {
            sitePopupWindow = new SpinnerPopupWindow(this, siteDataList, R.layout.spinner_layout, R.layout.spinner_item, R.layout.spinner_item_split_line);
            sitePopupWindow.setWidth(300);
            sitePopupWindow.setHeight(600);
            sitePopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            sitePopupWindow.setFocusable(true);
            sitePopupWindow.setOutsideTouchable(true);
        }
        // The listener is set on every show. Picking a site moves its name and id into the title
        // and reloads that site's channels.
        sitePopupWindow.setOnSelectItemListener(new SpinnerPopupWindow.OnSelectItemListener() {
            @Override
            public void OnSelectItemClick(String title, String tag) {
                titleTxt.setText(title);
                titleTxt.setTag(tag);

                loadCompleteFlagArr = new Boolean[]{false};
                displayProgressLayout();
                LoadChannelData();
            }
        });
        sitePopupWindow.showAsDropDown(siteSelectorBtn, 0, 0);
    }

    private void LoadChannelData() {
        String strSiteUrl = productConfig.getSiteUrl();

        Site site = new Site();
        // The title tag must hold an integer string. Integer.valueOf throws on anything else.
        site.setSiteId(Integer.valueOf(titleTxt.getTag().toString()));
        site.setSiteName(titleTxt.getText().toString());
        site.setSiteUrl(strSiteUrl);

        Handler guiHandler = new ChannelListBySiteIdHandler();
        ChannelManageData manageData = new ChannelManageData(guiHandler);
        manageData.setSite(site);
        manageData.GetDataFromHttp(ChannelManageDataOperateType.GetListBySiteId);
    }

    private void showChanelView() {
        // A new adapter is made for each load. It registers its own item-click listener on the
        // ListView, replacing the previous one, and starts with no row highlighted.
        mAdapter = new ChannelSelectorAdapter(this, mListView, mLinkedList);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private class ChannelListBySiteIdHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            // msg.what is used as the ordinal of HttpClientStatus, so it must be in range for
            // values().
            HttpClientStatus status = HttpClientStatus.values()[msg.what];
            switch (status) {
                // Start and error messages change nothing on screen.
                case START_GET:
                case ERROR_GET:
                    break;
                case FINISH_GET:
                    channelCollections = (ChannelCollections) (msg.obj);

                    List<Node> nodes = new ArrayList<Node>();

                    // The synthetic root (id 0, parent -1) is added only when at least one channel
                    // came back.
                    if (channelCollections != null && channelCollections.size() > 0) {
                        nodes.add(new ChannelNode(0, -1, "全部频道"));
                    }

                    if (channelCollections != null) {
                        for (int i = 0; i < channelCollections.size(); i++) {
                            nodes.add(new ChannelNode(channelCollections.get(i).getChannelId(), channelCollections.get(i).getParentId(), channelCollections.get(i).getChannelName()));
                        }
                    }
                    mLinkedList.clear();
                    // The sorted nodes replace the contents of the list the adapter shares, rather
                    // than a new list being assigned.
                    mLinkedList.addAll(NodeHelper.sortNodes(nodes));

                    setCompleteFlag(0, true);
                    hiddenProgressLayout();
                    // The select button becomes visible only after a channel list has loaded.
                    btnSelectChannel.setVisibility(View.VISIBLE);

                    showChanelView();
                    break;
                default:
                    System.out.println("nothing to do");
                    break;
            }
        }
    }

    private class SiteListByUserManageIdHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            HttpClientStatus status = HttpClientStatus.values()[msg.what];
            switch (status) {
                case START_GET:
                case ERROR_GET:
                    break;
                case FINISH_GET:
                    siteCollections = (SiteCollections) (msg.obj);
                    // Cleared before refilling, so opening the popup again does not duplicate
                    // sites.
                    siteDataList.clear();
                    if (siteCollections != null) {
                        for (int i = 0; i < siteCollections.size(); i++) {
                            Map<String, String> dataMap = new HashMap<String, String>();
                            dataMap.put("name", siteCollections.get(i).getSiteName());
                            // "value" is the site id as a string. The popup passes it back as the
                            // tag, which becomes titleTxt's tag.
                            dataMap.put("value", String.valueOf(siteCollections.get(i).getSiteId()));
                            siteDataList.add(dataMap);
                        }
                    }
                    showPopWindow();
                    break;
                default:
                    System.out.println("nothing to do");
                    break;
            }
        }
    }

}
