package app.channel;

import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.SubChannel;

public interface ChannelListener {

  void onChannelClicked(ChannelInfo obj, boolean openPlayer);

  void onSubChannelClicked(SubChannel subChannel, boolean openPlayer);

  void onSubChannelPlay(SubChannel subChannel, GeneralMediaInfo media, boolean openPlayer);
}
