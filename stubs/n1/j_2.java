// Stand-in for ExoPlayer's H262Reader built with a UserDataReader (that constructor is package-private in
// exoplayer-extractor 2.19.1): reads the H.262 elementary stream through the public H262Reader; the
// caption formats are kept but not decoded.
package n1;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.ts.ElementaryStreamReader;
import com.google.android.exoplayer2.extractor.ts.H262Reader;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;
import com.google.android.exoplayer2.util.ParsableByteArray;

public class j_2 implements ElementaryStreamReader {
    public final A_2 userDataReader;
    private final H262Reader reader = new H262Reader();

    public j_2(A_2 userDataReader) {
        this.userDataReader = userDataReader;
    }

    @Override
    public void seek() {
        reader.seek();
    }

    @Override
    public void createTracks(ExtractorOutput extractorOutput, TsPayloadReader.TrackIdGenerator idGenerator) {
        reader.createTracks(extractorOutput, idGenerator);
    }

    @Override
    public void packetStarted(long pesTimeUs, int flags) {
        reader.packetStarted(pesTimeUs, flags);
    }

    @Override
    public void consume(ParsableByteArray data) throws ParserException {
        reader.consume(data);
    }

    @Override
    public void packetFinished() {
        reader.packetFinished();
    }
}
