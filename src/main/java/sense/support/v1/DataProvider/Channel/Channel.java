/*
 * Holds one channel's id, name, parent id and an optional comma-separated id list. ParseJson fills
 * it from a server JSON object.
 */
package sense.support.v1.DataProvider.Channel;

import org.json.JSONException;
import org.json.JSONObject;

import sense.support.v1.Tools.StringUtils;

/**
 * 频道
 */
public class Channel {

	// 频道ID
	private int ChannelId;

	public int getChannelId() {
		return this.ChannelId;
	}

	public void setChannelId(int value) {
		this.ChannelId = value;
	}

	// 频道名称
	private String ChannelName;

	public String getChannelName() {
		return this.ChannelName;
	}

	public void setChannelName(String value) {
		this.ChannelName = value;
	}

	// 上级频道ID，顶级为0
	private int ParentId;

	public int getParentId() {
		return this.ParentId;
	}

	// 多个频道ID，逗号分隔（按多个频道取文档时用）
	private String ChannelIds;

	public String getChannelIds() {
		return this.ChannelIds;
	}

	public void setChannelIds(String value) {
		this.ChannelIds = value;
	}

	/**
	 * Keys are read in order. The first missing or mistyped key stops parsing, and the error is
	 * only logged, so later fields keep their defaults. ChannelIds is never read from JSON.
	 */
	public void ParseJson(JSONObject jsonObject) {
		try {
			setChannelId(jsonObject.getInt("ChannelId"));
			setChannelName(StringUtils.filterNull(jsonObject.getString("ChannelName")));
			// ParentId has no setter, so only ParseJson assigns it.
			ParentId = jsonObject.getInt("ParentId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
