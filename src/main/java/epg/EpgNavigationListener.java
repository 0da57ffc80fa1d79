package epg;

import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.ProgramInfo;

import app.epg.ProgramSelectionListener;

/**
 * Channel and programme navigation of the player: switch to another channel of the guide, play a programme.
 */
public interface EpgNavigationListener extends ProgramSelectionListener {
    void switchToChannel(ChannelInfo channelInfo, int position);

    void playProgram(ProgramInfo programInfo);

    @Override
    default void onProgramSelected(ProgramInfo programInfo) {
        playProgram(programInfo);
    }
}
