/*
 * Operations for DocumentNewsManageData; run maps each one to an endpoint name f.
 */
package sense.support.v1.DataProvider.DocumentNews;

public enum DocumentNewsManageDataOperateType {

	// 当前管理员在站点（和频道）下的文档
	GetListOfManageUser,

	// 多个频道下的文档
	GetListByChannels,

	// 站点下的文档
	GetListBySite,

	// 一篇文档
	GetOne;

}
