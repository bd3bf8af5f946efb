/*
 * A plain ArrayList of Channel, sent as the result of the channel list request.
 */
package sense.support.v1.DataProvider.Channel;

import java.util.ArrayList;

public class ChannelCollections extends ArrayList<Channel> {
}
