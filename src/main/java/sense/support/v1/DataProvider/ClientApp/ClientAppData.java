/*
 * Fetches client-app data on a pool thread and reports the outcome to an Android Handler.
 * GetDataFromHttp stores the operation type and submits this Runnable to ThreadPoolUtils. run then
 * either posts the device parameters for a start check or downloads a file through BaseData. A
 * start check parses the response's "client_app_start_check" object into a ClientApp and sends it
 * as the message object, with what set to FINISH_GET's ordinal. If parsing fails, it sends
 * ERROR_GET's ordinal instead.
 */
package sense.support.v1.DataProvider.ClientApp;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONObject;

import sense.support.v1.DataProvider.BaseData;
import sense.support.v1.Tools.DeviceInfoHelper;
import sense.support.v1.Tools.HttpClientStatus;
import sense.support.v1.Tools.ThreadPoolUtils;

public class ClientAppData extends BaseData implements Runnable {

	private String HttpUrl = null;

	private Handler MyHandler = null;

	public ClientAppData(String httpUrl, Handler handler) {
		this.HttpUrl = httpUrl;
		this.MyHandler = handler;
	}

	/**
	 * The site id is appended as text to a fixed start-check query whose client_app_type is 2, so
	 * for siteId "5" the URL ends in "&site_id=5".
	 */
	public ClientAppData(String httpUrl, String siteId, Handler handler) {
		// 启动app检查
		this.HttpUrl = httpUrl + "/default.php?client=1&mod=client_app&f=start_check&client_app_type=2&site_id=" + siteId;
		this.MyHandler = handler;
	}

	/*
	 * 请求的类型 1、启动应用检查，返回值为ClientApp对象 2、下载应用文件到本地
	 */
	private ClientAppDataOperateType MyOperateType;

	/******************** 应用监测 ********************/
	// 应用类型
	private int ClientAppType;

	public void setClientAppType(int clientAppType) {
		ClientAppType = clientAppType;
	}

	/******************** 下载文件 ********************/
	// 文件保存到本地的路径
	private String FileSavePath;

	/**
	 * Must be set before GetDataFromHttp is called with GetAppFile; while it is null, run returns
	 * without downloading or sending any message.
	 */
	public void setFileSavePath(String value) {
		FileSavePath = value;
	}

	// 文件保存到本地的名称
	private String FileSaveName;

	public void setFileSaveName(String value) {
		FileSaveName = value;
	}

	@Override
	public void run() {
		HashMap<String, Object> postData = new HashMap<String, Object>();

		DeviceInfoHelper.getInstance().attachForPublic(postData);

		if (MyOperateType == ClientAppDataOperateType.StartCheck) {
			String respond = null;

			// 只需要发送设备参数
			try {
				respond = super.RunPost(HttpUrl, MyHandler, postData, false);
				Log.e("fsl", "start check = " + respond);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// A null response ends the start check without any message to the handler.
			if (null != respond) {
				try {
					JSONObject jsonObject = new JSONObject(respond);

					JSONObject dataObject = jsonObject.getJSONObject("client_app_start_check");

					ClientApp clientApp = new ClientApp();

					clientApp.ParseJson(dataObject);

					// 通知用户
					Message msg = MyHandler.obtainMessage();

					// 发送的是GET的完成命令
					msg.what = HttpClientStatus.FINISH_GET.ordinal();

					// 回调的参数值
					msg.obj = clientApp;

					MyHandler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
					// 不能解析成对象，获取出错
					MyHandler.sendEmptyMessage(HttpClientStatus.ERROR_GET.ordinal());
				}
			}

		} else if (MyOperateType == ClientAppDataOperateType.GetAppFile) {

			if (FileSavePath == null) {
				return;
			}

			super.GetFileFromUrl(HttpUrl, MyHandler, FileSavePath, FileSaveName);

		}
	}

	/**
	 * run reads MyOperateType on the pool thread, so the type and any file settings must be in
	 * place before this call; each call submits this same instance again.
	 */
	public void GetDataFromHttp(ClientAppDataOperateType operateType) {
		this.MyOperateType = operateType;
		ThreadPoolUtils.execute(this);
	}

}
