/*
 * Keeps a Handler and inherits BaseData's request and cache helpers without adding any request of
 * its own.
 */
package sense.support.v1.DataProvider.ClientColumn;

import android.os.Handler;

import sense.support.v1.DataProvider.BaseData;

/**
 * 客户端栏目数据，启动时用clearDirCache()清除它的缓存
 */
public class ClientColumnData extends BaseData {

	private Handler MyHandler = null;

	public ClientColumnData(Handler handler) {
		this.MyHandler = handler;
	}
}
