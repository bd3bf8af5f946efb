package sense.support.v1.DataProvider.ClientApp;

/**
 * Selects the branch ClientAppData.run takes; Null matches neither branch, so no request is made.
 */
public enum ClientAppDataOperateType {

	Null,

	// 手机设备启动检测
	StartCheck,

	// 获取应用文件
	GetAppFile;

}
