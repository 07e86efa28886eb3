// Stand-in for ExoPlayer's DefaultAudioSink AudioTrack release bookkeeping
// (com.google.android.exoplayer2.audio, private releasingConditionVariable): the condition opened
// once a released AudioTrack is gone.
package app.audio;

import com.google.android.exoplayer2.util.ConditionVariable;

public final class AudioReleaseOwner {
    public final ConditionVariable releaseCondition = new ConditionVariable();
}
