/*
 * Stores the Handler passed to its constructor and declares no other members of its own.
 */
package sense.support.v1.DataProvider.PicSlider;

import android.os.Handler;

import sense.support.v1.DataProvider.BaseData;

/**
 * 图片幻灯片数据，启动时用clearDirCache()清除它的缓存
 */
public class PicSliderData extends BaseData {

	private Handler MyHandler = null;

	public PicSliderData(Handler handler) {
		this.MyHandler = handler;
	}
}
