/*
 * Builds a plain list of a channel's programmes as text rows with their start times, and bolds the
 * selected row or, until one is picked, the programme on air. The guide comes either through
 * setGuide or, when the view is created without one, from a channel guide request answered in
 * onResponse. Both paths end in showPrograms, which draws nothing until the view exists. A picked
 * row, whether tapped or reached by showNextProgramDetails, is stored in selectedIndex and passed
 * to the listener.
 */
package app.epg;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telraren.eitvcloudapi.model.ChannelGuide;
import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.ProgramInfo;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.netondaplay.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.base.BaseFragment;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The channel's programmes of the day under the player (single-channel guide): one row per programme with its start
 * time, the one on air marked; a tap plays the programme. Without a guide it asks for the channel's.
 */
public class EpgFragment extends BaseFragment implements Callback {

    private ChannelInfo channel;
    private ChannelGuide guide;
    private ProgramSelectionListener listener;
    private LinearLayout programsLayout;
    /**
     * -1 until a row is selected; after that the selected row, not the on-air programme, is bold
     * and is the base for the next one.
     */
    private int selectedIndex = -1;

    public void setChannel(ChannelInfo channel) {
        this.channel = channel;
    }

    public void setListener(ProgramSelectionListener listener) {
        this.listener = listener;
    }

    public void setGuide(ChannelGuide guide) {
        this.guide = guide;
        // Before onCreateView the layout is still null, so the rows are drawn later by
        // onCreateView instead.
        showPrograms();
    }

    /** The programme after the selected one (or the one on air) is selected and played. */
    public void showNextProgramDetails() {
        // With no selection and nothing on air this is -1 + 1 = 0, which the index > 0 test
        // rejects, so nothing plays; with the last row selected the index equals the size and is
        // rejected too.
        int index = (selectedIndex >= 0 ? selectedIndex : onAirIndex()) + 1;
        if (guide != null && guide.programs != null && index > 0 && index < guide.programs.size()) {
            select(index);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.media_list_fragment, container, false);
        ((TextView) rootView.findViewById(R.id.media_list_title)).setText(R.string.epg);
        rootView.findViewById(R.id.media_list_progress).setVisibility(View.GONE);
        rootView.findViewById(R.id.media_list_load_more).setVisibility(View.GONE);
        programsLayout = rootView.findViewById(R.id.media_list_layout);
        // A guide set beforehand is shown as it is; without a channel there is nothing to ask for
        // and the list stays empty.
        if (guide == null && channel != null) {
            HttpRequester.requestChannelGuide(this, channel.id, "");
        }
        showPrograms();
        return rootView;
    }

    private void showPrograms() {
        if (programsLayout == null || guide == null || guide.programs == null) {
            return;
        }
        // Rows are rebuilt from scratch on every call, so a new selection just redraws the whole
        // list.
        programsLayout.removeAllViews();
        int onAir = selectedIndex >= 0 ? selectedIndex : onAirIndex();
        SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.getDefault());
        for (int i = 0; i < guide.programs.size(); i++) {
            ProgramInfo program = guide.programs.get(i);
            TextView row = new TextView(programsLayout.getContext());
            Date start = parse(program.start);
            // A start of 20:30 gives "20:30  News"; an unparseable start leaves the name alone.
            row.setText((start != null ? time.format(start) + "  " : "") + program.name);
            row.setPadding(16, 12, 16, 12);
            row.setTypeface(null, i == onAir ? Typeface.BOLD : Typeface.NORMAL);
            final int index = i;
            row.setOnClickListener(v -> select(index));
            programsLayout.addView(row);
        }
    }

    private void select(int index) {
        selectedIndex = index;
        showPrograms();
        if (listener != null) {
            listener.onProgramSelected(guide.programs.get(index));
        }
    }

    private int onAirIndex() {
        Date now = new Date();
        for (int i = 0; guide != null && guide.programs != null && i < guide.programs.size(); i++) {
            Date start = parse(guide.programs.get(i).start), end = parse(guide.programs.get(i).end);
            // Strict before/after: a programme starting exactly now is not yet on air, and the
            // first match wins.
            if (start != null && end != null && start.before(now) && end.after(now)) {
                return i;
            }
        }
        return -1;
    }

    private static Date parse(String date) {
        try {
            // The Z is matched as a literal character, so the time is read in the device's default
            // time zone; any failure, a null string included, yields null.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
            return format.parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Unsuccessful responses, other bodies and failures leave the list as it was.
        if (response.isSuccessful() && response.body() instanceof ChannelGuide) {
            setGuide((ChannelGuide) response.body());
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
    }
}
