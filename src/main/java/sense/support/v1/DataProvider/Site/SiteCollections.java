/*
 * ArrayList of Site records, which SiteManageData fills and sends with FINISH_GET.
 */
package sense.support.v1.DataProvider.Site;

import java.util.ArrayList;

public class SiteCollections extends ArrayList<Site> {
}
