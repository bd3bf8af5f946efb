/*
 * Uploads one position of the manage user for a site on a pool thread and reports the server's
 * result code through the Handler. The caller sets the site and the position, then calls
 * RequestFromHttp, which stores the operation type and schedules run. The POST body carries device
 * parameters plus the site id and coordinates. The URL carries device and manage-user parameters,
 * and the parsed "result" integer is sent as msg.what.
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
 * 上传当前管理员的位置，服务器返回的结果代码作为msg.what
 */
public class ManageUserPositionData extends BaseData implements Runnable {

	private Handler MyHandler = null;

	private ManageUserPositionDataOperateType MyOperateType;

	public ManageUserPositionData(Handler handler) {
		this.MyHandler = handler;
	}

	private Site site;

	public void setSite(Site site) {
		this.site = site;
	}

	private ManageUserPosition manageUserPosition;

	public void setManageUserPosition(ManageUserPosition manageUserPosition) {
		this.manageUserPosition = manageUserPosition;
	}

	@Override
	public void run() {
		// Any other operation type does nothing, including the null type left when run is called
		// without RequestFromHttp.
		if (MyOperateType == ManageUserPositionDataOperateType.UPLOADPOSITION) {
			HashMap<String, Object> postData = new HashMap<String, Object>();
			DeviceInfoHelper.getInstance().attachForPublic(postData);
			postData.put("site_id", site.getSiteId());
			postData.put("longitude", manageUserPosition.getLongitude());
			postData.put("latitude", manageUserPosition.getLatitude());
			postData.put("address", manageUserPosition.getAddress());
			String url = DeviceInfoHelper.getInstance().attachForManage(site.getSiteUrl() + "/default.php?client=1&mod=manage_user_position&f=upload");
			try {
				String respond = super.RunPost(url, MyHandler, postData, false);
				// A null response sends no message. Exceptions, such as a missing key or an unset
				// site or position, are only printed, so the handler then receives nothing.
				if (respond != null) {
					JSONObject result = new JSONObject(respond).getJSONObject("manage_user_position_upload");
					MyHandler.sendEmptyMessage(result.getInt("result"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void RequestFromHttp(ManageUserPositionDataOperateType operateType) {
		// This must be assigned before execute, because run reads it on the pool thread to choose
		// the operation.
		this.MyOperateType = operateType;
		ThreadPoolUtils.execute(this);
	}
}
