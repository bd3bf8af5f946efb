package sense.support.v1.DataProvider.Manage;

public enum ManageUserDataOperateType {

	// 登录
	Login,

	// 绑定设备
	BindDevice,

	// 发送重置密码的短信验证码
	ResetPasswordSendSmsCode,

	// 用短信验证码修改密码
	ModifyManageUserPassWithSmsCode,

	// 获取一次性口令
	AsyncGetOneTimePassWord,

	// 是否开启定位
	IsOpenLocation,

	// 设置是否开启定位
	SetOpenLocation,

	// 上传头像
	UpdateAvatar;

}
