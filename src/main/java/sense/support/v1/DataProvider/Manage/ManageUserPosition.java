/*
 * Read-only record of one position fix for the manage user. The constructor sets longitude and
 * latitude as doubles and the address as a string, and no setter changes them afterwards.
 */
package sense.support.v1.DataProvider.Manage;

/**
 * 管理员的一次定位
 */
public class ManageUserPosition {

	public ManageUserPosition(double longitude, double latitude, String address) {
		this.Longitude = longitude;
		this.Latitude = latitude;
		this.Address = address;
	}

	// 经度
	private double Longitude;

	public double getLongitude() {
		return this.Longitude;
	}

	// 纬度
	private double Latitude;

	public double getLatitude() {
		return this.Latitude;
	}

	// 地址
	private String Address;

	public String getAddress() {
		return this.Address;
	}
}
