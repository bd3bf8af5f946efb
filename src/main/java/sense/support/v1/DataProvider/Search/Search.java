/*
 * Empty class: declares no fields or methods, so instances carry no state.
 */
package sense.support.v1.DataProvider.Search;

public class Search {
}
