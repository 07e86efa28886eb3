// Stand-in for ExoPlayer's BinarySearchSeeker.SeekTimestampConverter.timeUsToTargetTime under the name TaskDispatcher uses.
package extractor;

public interface TimestampConverter {
    long adjustPosition(long timeUs);
}
