/*
 * Body for WatchLaterRequest naming one medium and whether to add it to or remove it from watch
 * later.
 */
package com.telraren.eitvcloudapi.network.requests.posts;

public class WatchLaterData {

    public String medium_type;
    public String medium_id;
    public String action_type;

    public static String WATCH_LATER_ACTION_TYPE_ADD = "add";
    public static String WATCH_LATER_ACTION_TYPE_REMOVE = "remove";

    /**
     * Arguments are stored as given; nothing checks that action_type equals one of the two
     * constants.
     */
    public WatchLaterData(String medium_type,
                          String medium_id,
                          String action_type) {
        this.medium_type = medium_type;
        this.medium_id = medium_id;
        this.action_type = action_type;
    }

}
