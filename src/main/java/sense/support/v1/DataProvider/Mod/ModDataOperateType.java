/*
 * Placeholder selector passed to ModData.GetDataFromHttp, which does not read it.
 */
package sense.support.v1.DataProvider.Mod;

public enum ModDataOperateType {

	// 一个标签页的模块分组
	NULL;

}
