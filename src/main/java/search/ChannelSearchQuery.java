/*
 * Search query narrowed to a single channel, named by its id.
 */
package search;

public class ChannelSearchQuery extends SearchQuery
{
    public String channelId;
}
