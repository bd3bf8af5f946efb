/*
 * Fetches the module groups for one tab on a pool thread and delivers them through the Handler.
 * The caller sets the site and tab_index, then calls GetDataFromHttp, which stores the cache flag
 * and schedules run. run posts device parameters plus tab_index and parses
 * "manage_client_mod_list" into a ModCollections. It sends the list with what START_GET, followed
 * by an empty FINISH_GET, and any exception sends ERROR_GET.
 */
package sense.support.v1.DataProvider.Mod;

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
 * 一个标签页（tab_index 0/1/2）的模块分组：先发START_GET，obj为ModCollections，再发FINISH_GET；出错时ERROR_GET
 */
public class ModData extends BaseData implements Runnable {

	private Handler MyHandler = null;

	/**
	 * Passed to RunPost as its cache flag; GetDataFromHttp sets it before each run.
	 */
	private boolean useCache;

	public ModData(Handler handler) {
		this.MyHandler = handler;
	}

	private Site site;

	public void setSite(Site site) {
		this.site = site;
	}

	// 标签页序号
	private int tab_index;

	public void setTab_index(int tab_index) {
		this.tab_index = tab_index;
	}

	@Override
	public void run() {
		HashMap<String, Object> postData = new HashMap<String, Object>();
		DeviceInfoHelper.getInstance().attachForPublic(postData);
		postData.put("tab_index", tab_index);
		String url = DeviceInfoHelper.getInstance().attachForManage(site.getSiteUrl() + "/default.php?client=1&mod=manage_client_mod&f=list");
		try {
			String respond = super.RunPost(url, MyHandler, postData, useCache);
			// A null response sends neither the list nor ERROR_GET.
			if (respond != null) {
				JSONArray array = new JSONObject(respond).getJSONArray("manage_client_mod_list");
				ModCollections modCollections = new ModCollections();
				for (int i = 0; i < array.length(); i++) {
					Mod mod = new Mod();
					mod.ParseJson(array.getJSONObject(i));
					modCollections.add(mod);
				}
				// The list arrives with START_GET, not FINISH_GET, so handlers must read msg.obj
				// on START_GET.
				MyHandler.sendMessage(MyHandler.obtainMessage(HttpClientStatus.START_GET.ordinal(), modCollections));
				MyHandler.sendEmptyMessage(HttpClientStatus.FINISH_GET.ordinal());
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyHandler.sendEmptyMessage(HttpClientStatus.ERROR_GET.ordinal());
		}
	}

	/**
	 * The operation type is not stored; only useCache affects the request.
	 */
	public void GetDataFromHttp(ModDataOperateType operateType, boolean useCache) {
		this.useCache = useCache;
		ThreadPoolUtils.execute(this);
	}
}
