/*
 * Immutable HLS media playlist snapshot. The constructor copies the segment, part and definition
 * collections into Guava immutable collections. It derives the total duration from the last part
 * or segment and clamps the requested start offset into that duration. The duration has to be
 * computed before the start offset, which reads it. copy ignores its track list and returns the
 * same instance.
 */
package media.playlist;

import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;

import java.util.List;
import java.util.Map;

/** Represents an HLS media playlist. */
public final class HlsMediaPlaylist extends Playlist {
    public final long startOffsetUs;
    public final boolean hasPreciseStart;
    public final int mediaSequence;
    public final int discontinuitySequence;
    public final long durationUs;
    public final long targetDurationUs;
    public final long partTargetDurationUs;
    public final boolean hasProgramDateTime;
    public final long programDateTime;
    public final DrmInitData drmInitData;
    public final ImmutableList segments;
    public final ImmutableList parts;
    public final ImmutableMap definitions;
    public final ServerControl serverControl;

    public final int playlistType;
    public final long startTimeUs;
    public final boolean hasIndependentSegments2;
    public final boolean hasEndTag;
    public final boolean hasEndList;

    public HlsMediaPlaylist(int playlistType, String baseUri, List tags, long startOffsetUs,
                            boolean hasIndependentSegments2, long startTimeUs, boolean hasEndTag, int mediaSequence,
                            long programDateTime, int discontinuitySequence, long targetDurationUs,
                            long partTargetDurationUs, boolean hasIndependentSegments, boolean hasProgramDateTime,
                            boolean hasEndList, DrmInitData drmInitData, List segments, List parts,
                            ServerControl serverControl, Map definitions) {

        super(baseUri, tags, hasIndependentSegments);
        this.playlistType = playlistType;
        this.startTimeUs = startTimeUs;
        this.hasIndependentSegments2 = hasIndependentSegments2;
        this.hasEndTag = hasEndTag;
        this.mediaSequence = mediaSequence;
        this.discontinuitySequence = discontinuitySequence;
        this.targetDurationUs = targetDurationUs;
        this.partTargetDurationUs = partTargetDurationUs;
        this.programDateTime = programDateTime;
        this.hasProgramDateTime = hasProgramDateTime;
        this.hasEndList = hasEndList;
        this.drmInitData = drmInitData;
        // copyOf takes snapshots, so later edits to the caller's collections do not show here; it
        // rejects null elements, keys or values with NullPointerException.
        this.segments = ImmutableList.copyOf(segments);
        this.parts = ImmutableList.copyOf(parts);
        this.definitions = ImmutableMap.copyOf(definitions);
        // Parts win over segments when both exist; the last element's relative start plus its
        // duration gives the end, e.g. start 8_000_000 and duration 2_000_000 give 10_000_000. The
        // last element must be a PartSegment or Segment, or the cast fails.
        if (!parts.isEmpty()) {
            PartSegment last = (PartSegment) Iterables.getLast(parts);
            this.durationUs = last.relativeStartTimeUs + last.durationUs;
        } else if (!segments.isEmpty()) {
            Segment last2 = (Segment) Iterables.getLast(segments);
            this.durationUs = last2.relativeStartTimeUs + last2.durationUs;
        } else {
            this.durationUs = 0L;
        }
        long j = -9223372036854775807L;
        // The sentinel value is stored as is. Otherwise a non-negative offset is capped at the
        // duration, and a negative one counts back from the end, floored at 0: with duration
        // 10_000_000, 12_000_000 gives 10_000_000, -3_000_000 gives 7_000_000 and -15_000_000
        // gives 0.
        if (startOffsetUs != -9223372036854775807L) {
            this.startOffsetUs =
                    startOffsetUs >= 0
                            ? Math.min(durationUs, startOffsetUs)
                            : Math.max(0L, durationUs + startOffsetUs);
        } else {
            this.startOffsetUs = j;
        }
        // Uses the raw argument, so the negative sentinel and any negative offset yield false.
        this.hasPreciseStart = startOffsetUs >= 0;
        this.serverControl = serverControl;
    }

    @Override
    public final Object copy(List tracks) {
        return this;
    }
}
