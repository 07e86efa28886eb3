// Stand-in for ExoPlayer's package-private com.google.android.exoplayer2.text.pgs.PgsSubtitle (the
// R8-merged original took a type int; SubtitleDecoder passes 2): a subtitle whose cues show at
// every time and which has no event times.
package app.result;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

import java.util.List;

public final class SubtitleResult implements Subtitle {
    public final int type;
    public final List<Cue> cues;

    public SubtitleResult(int type, List<Cue> cues) {
        this.type = type;
        this.cues = cues;
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        return C.INDEX_UNSET;
    }

    @Override
    public int getEventTimeCount() {
        return 0;
    }

    @Override
    public long getEventTime(int index) {
        return 0;
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        return cues;
    }
}
