/*
 * Loads the sites the current manage user may manage, on a pool thread. The caller sets a site
 * whose URL serves the request, then calls GetDataFromHttp, which stores the operation type and
 * schedules run. run acts only for GetSiteListByManageUserId. It posts device parameters, parses
 * "site_list_of_manage_user" into a SiteCollections and sends it with FINISH_GET; any exception
 * sends ERROR_GET.
 */
package sense.support.v1.DataProvider.Site;

import android.os.Handler;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import sense.support.v1.DataProvider.BaseData;
import sense.support.v1.Tools.DeviceInfoHelper;
import sense.support.v1.Tools.HttpClientStatus;
import sense.support.v1.Tools.ThreadPoolUtils;

/**
 * 当前管理员可管理的站点：FINISH_GET，obj为SiteCollections；出错时ERROR_GET
 */
public class SiteManageData extends BaseData implements Runnable {

	private Handler MyHandler = null;

	private SiteManageDataOperateType MyOperateType;

	public SiteManageData(Handler handler) {
		this.MyHandler = handler;
	}

	private Site site;

	public void setSite(Site site) {
		this.site = site;
	}

	@Override
	public void run() {
		if (MyOperateType == SiteManageDataOperateType.GetSiteListByManageUserId) {
			HashMap<String, Object> postData = new HashMap<String, Object>();
			DeviceInfoHelper.getInstance().attachForPublic(postData);
			String url = DeviceInfoHelper.getInstance().attachForManage(site.getSiteUrl() + "/default.php?client=1&mod=site&f=list_of_manage_user");
			try {
				// Passes false as the cache flag, whereas ModData lets its caller choose.
				String respond = super.RunPost(url, MyHandler, postData, false);
				// A null response sends no message at all, neither the list nor ERROR_GET.
				if (respond != null) {
					JSONArray array = new JSONObject(respond).getJSONArray("site_list_of_manage_user");
					SiteCollections siteCollections = new SiteCollections();
					for (int i = 0; i < array.length(); i++) {
						Site item = new Site();
						item.ParseJson(array.getJSONObject(i));
						siteCollections.add(item);
					}
					MyHandler.sendMessage(MyHandler.obtainMessage(HttpClientStatus.FINISH_GET.ordinal(), siteCollections));
				}
			} catch (Exception e) {
				e.printStackTrace();
				MyHandler.sendEmptyMessage(HttpClientStatus.ERROR_GET.ordinal());
			}
		}
	}

	public void GetDataFromHttp(SiteManageDataOperateType operateType) {
		this.MyOperateType = operateType;
		ThreadPoolUtils.execute(this);
	}
}
