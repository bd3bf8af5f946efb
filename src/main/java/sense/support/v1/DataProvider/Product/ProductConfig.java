/*
 * Settings record holding product id, project name, site id, site URL and root URL. Only the site
 * id and site URL have getters. The other three fields are set here but read only through
 * serialization.
 */
package sense.support.v1.DataProvider.Product;

/**
 * 产品配置，登录界面用Gson序列化后保存
 */
public class ProductConfig {

	// 产品ID
	private int ProductId;

	public void setProductId(int value) {
		this.ProductId = value;
	}

	// 项目名称
	private String ProjectName;

	public void setProjectName(String value) {
		this.ProjectName = value;
	}

	// 站点ID
	private int SiteId;

	public int getSiteId() {
		return this.SiteId;
	}

	public void setSiteId(int value) {
		this.SiteId = value;
	}

	// 站点地址
	private String SiteUrl;

	public String getSiteUrl() {
		return this.SiteUrl;
	}

	public void setSiteUrl(String value) {
		this.SiteUrl = value;
	}

	// 根域名
	private String RootUrl;

	public void setRootUrl(String value) {
		this.RootUrl = value;
	}
}
