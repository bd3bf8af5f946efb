/*
 * Sends a meeting sign-in for the current manager on the thread pool. Callers set the site,
 * meeting id and current Wi-Fi SSID, then RequestFromHttp stores the operation and submits this
 * Runnable. run posts those fields and sends one empty message. Its what is the server's result
 * code, or -1 when the request or parsing fails.
 */
package sense.support.v1.DataProvider.Manage;

import android.os.Handler;

import java.util.HashMap;

import org.json.JSONObject;

import sense.support.v1.DataProvider.BaseData;
import sense.support.v1.DataProvider.Site.Site;
import sense.support.v1.Tools.DeviceInfoHelper;
import sense.support.v1.Tools.ThreadPoolUtils;

/**
 * 当前管理员的会议签到：msg.what 大于0为签到成功，否则为失败（出错时为-1）
 */
public class ManageMeetingSignData extends BaseData implements Runnable {

	private Handler MyHandler = null;

	private ManageMettingSignDataOperateType MyOperateType;

	public ManageMeetingSignData(Handler handler) {
		this.MyHandler = handler;
	}

	private Site site;

	public void setSite(Site site) {
		this.site = site;
	}

	private ManageMeetingSign manageMeetingSign;

	public void setManageMeetingSign(ManageMeetingSign manageMeetingSign) {
		this.manageMeetingSign = manageMeetingSign;
	}

	// 会议ID
	private int manage_meeting_id;

	public void setManage_meeting_id(int manage_meeting_id) {
		this.manage_meeting_id = manage_meeting_id;
	}

	// 当前连接的wifi
	private String wifi_ssid;

	public void setWifi_ssid(String wifi_ssid) {
		this.wifi_ssid = wifi_ssid;
	}

	@Override
	public void run() {
		if (MyOperateType == ManageMettingSignDataOperateType.SIGN_IN) {
			HashMap<String, Object> postData = new HashMap<String, Object>();
			DeviceInfoHelper.getInstance().attachForPublic(postData);
			postData.put("site_id", site.getSiteId());
			postData.put("manage_meeting_id", manage_meeting_id);
			postData.put("wifi_ssid", wifi_ssid);
			String url = DeviceInfoHelper.getInstance().attachForManage(site.getSiteUrl() + "/default.php?client=1&mod=manage_meeting_sign&f=sign_in");
			// Stays -1 unless a reply is parsed.
			int result = -1;
			try {
				// 不把ERROR_GET发给handler：它的值大于0，会被当作签到成功
				String respond = super.RunPost(url, null, postData, false);
				if (respond != null) {
					// Example: a reply of {"manage_meeting_sign_sign_in":{"result":1}} sends what
					// = 1.
					result = new JSONObject(respond).getJSONObject("manage_meeting_sign_sign_in").getInt("result");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Sent outside the try, so the handler is notified on failure as well.
			MyHandler.sendEmptyMessage(result);
		}
	}

	public void RequestFromHttp(ManageMettingSignDataOperateType operateType) {
		this.MyOperateType = operateType;
		ThreadPoolUtils.execute(this);
	}
}
