/*
 * Holds the settings record for one client app that the start check returns, with one private
 * field per value, and fills it from a JSON object in ParseJson. ParseJson reads each value from a
 * key spelled like its field name. Integers come through getInt, texts through
 * StringUtils.filterNull, and dates are parsed from filtered text by
 * DateTimeHelper.ParseStringToDate. Callers create an empty instance, call ParseJson, then read
 * the values through the getters. Nothing here validates a value or relates one value to another.
 */
package sense.support.v1.DataProvider.ClientApp;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import sense.support.v1.Tools.DateTimeHelper;
import sense.support.v1.Tools.StringUtils;

/**
 * A mutable holder that keeps Java defaults until filled: int fields start at 0, and String and
 * Date fields start at null.
 */
public class ClientApp {

	// 应用ID
	private int ClientAppId;

	/**
	 * Comes from the JSON key ClientAppId; an object not yet passed to ParseJson returns 0.
	 */
	public int getClientAppId() {
		return this.ClientAppId;
	}

	public void setClientAppId(int value) {
		this.ClientAppId = value;
	}

	// 站点编号
	private int SiteId;

	public int getSiteId() {
		return this.SiteId;
	}

	public void setSiteId(int value) {
		this.SiteId = value;
	}

	// 应用类型
	private int ClientAppType;

	public int getClientAppType() {
		return this.ClientAppType;
	}

	public void setClientAppType(int value) {
		this.ClientAppType = value;
	}

	// 应用名称
	private String ClientAppName;

	public String getClientAppName() {
		return this.ClientAppName;
	}

	public void setClientAppName(String value) {
		this.ClientAppName = value;
	}

	// 添加时间
	private Date CreateDate;

	public Date getCreateDate() {
		return this.CreateDate;
	}

	public void setCreateDate(Date value) {
		this.CreateDate = value;
	}

	// 更新时间
	private Date UpdateDate;

	public Date getUpdateDate() {
		return this.UpdateDate;
	}

	public void setUpdateDate(Date value) {
		this.UpdateDate = value;
	}

	// 管理员ID
	private int ManageUserId;

	public int getManageUserId() {
		return this.ManageUserId;
	}

	public void setManageUserId(int value) {
		this.ManageUserId = value;
	}

	// 强制更新App
	private int ForceUpdateApp;

	/**
	 * Returns the integer from key ForceUpdateApp exactly as sent; this class gives its values no
	 * meaning.
	 */
	public int getForceUpdateApp() {
		return this.ForceUpdateApp;
	}

	public void setForceUpdateApp(int value) {
		this.ForceUpdateApp = value;
	}

	// 强制更新缓存
	private int ForceUpdateCache;

	public int getForceUpdateCache() {
		return this.ForceUpdateCache;
	}

	public void setForceUpdateCache(int value) {
		this.ForceUpdateCache = value;
	}

	// 强制更新缓存日期
	private Date ForceUpdateCacheDate;

	/**
	 * Holds whatever Date ParseStringToDate produced from the filtered ForceUpdateCacheDate text.
	 */
	public Date getForceUpdateCacheDate() {
		return this.ForceUpdateCacheDate;
	}

	public void setForceUpdateCacheDate(Date value) {
		this.ForceUpdateCacheDate = value;
	}

	// 版本代码
	private int VersionCode;

	/**
	 * VersionCode is an int read by getInt, while VersionName is separate text; nothing here
	 * checks that the two agree.
	 */
	public int getVersionCode() {
		return this.VersionCode;
	}

	public void setVersionCode(int value) {
		this.VersionCode = value;
	}

	// 版本名称
	private String VersionName;

	public String getVersionName() {
		return this.VersionName;
	}

	public void setVersionName(String value) {
		this.VersionName = value;
	}

	// 版本介绍
	private String VersionIntro;

	public String getVersionIntro() {
		return this.VersionIntro;
	}

	public void setVersionIntro(String value) {
		this.VersionIntro = value;
	}

	// 显示版本标题
	private String ShowVersionTitle;

	public String getShowVersionTitle() {
		return this.ShowVersionTitle;
	}

	public void setShowVersionTitle(String value) {
		this.ShowVersionTitle = value;
	}

	// 显示版本说明
	private String ShowVersionIntro;

	public String getShowVersionIntro() {
		return this.ShowVersionIntro;
	}

	public void setShowVersionIntro(String value) {
		this.ShowVersionIntro = value;
	}

	// 状态
	private int State;

	public int getState() {
		return this.State;
	}

	public void setState(int value) {
		this.State = value;
	}

	// 更新URL
	private String UpdateUrl;

	public String getUpdateUrl() {
		return this.UpdateUrl;
	}

	public void setUpdateUrl(String value) {
		this.UpdateUrl = value;
	}

	// 更新使用的链接
	private String UpdateNewUrl;

	public String getUpdateNewUrl() {
		return this.UpdateNewUrl;
	}

	public void setUpdateNewUrl(String value) {
		this.UpdateNewUrl = value;
	}

	// APPleID
	private int AppleAppId;

	public int getAppleAppId() {
		return this.AppleAppId;
	}

	public void setAppleAppId(int value) {
		this.AppleAppId = value;
	}

	// Apple的APP链接
	private String AppleAppUrl;

	public String getAppleAppUrl() {
		return this.AppleAppUrl;
	}

	public void setAppleAppUrl(String value) {
		this.AppleAppUrl = value;
	}

	// 用户协议网址
	private String UserProtocolURL;

	// 用户验证码过期时间
	private int UserSMSCodeExpiredTime;

	// 用户QQ产品ID
	private int QQProductId;

	// 用户微信产品ID
	private int WxProductId;

	// 新闻正文页友情赞助图广告号
	private int DocumentNewsDetailPicAdId;

	// 新闻正文页友情赞助文广号
	private int DocumentNewsDetailTextAdId;

	// 启动广告号
	private int StartAdId;

	// 报纸频道号
	private int NewspaperChannelId;

	// 分享图标链接
	private String ShareIconUrl;

	// 微博分享图标链接
	private String ShareWeiBoIconUrl;

	// 阿里云NLS的AppKey
	private String AliyunNlsOfAppKey;

	// 包名（Android）
	private String PackageName;

	public void setPackageName(String value) {
		this.PackageName = value;
	}

	public String getPackageName() {
		return this.PackageName;
	}

	// 应用皮肤
	private int AppSkin;

	public int getAppSkin() {
		return this.AppSkin;
	}

	public void setAppSkin(int value) {
		this.AppSkin = value;
	}

	// 关于我们网址
	private String AboutUsURL;

	// 互动网址
	private String HuDongURL;

	// 版权网址
	private String CopyrightURL;

	/**
	 * Copies the known keys of jsonObject into this object in the order written, one setter per
	 * key. Every key must be present, because getInt and getString throw JSONException when a key
	 * is missing. getInt also throws when the value is not a number, and either failure stops the
	 * copy at that key.
	 */
	public void ParseJson(JSONObject jsonObject) {

		try {

			// getInt also accepts a number sent as a string and drops any fraction, so "7", 7 and
			// 7.9 all give 7.
			setClientAppId(jsonObject.getInt("ClientAppId"));
			setSiteId(jsonObject.getInt("SiteId"));
			setClientAppType(jsonObject.getInt("ClientAppType"));
			// Text is stored as StringUtils.filterNull returns it, not as the raw JSON value.
			setClientAppName(StringUtils.filterNull(jsonObject.getString("ClientAppName")));
			// Date text is filtered first and then parsed, so ParseStringToDate always receives
			// filterNull's output; CreateDate, UpdateDate and ForceUpdateCacheDate all take this
			// path.
			setCreateDate(DateTimeHelper.ParseStringToDate(StringUtils.filterNull(jsonObject.getString("CreateDate"))));
			setUpdateDate(DateTimeHelper.ParseStringToDate(StringUtils.filterNull(jsonObject.getString("UpdateDate"))));
			setManageUserId(jsonObject.getInt("ManageUserId"));
			setForceUpdateApp(jsonObject.getInt("ForceUpdateApp"));
			setForceUpdateCache(jsonObject.getInt("ForceUpdateCache"));
			setForceUpdateCacheDate(DateTimeHelper.ParseStringToDate(StringUtils.filterNull(jsonObject.getString("ForceUpdateCacheDate"))));
			setVersionCode(jsonObject.getInt("VersionCode"));
			setVersionName(StringUtils.filterNull(jsonObject.getString("VersionName")));
			setVersionIntro(StringUtils.filterNull(jsonObject.getString("VersionIntro")));
			setShowVersionTitle(StringUtils.filterNull(jsonObject.getString("ShowVersionTitle")));
			setShowVersionIntro(StringUtils.filterNull(jsonObject.getString("ShowVersionIntro")));
			setState(jsonObject.getInt("State"));
			setUpdateUrl(StringUtils.filterNull(jsonObject.getString("UpdateUrl")));
			setUpdateNewUrl(StringUtils.filterNull(jsonObject.getString("UpdateNewUrl")));
			setAppleAppId(jsonObject.getInt("AppleAppId"));
			setAppleAppUrl(StringUtils.filterNull(jsonObject.getString("AppleAppUrl")));

			// PackageName and AppSkin are read last, so they are set only if all twenty earlier
			// keys parsed.
			setPackageName(StringUtils.filterNull(jsonObject.getString("PackageName")));

			setAppSkin(jsonObject.getInt("AppSkin"));

		} catch (JSONException e) {
			// The exception is printed, not rethrown, so ParseJson returns normally after a
			// partial copy. For example, if "VersionCode" is missing, the ten values before it are
			// set, while VersionName through AppSkin keep what they held, which is null or 0 on a
			// new object.
			e.printStackTrace();
		}
	}

}
