/*
 * ArrayList of NewspaperPage that adds no members of its own.
 */
package sense.support.v1.DataProvider.Newspaper;

import java.util.ArrayList;

public class NewspaperPageCollections extends ArrayList<NewspaperPage> {
}
