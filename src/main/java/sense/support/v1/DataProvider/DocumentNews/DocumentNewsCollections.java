/*
 * An ArrayList of DocumentNews, sent as the list result by DocumentNewsManageData.
 */
package sense.support.v1.DataProvider.DocumentNews;

import java.util.ArrayList;

public class DocumentNewsCollections extends ArrayList<DocumentNews> {
}
