/*
 * Fetches a site's channel list on the thread pool. GetDataFromHttp records the operation and
 * submits this Runnable. run posts site_id and device fields, parses channel_list_of_site into
 * Channel objects and sends them to the handler as FINISH_GET. BaseData reports network errors;
 * JSON errors here send ERROR_GET. setSite must be called before the task runs.
 */
package sense.support.v1.DataProvider.Channel;

import android.os.Handler;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import sense.support.v1.DataProvider.BaseData;
import sense.support.v1.DataProvider.Site.Site;
import sense.support.v1.Tools.DeviceInfoHelper;
import sense.support.v1.Tools.HttpClientStatus;
import sense.support.v1.Tools.ThreadPoolUtils;

/**
 * 站点的频道：FINISH_GET，obj为ChannelCollections；出错时ERROR_GET
 */
public class ChannelManageData extends BaseData implements Runnable {

	private Handler MyHandler = null;

	private ChannelManageDataOperateType MyOperateType;

	public ChannelManageData(Handler handler) {
		this.MyHandler = handler;
	}

	private Site site;

	public void setSite(Site site) {
		this.site = site;
	}

	@Override
	public void run() {
		// Any other operation value makes run do nothing.
		if (MyOperateType == ChannelManageDataOperateType.GetListBySiteId) {
			HashMap<String, Object> postData = new HashMap<String, Object>();
			DeviceInfoHelper.getInstance().attachForPublic(postData);
			postData.put("site_id", site.getSiteId());
			String url = DeviceInfoHelper.getInstance().attachForManage(site.getSiteUrl() + "/default.php?client=1&mod=channel&f=list_of_site");
			try {
				// The cache is never read, so the list comes from the server each time, though
				// BaseData still stores the reply.
				String respond = super.RunPost(url, MyHandler, postData, false);
				// A null reply means BaseData has already sent ERROR_GET, so nothing more is sent
				// here.
				if (respond != null) {
					JSONArray array = new JSONObject(respond).getJSONArray("channel_list_of_site");
					ChannelCollections channelCollections = new ChannelCollections();
					for (int i = 0; i < array.length(); i++) {
						Channel channel = new Channel();
						channel.ParseJson(array.getJSONObject(i));
						channelCollections.add(channel);
					}
					MyHandler.sendMessage(MyHandler.obtainMessage(HttpClientStatus.FINISH_GET.ordinal(), channelCollections));
				}
			} catch (Exception e) {
				e.printStackTrace();
				MyHandler.sendEmptyMessage(HttpClientStatus.ERROR_GET.ordinal());
			}
		}
	}

	public void GetDataFromHttp(ChannelManageDataOperateType operateType) {
		this.MyOperateType = operateType;
		ThreadPoolUtils.execute(this);
	}
}
