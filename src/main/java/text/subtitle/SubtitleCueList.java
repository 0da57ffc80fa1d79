/*
 * Subtitle backed by two parallel lists: event times and the cues that apply from each time until
 * the next one. Lookups binary-search the times and use the found index into the cue list, so both
 * lists must be the same length and the times must be ascending.
 */
package text.subtitle;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

import java.util.Collections;
import java.util.List;

import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

@Deprecated
final class SubtitleCueList implements Subtitle {
    private final List<List<Cue>> cueLists;
    private final List<Long> eventTimesUs;

    public SubtitleCueList(List<List<Cue>> list, List<Long> list2) {
        this.cueLists = list;
        this.eventTimesUs = list2;
    }

    @Override // i7.DownloadTask
    public int getNextEventTimeIndex(long j) {
        // Finds the first time strictly after j; with times 0, 1000 and 2000, j 1000 gives 2, and
        // j 2000 gives 3, which equals the size and so returns -1.
        int iBinarySearchFloor = Util.binarySearchCeil(this.eventTimesUs, j, false, false);
        if (iBinarySearchFloor < this.eventTimesUs.size()) {
            return iBinarySearchFloor;
        }
        return -1;
    }

    @Override // i7.DownloadTask
    public long getEventTime(int i) {
        Assertions.checkArgument(i >= 0);
        Assertions.checkArgument(i < this.eventTimesUs.size());
        return this.eventTimesUs.get(i).longValue();
    }

    @Override // i7.DownloadTask
    public List<Cue> getCues(long j) {
        // Finds the last time at or before j; j 1500 picks index 1, and a j before the first time
        // gives -1 and an empty list.
        int iBinarySearchCeil = Util.binarySearchFloor(this.eventTimesUs, j, true, false);
        return iBinarySearchCeil == -1 ? Collections.emptyList() : this.cueLists.get(iBinarySearchCeil);
    }

    @Override // i7.DownloadTask
    public int getEventTimeCount() {
        return this.eventTimesUs.size();
    }
}
