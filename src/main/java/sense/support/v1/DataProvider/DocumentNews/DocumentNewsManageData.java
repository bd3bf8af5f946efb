/*
 * Runs document requests on the thread pool. Callers set the site and the filters for an
 * operation, then GetDataFromHttp stores the operation and cache flag and submits this Runnable.
 * run builds the POST fields, picks the endpoint name f and reads the reply under "document_news_"
 * + f: one DocumentNews for GetOne, a list otherwise. Fields persist between calls, so a reused
 * instance resends its earlier filters.
 */
package sense.support.v1.DataProvider.DocumentNews;

import android.os.Handler;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import sense.support.v1.DataProvider.BaseData;
import sense.support.v1.DataProvider.Channel.Channel;
import sense.support.v1.DataProvider.Site.Site;
import sense.support.v1.Tools.DeviceInfoHelper;
import sense.support.v1.Tools.HttpClientStatus;
import sense.support.v1.Tools.ThreadPoolUtils;

/**
 * 文档管理的请求（mod=document_news）：列表为FINISH_GET，obj为DocumentNewsCollections；
 * GetOne为FINISH_GET，obj为DocumentNews；出错时ERROR_GET
 */
public class DocumentNewsManageData extends BaseData implements Runnable {

	private Handler MyHandler = null;

	private DocumentNewsManageDataOperateType MyOperateType;

	/**
	 * Set only through GetDataFromHttp, and false unless a caller asks for the cache.
	 */
	private boolean useCache;

	public DocumentNewsManageData(Handler handler) {
		this.MyHandler = handler;
	}

	private Site site;

	public void setSite(Site site) {
		this.site = site;
	}

	// 频道，ID小于等于0为全部频道
	private Channel channel;

	public void setChannel(Channel channel) {
		this.channel = channel;
	}

	// 页码，从1开始
	private int pageIndex;

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	// 每页条数
	private int pageSize;

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	// 搜索类型
	private int searchType;

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	// 搜索关键字
	private String searchKey = "";

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	// 状态，-1为全部
	private int searchState = -1;

	public void setSearchState(int searchState) {
		this.searchState = searchState;
	}

	// 是否在客户端首页显示，-1为不限
	private int showInClientIndex;

	public void setShowInClientIndex(int showInClientIndex) {
		this.showInClientIndex = showInClientIndex;
	}

	// 文档ID（GetOne）
	private int documentNewsId;

	public void setDocumentNewsId(int documentNewsId) {
		this.documentNewsId = documentNewsId;
	}

	@Override
	public void run() {
		HashMap<String, Object> postData = new HashMap<String, Object>();
		DeviceInfoHelper.getInstance().attachForPublic(postData);
		// site must be set before run, because every operation sends site_id.
		postData.put("site_id", site.getSiteId());
		String f;
		switch (MyOperateType) {
			case GetListOfManageUser:
				f = "list_of_manage_user";
				// When no channel is set, -1 is sent, which the field comment treats as all
				// channels.
				postData.put("channel_id", channel == null ? -1 : channel.getChannelId());
				postData.put("search_type", searchType);
				postData.put("search_key", searchKey);
				postData.put("search_state", searchState);
				break;
			case GetListByChannels:
				f = "list_of_channels";
				// Needs a channel whose ChannelIds was set; the channel's own id is not sent here.
				postData.put("channel_ids", channel.getChannelIds());
				break;
			case GetListBySite:
				f = "list_of_site";
				break;
			// Covers GetOne, the only value not listed above.
			default:
				f = "get_one";
				postData.put("document_news_id", documentNewsId);
				break;
		}
		// Every list operation sends paging and the client-index filter; GetOne does not. Example:
		// GetListBySite with page 2 of 20 sends p=2 and ps=20 along with site_id.
		if (MyOperateType != DocumentNewsManageDataOperateType.GetOne) {
			postData.put("p", pageIndex);
			postData.put("ps", pageSize);
			postData.put("show_in_client_index", showInClientIndex);
		}
		// Example: f = "list_of_site" posts to that endpoint and reads the reply key
		// "document_news_list_of_site".
		String url = DeviceInfoHelper.getInstance().attachForManage(site.getSiteUrl() + "/default.php?client=1&mod=document_news&f=" + f);
		try {
			// With useCache true, a repeat of an identical request (same sorted fields) returns
			// the stored reply without touching the network.
			String respond = super.RunPost(url, MyHandler, postData, useCache);
			// A null reply means BaseData has already sent ERROR_GET.
			if (respond != null) {
				JSONObject jsonObject = new JSONObject(respond);
				Object obj;
				if (MyOperateType == DocumentNewsManageDataOperateType.GetOne) {
					DocumentNews documentNews = new DocumentNews();
					documentNews.ParseJson(jsonObject.getJSONObject("document_news_" + f));
					obj = documentNews;
				} else {
					JSONArray array = jsonObject.getJSONArray("document_news_" + f);
					DocumentNewsCollections documentNewsCollections = new DocumentNewsCollections();
					for (int i = 0; i < array.length(); i++) {
						DocumentNews documentNews = new DocumentNews();
						documentNews.ParseJson(array.getJSONObject(i));
						documentNewsCollections.add(documentNews);
					}
					obj = documentNewsCollections;
				}
				MyHandler.sendMessage(MyHandler.obtainMessage(HttpClientStatus.FINISH_GET.ordinal(), obj));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Reached on JSON errors, for example when the "document_news_" + f key is missing.
			MyHandler.sendEmptyMessage(HttpClientStatus.ERROR_GET.ordinal());
		}
	}

	public void GetDataFromHttp(DocumentNewsManageDataOperateType operateType) {
		// This overload never reads the cache.
		GetDataFromHttp(operateType, false);
	}

	public void GetDataFromHttp(DocumentNewsManageDataOperateType operateType, boolean useCache) {
		this.MyOperateType = operateType;
		this.useCache = useCache;
		ThreadPoolUtils.execute(this);
	}
}
