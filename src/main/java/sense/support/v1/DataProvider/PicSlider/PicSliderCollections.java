/*
 * ArrayList of PicSlider that adds no members of its own.
 */
package sense.support.v1.DataProvider.PicSlider;

import java.util.ArrayList;

public class PicSliderCollections extends ArrayList<PicSlider> {
}
