/*
 * Declares a class with no members.
 */
package sense.support.v1.DataProvider.Activity;

public class Activity {
}
