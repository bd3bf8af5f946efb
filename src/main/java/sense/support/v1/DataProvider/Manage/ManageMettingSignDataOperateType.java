/*
 * Operations for ManageMeetingSignData; run only acts on SIGN_IN.
 */
package sense.support.v1.DataProvider.Manage;

public enum ManageMettingSignDataOperateType {

	// 会议签到
	SIGN_IN;

}
