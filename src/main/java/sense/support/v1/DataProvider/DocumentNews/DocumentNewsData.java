/*
 * Keeps a Handler and adds nothing to BaseData; its cache directory is named after this class.
 */
package sense.support.v1.DataProvider.DocumentNews;

import android.os.Handler;

import sense.support.v1.DataProvider.BaseData;

/**
 * 文档数据，启动时用clearDirCache()清除它的缓存
 */
public class DocumentNewsData extends BaseData {

	private Handler MyHandler = null;

	public DocumentNewsData(Handler handler) {
		this.MyHandler = handler;
	}
}
