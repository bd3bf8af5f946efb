/*
 * ArrayList of Mod groups, which ModData fills and sends in a single message.
 */
package sense.support.v1.DataProvider.Mod;

import java.util.ArrayList;

public class ModCollections extends ArrayList<Mod> {
}
