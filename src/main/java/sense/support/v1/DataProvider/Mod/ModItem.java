/*
 * One module inside a group, filled from a JSON object by ParseJson through its setters. Each
 * field comes from the JSON key with the same name. String values pass through
 * StringUtils.filterNull, and integers are read with getInt. Fields not reached by ParseJson keep
 * Java defaults: 0 for ints and null for strings.
 */
package sense.support.v1.DataProvider.Mod;

import org.json.JSONException;
import org.json.JSONObject;

import sense.support.v1.Tools.StringUtils;

/**
 * 模块分组里的一个模块
 */
public class ModItem {

	// 模块ID
	private int ManageClientModId;

	public int getManageClientModId() {
		return this.ManageClientModId;
	}

	public void setManageClientModId(int value) {
		this.ManageClientModId = value;
	}

	// 模块标题
	private String ManageClientModTitle;

	public String getManageClientModTitle() {
		return this.ManageClientModTitle;
	}

	public void setManageClientModTitle(String value) {
		this.ManageClientModTitle = value;
	}

	// 图标上传文件ID
	private int ManageClientModUploadFileId;

	public int getManageClientModUploadFileId() {
		return this.ManageClientModUploadFileId;
	}

	public void setManageClientModUploadFileId(int value) {
		this.ManageClientModUploadFileId = value;
	}

	// 图标路径
	private String ManageClientUploadFilePath;

	public String getManageClientUploadFilePath() {
		return this.ManageClientUploadFilePath;
	}

	public void setManageClientUploadFilePath(String value) {
		this.ManageClientUploadFilePath = value;
	}

	// 是否H5模块
	private int IsH5;

	public int getIsH5() {
		return this.IsH5;
	}

	public void setIsH5(int value) {
		this.IsH5 = value;
	}

	// H5地址
	private String RemoteUrl;

	public String getRemoteUrl() {
		return this.RemoteUrl;
	}

	public void setRemoteUrl(String value) {
		this.RemoteUrl = value;
	}

	// 模块标签，决定打开哪个界面
	private String ManageClientModTag;

	public String getManageClientModTag() {
		return this.ManageClientModTag;
	}

	public void setManageClientModTag(String value) {
		this.ManageClientModTag = value;
	}

	// 排序
	private int Sort;

	public int getSort() {
		return this.Sort;
	}

	public void setSort(int value) {
		this.Sort = value;
	}

	// 状态
	private int State;

	public int getState() {
		return this.State;
	}

	public void setState(int value) {
		this.State = value;
	}

	/**
	 * Keys are read in field order. The first missing or unconvertible key throws a JSONException,
	 * which is caught and printed, so that field and every later one stay at their defaults.
	 * Example: JSON without "IsH5" still fills the id, title, upload file id and path, but leaves
	 * IsH5, RemoteUrl, ManageClientModTag, Sort and State unset. A caller cannot tell from the
	 * return value that parsing stopped early.
	 */
	public void ParseJson(JSONObject jsonObject) {
		try {
			setManageClientModId(jsonObject.getInt("ManageClientModId"));
			setManageClientModTitle(StringUtils.filterNull(jsonObject.getString("ManageClientModTitle")));
			setManageClientModUploadFileId(jsonObject.getInt("ManageClientModUploadFileId"));
			setManageClientUploadFilePath(StringUtils.filterNull(jsonObject.getString("ManageClientUploadFilePath")));
			setIsH5(jsonObject.getInt("IsH5"));
			setRemoteUrl(StringUtils.filterNull(jsonObject.getString("RemoteUrl")));
			setManageClientModTag(StringUtils.filterNull(jsonObject.getString("ManageClientModTag")));
			setSort(jsonObject.getInt("Sort"));
			setState(jsonObject.getInt("State"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
