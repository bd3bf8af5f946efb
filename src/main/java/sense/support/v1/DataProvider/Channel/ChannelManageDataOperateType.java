/*
 * Lists the operations ChannelManageData can run; run only acts on this one.
 */
package sense.support.v1.DataProvider.Channel;

public enum ChannelManageDataOperateType {

	// 站点的频道
	GetListBySiteId;

}
