/*
 * Callback for a chosen channel and its index, plus program selection.
 */
package app.epg;

import com.telraren.eitvcloudapi.model.ChannelInfo;

public interface ChannelListener extends ProgramSelectionListener {
    void onChannelSelected(ChannelInfo channelInfo, int index);
}
