package sense.support.v1.DataProvider.Manage;

/**
 * 会议签到（会议号和wifi由ManageMeetingSignData设置）
 */
public class ManageMeetingSign {
}
