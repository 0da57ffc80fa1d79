/*
 * Callbacks for taps on channels, on subchannels and on media inside a subchannel; each takes an
 * openPlayer flag, which ChannelAdapter's row taps always pass as false.
 */
package app.channel;

import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.SubChannel;

public interface ChannelListener {

  void onChannelClick(ChannelInfo obj, boolean openPlayer);

  void onSubChannelClick(SubChannel subChannel, boolean openPlayer);

  void onSubChannelMediaClick(SubChannel subChannel, GeneralMediaInfo media, boolean openPlayer);
}
