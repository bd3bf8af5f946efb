/*
 * Operation selector for ManageUserPositionData; its single value requests a position upload.
 */
package sense.support.v1.DataProvider.Manage;

public enum ManageUserPositionDataOperateType {

	// 上传位置
	UPLOADPOSITION;

}
