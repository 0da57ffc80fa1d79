package epg;

import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.ProgramInfo;

import app.epg.ChannelListener;

/**
 * Channel and programme navigation of the player: switch to another channel of the guide, play a programme
 * (also as the guide's listener: a channel or programme picked there).
 */
public interface EpgNavigationListener extends ChannelListener {
    void switchToChannel(ChannelInfo channelInfo, int position);

    void playProgram(ProgramInfo programInfo);

    @Override
    default void onChannelSelected(ChannelInfo channelInfo, int index) {
        switchToChannel(channelInfo, index);
    }

    @Override
    default void onProgramSelected(ProgramInfo programInfo) {
        playProgram(programInfo);
    }
}
