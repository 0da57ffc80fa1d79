package mediainfo;

import com.telraren.eitvcloudapi.model.Property;

import java.util.List;

/**
 * What the top of the player's side panel shows for a playlist or a channel: name, media count (negative: none),
 * description, HTML description and custom fields (asked for by collection, {@link #id}).
 */
public class TopInfoItem {
    public final String name;
    public final String id;
    public final int mediaCount;
    public final String description;
    public final String descriptionHtml;
    public final List<Property> properties;

    public TopInfoItem(String name, String collection, int mediaCount, String description, String descriptionHtml, List<Property> properties) {
        this.name = name;
        this.id = collection;
        this.mediaCount = mediaCount;
        this.description = description;
        this.descriptionHtml = descriptionHtml;
        this.properties = properties;
    }
}
