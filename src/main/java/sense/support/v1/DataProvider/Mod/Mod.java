/*
 * Module group parsed from JSON: a name, a description and a list of ModItem entries. ParseJson
 * builds each entry with ModItem.ParseJson from the "Items" array.
 */
package sense.support.v1.DataProvider.Mod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sense.support.v1.Tools.StringUtils;

/**
 * 模块分组，带它的模块
 */
public class Mod {

	// 分组名称
	private String ManageClientModClassName;

	public String getManageClientModClassName() {
		return this.ManageClientModClassName;
	}

	// 分组说明
	private String ManageClientModClassDes;

	public String getManageClientModClassDes() {
		return this.ManageClientModClassDes;
	}

	// 分组里的模块
	private List<ModItem> Items = new ArrayList<ModItem>();

	public List<ModItem> getItems() {
		return this.Items;
	}

	/**
	 * Items are appended without clearing, so a second call on the same Mod adds the entries
	 * again. A missing key throws, and parsing stops there: earlier fields keep their values and
	 * the remaining items are not added.
	 */
	public void ParseJson(JSONObject jsonObject) {
		try {
			ManageClientModClassName = StringUtils.filterNull(jsonObject.getString("ManageClientModClassName"));
			ManageClientModClassDes = StringUtils.filterNull(jsonObject.getString("ManageClientModClassDes"));
			JSONArray items = jsonObject.getJSONArray("Items");
			for (int i = 0; i < items.length(); i++) {
				ModItem modItem = new ModItem();
				modItem.ParseJson(items.getJSONObject(i));
				Items.add(modItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
