/*
 * Site record with an id, a name and a URL, filled by ParseJson from the keys SiteId, SiteName and
 * SiteUrl. A missing or invalid key throws a JSONException inside ParseJson, which is caught and
 * printed. That field and the ones after it then keep their defaults.
 */
package sense.support.v1.DataProvider.Site;

import org.json.JSONException;
import org.json.JSONObject;

import sense.support.v1.Tools.StringUtils;

/**
 * 站点
 */
public class Site {

	// 站点ID
	private int SiteId;

	public int getSiteId() {
		return this.SiteId;
	}

	public void setSiteId(int value) {
		this.SiteId = value;
	}

	// 站点名称
	private String SiteName;

	public String getSiteName() {
		return this.SiteName;
	}

	public void setSiteName(String value) {
		this.SiteName = value;
	}

	// 站点地址
	private String SiteUrl;

	public String getSiteUrl() {
		return this.SiteUrl;
	}

	public void setSiteUrl(String value) {
		this.SiteUrl = value;
	}

	public void ParseJson(JSONObject jsonObject) {
		try {
			setSiteId(jsonObject.getInt("SiteId"));
			setSiteName(StringUtils.filterNull(jsonObject.getString("SiteName")));
			setSiteUrl(StringUtils.filterNull(jsonObject.getString("SiteUrl")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
