/*
 * Operation selector for SiteManageData; its single value requests the manage user's site list.
 */
package sense.support.v1.DataProvider.Site;

public enum SiteManageDataOperateType {

	// 当前管理员可管理的站点
	GetSiteListByManageUserId;

}
