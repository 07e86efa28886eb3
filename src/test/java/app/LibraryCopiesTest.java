/*
 * Runs under Robolectric so Bundle, Parcel, Uri, Bitmap, SQLite and the main looper work in a JVM
 * test. Each test builds its own input by hand (a parcel, a seek table, a PGS display set,
 * transport-stream descriptor bytes, register reply bundles, default params, HLS playlists) and
 * checks the values the class under test derives from it. No test depends on another. The helpers
 * at the end only build byte arrays and a task state with its result already set.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.view.accessibility.AccessibilityNodeInfo;

import app.dispatch.ExtractorSeekMap;
import app.dispatch.TaskDispatcher;
import app.measurement.tasks.AnalyticsTask;
import app.measurement.tasks.AppSettings;
import app.parcel.AppContext;
import app.parcel.AppMeasurement;
import app.parcel.BundleParams;
import app.parcel.DatabaseHelper;
import app.parcel.EventParams;
import app.parcel.MeasurementWrapper;
import app.parcel.UserProperty;
import app.result.SubtitleResult;
import app.subtitle.SubtitleDecoder;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.DefaultExtractorInput;
import com.google.android.exoplayer2.extractor.FlacStreamMetadata;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.text.Cue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import media.playlist.HlsMediaPlaylist;
import media.playlist.MasterPlaylist;
import media.playlist.PartSegment;
import media.playlist.PlaylistVariant;
import media.playlist.Segment;
import media.playlist.Variant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import support.accessibility.AccessibilityActionWrapper;
import tracking.EngagementTimer;
import tracking.TrackerComponent;
import tracking.TrackingService;

/** The R8-merged SDK copies, each one's own computation run once on input the test builds. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCopiesTest {

    @Test
    public void parcelCreatorReadsBackEventParamsAndUserProperty() {
        Bundle params = new Bundle();
        params.putLong("value", 3L);
        // Both objects go into one parcel back to back. Reading them back in write order from
        // position 0 checks that each CREATOR reads exactly the bytes its writer wrote, because a
        // short or long first read would shift every field of the second.
        Parcel parcel = Parcel.obtain();
        new EventParams("purchase", new BundleParams(params), "app", 1234L).writeToParcel(parcel, 0);
        // The float 1.5f given here is not expected back: floatValue is asserted null below, while
        // the long, string and double values round-trip.
        new UserProperty(1, "plan", 42L, 7L, 1.5f, "gold", "auto", 2.5).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        EventParams event = (EventParams) EventParams.CREATOR.createFromParcel(parcel);
        UserProperty property = (UserProperty) UserProperty.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("purchase", event.name);
        assertEquals("app", event.origin);
        assertEquals(1234L, event.timestamp);
        // The params come back wrapped, so the value is reached through params.bundle.
        assertEquals(3L, event.params.bundle.getLong("value"));
        assertEquals(1, property.version);
        assertEquals("plan", property.name);
        assertEquals(42L, property.timestamp);
        assertEquals(Long.valueOf(7L), property.longValue);
        assertNull(property.floatValue); // field 5 is never written
        assertEquals("gold", property.stringValue);
        assertEquals("auto", property.origin);
        assertEquals(Double.valueOf(2.5), property.doubleValue);
    }

    @Test
    public void extractorSeekMapFlacSeekAndEngagementRule() {
        ExtractorSeekMap seeker = new ExtractorSeekMap();
        seeker.payload = new FlacStreamMetadata.SeekTable(new long[] {0, 4410, 8820}, new long[] {0, 900, 1800});
        // getPosition reports a pending seek as -(target + 2), which keeps targets apart from -1.
        // Here the target 4410 is taken from the table's first array, and the second call shows
        // the pending seek is used up after one read.
        seeker.seekToTimeUs(5000);
        assertEquals(-(4410 + 2), seeker.getPosition(null)); // the pending seek point, once
        assertEquals(-1L, seeker.getPosition(null));

        TrackingService service = new TrackingService();
        service.screenService.screenName = "Main";
        boolean[] timerRan = new boolean[1];
        ExtractorSeekMap tracker = new ExtractorSeekMap();
        tracker.payload = new TrackerComponent(service);
        tracker.formatSource = new EngagementTimer(() -> timerRan[0] = true);
        // The forced call must log an _e event with _et = 1500 - startTimeMs 0 = 1500 and _sn
        // taken from the screen service, then move lastEngagementTimeMs from 1000 to 1500. The
        // unforced call before it must log nothing and leave 1000 in place.
        tracker.lastEngagementTimeMs = 1000;
        tracker.startTimeMs = 0;
        assertFalse(tracker.recordEngagement(1500, false, false)); // 500 ms: not sent
        assertTrue(service.eventService.logged.isEmpty());
        assertEquals(1000, tracker.lastEngagementTimeMs);
        assertTrue(tracker.recordEngagement(1500, true, false)); // forced
        Bundle sent = service.eventService.logged.get(0);
        assertEquals("_e", sent.getString("_n"));
        assertEquals(1500L, sent.getLong("_et"));
        assertEquals("Main", sent.getString("_sn"));
        assertEquals(1500, tracker.lastEngagementTimeMs);
        // Idling the main looper an hour of virtual time ahead runs anything posted with a delay
        // up to that. The EngagementTimer's runnable has to be among those.
        ShadowLooper.idleMainLooper(3600000, TimeUnit.MILLISECONDS);
        assertTrue(timerRan[0]);
    }

    @Test
    public void subtitleDecoderBuildsCueFromPgsDisplaySet() {
        // The segments go in order palette, object, presentation, end of display set (0x80 with an
        // empty body). The decoder must turn them into one cue.
        byte[] data = concat(
                // palette: id, version, entry 1 = Y 255, Cr 128, Cb 128, alpha 255 (opaque white)
                segment(0x14, 0, 0, 1, 255, 128, 128, 255),
                // object: id, version, first-fragment flag, length 4+3, 4x2, RLE run of 8 in colour 1
                segment(0x15, 0, 1, 0, 0x80, 0, 0, 7, 0, 4, 0, 2, 0, 0x88, 1),
                // presentation: screen 8x4, 11 skipped bytes, bitmap at (2, 1)
                segment(0x16, 0, 8, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 1),
                segment(0x80));
        SubtitleDecoder decoder = new SubtitleDecoder();
        try {
            // The object's data length 7 is 4 bytes of size (width 4, height 2) plus 3 RLE bytes.
            // The run of 8 fills all 4 x 2 pixels with palette entry 1, so even the last pixel (3,
            // 1) is opaque white.
            List<Cue> cues = ((SubtitleResult) decoder.decode(data, data.length, false)).cues;
            assertEquals(1, cues.size());
            Cue cue = cues.get(0);
            Bitmap bitmap = cue.bitmap;
            assertEquals(4, bitmap.getWidth());
            assertEquals(2, bitmap.getHeight());
            assertEquals(0xFFFFFFFF, bitmap.getPixel(3, 1));
            // Positions are relative to the 8 x 4 screen: x 2/8 = 0.25, y 1/4 = 0.25, width 4/8 =
            // 0.5, height 2/4 = 0.5.
            assertEquals(0.25f, cue.position, 0f);
            assertEquals(0.25f, cue.line, 0f);
            assertEquals(0.5f, cue.size, 0f);
            assertEquals(0.5f, cue.bitmapHeight, 0f);
        } finally {
            decoder.release();
        }
    }

    @Test
    public void appSettingsCaptionsVarIntsAndLongList() throws IOException {
        // The captions descriptor's length 13 is its service-count byte plus 2 services of 6 bytes
        // each. 0xC2 keeps 2 in its low five bits.
        byte[] descriptors = bytes(
                0x0A, 4, 'u', 'n', 'd', 0, // another descriptor, skipped
                0x86, 13, 0xC2, // captions, 2 services
                'e', 'n', 'g', 0x85, 0x40, 0, // digital, service 5, easy reader
                's', 'p', 'a', 0x00, 0, 0); // analog
        // In the first service, 0x85 has the top bit set, so it is digital (cea-708) with service
        // number 5 in the low six bits. 0x40 is the easy-reader flag that becomes the
        // initialisation byte {1}. In the second service, 0x00 has the top bit clear, so it is
        // cea-608 on channel 1.
        List<Format> formats = new AppSettings((Object) null, 0).parseCaptionTracks(new TsPayloadReader.EsInfo(27, null, null, descriptors));
        assertEquals(2, formats.size());
        assertEquals("application/cea-708", formats.get(0).sampleMimeType);
        assertEquals("en", formats.get(0).language); // Format normalises the code
        assertEquals(5, formats.get(0).accessibilityChannel);
        assertArrayEquals(new byte[] {1}, formats.get(0).initializationData.get(0));
        assertEquals("application/cea-608", formats.get(1).sampleMimeType);
        assertEquals(1, formats.get(1).accessibilityChannel);

        ByteArrayInputStream in = new ByteArrayInputStream(bytes(0x81, 0x40, 0x02));
        DefaultExtractorInput input = new DefaultExtractorInput((b, o, l) -> {
            int n = in.read(b, o, l);
            return n < 0 ? C.RESULT_END_OF_INPUT : n;
        }, 0, 3);
        AppSettings reader = new AppSettings(8);
        // Each value carries its length in its leading bits. 0x81 starts with 1, so it is one
        // byte, value 1. 0x40 starts with 01, so it is two bytes, and (0x40 & 0x3F) << 8 | 0x02
        // gives 2.
        assertEquals(1L, reader.readVarInt(input));
        assertEquals(2L, reader.readVarInt(input));
        assertEquals(3, reader.mode); // bytes read

        AppSettings list = new AppSettings(0);
        // 40 adds check that the list keeps every value in order as it grows, so the last one is
        // 39 * 10 = 390 and index 40 is out of range.
        for (int i = 0; i < 40; i++) {
            list.add(i * 10L);
        }
        assertEquals(40, list.mode);
        assertEquals(390L, list.getLong(39));
        try {
            list.getLong(40);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void taskDispatcherParsesRegisterResponse() throws IOException {
        TaskDispatcher rpc = new TaskDispatcher(new messaging.RpcClient(), 0);
        Bundle ok = new Bundle();
        ok.putString("registration_id", "tok-1");
        assertEquals("tok-1", rpc.awaitResult(done(ok)));
        Bundle reset = new Bundle();
        reset.putString("error", "RST");
        Bundle other = new Bundle();
        other.putString("error", "TOO_MANY_REGISTRATIONS");
        // Each case is an error bundle, or none at all, paired with the IOException message
        // expected. The "RST" code is mapped to another name, any other error text is passed
        // through, and a null result is reported as SERVICE_NOT_AVAILABLE.
        Object[][] cases = {{reset, "INSTANCE_ID_RESET"}, {other, "TOO_MANY_REGISTRATIONS"}, {null, "SERVICE_NOT_AVAILABLE"}};
        for (Object[] c : cases) {
            try {
                rpc.awaitResult(done(c[0]));
                fail();
            } catch (IOException e) {
                assertEquals(c[1], e.getMessage());
            }
        }
    }

    @Test
    public void analyticsTaskStoresDefaultEventParams() throws IOException {
        AppMeasurement measurement = new AppMeasurement();
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication(), new AppContext(), measurement);
        measurement.database = db;
        Bundle defaults = new Bundle();
        defaults.putInt("level", 3);
        defaults.putString("tier", "gold");
        // After this entry is dropped, 2 parameters are left to store, which is the count read
        // back below.
        defaults.putIntArray("skip", new int[] {1}); // no param value type: dropped
        new AnalyticsTask(new MeasurementWrapper(measurement), "app.one", defaults, 2).run();
        try (Cursor c = db.writable().rawQuery("SELECT parameters FROM default_event_params WHERE app_id = ?", new String[] {"app.one"})) {
            assertTrue(c.moveToFirst());
            // The stored blob is read as a leading long, which is skipped, then an int count, then
            // key and value strings. The int 3 is expected as the text "3".
            DataInputStream proto = new DataInputStream(new ByteArrayInputStream(c.getBlob(0)));
            proto.readLong();
            assertEquals(2, proto.readInt());
            // The pairs go into a set because a Bundle gives no fixed key order.
            HashSet<String> params = new HashSet<>();
            params.add(proto.readUTF() + "=" + proto.readUTF());
            params.add(proto.readUTF() + "=" + proto.readUTF());
            assertEquals(new HashSet<>(Arrays.asList("level=3", "tier=gold")), params);
        }
        db.close();
    }

    @Test
    public void hlsPlaylistsBuiltAndCopied() {
        Uri v0 = Uri.parse("https://h.example/v0.m3u8");
        Uri v1 = Uri.parse("https://h.example/v1.m3u8");
        Uri audio = Uri.parse("https://h.example/a.m3u8");
        Uri subs = Uri.parse("https://h.example/s.m3u8");
        MasterPlaylist master = new MasterPlaylist("https://h.example/", Collections.emptyList(),
                Arrays.asList(new Variant(v0, null), new Variant(v1, null)),
                Collections.singletonList(new PlaylistVariant(v1, null, "video")),
                Collections.singletonList(new PlaylistVariant(audio, null, "aud")),
                Collections.singletonList(new PlaylistVariant(subs, null, "sub")),
                Collections.emptyList(), null, null, false, Collections.emptyMap(), Collections.emptyList());
        // v1 is both a variant and the video rendition but appears once, so duplicate URLs are
        // dropped and first-seen order is kept.
        assertEquals(Arrays.asList(v0, v1, audio, subs), master.allUrls);
        // Stream key (0, 1) picks variant v1 and (1, 0) picks the audio rendition. No key names
        // the subtitle group, so the copy keeps no subtitles.
        MasterPlaylist copy = (MasterPlaylist) master.copy(Arrays.asList(new StreamKey(0, 1), new StreamKey(1, 0)));
        assertEquals(Arrays.asList(v1, audio), copy.allUrls);
        assertTrue(copy.subtitles.isEmpty());

        HlsMediaPlaylist media = new HlsMediaPlaylist(1, "https://h.example/v1.m3u8", Collections.emptyList(),
                -10_000_000L, false, 0, true, 5, 0, 0, 10_000_000L, 2_000_000L, false, false, true, null,
                Arrays.asList(new Segment("s0.ts", 10_000_000L, 0), new Segment("s1.ts", 4_000_000L, 10_000_000L)),
                Collections.singletonList(new PartSegment("s2.0.ts", 2_000_000L, 14_000_000L)),
                null, Collections.emptyMap());
        // s0 covers 0 to 10 s and s1 covers 10 to 14 s. The trailing part covers 14 to 16 s, so
        // the duration runs to 16 s.
        assertEquals(16_000_000L, media.durationUs); // the last part ends the playlist
        // The negative start offset of -10 s is taken from that 16 s end: 16 - 10 = 6 s.
        assertEquals(6_000_000L, media.startOffsetUs); // counted back from the end
        assertFalse(media.hasPreciseStart);
        // A copy with no stream keys hands back the same instance rather than a new playlist.
        assertSame(media, media.copy(Collections.emptyList()));
    }

    @Test
    public void accessibilityExpandAndCollapseMatchThePlatform() {
        assertEquals(AccessibilityNodeInfo.ACTION_EXPAND, AccessibilityActionWrapper.ACTION_EXPAND.getId());
        assertEquals(AccessibilityNodeInfo.ACTION_COLLAPSE, AccessibilityActionWrapper.ACTION_COLLAPSE.getId());
    }

    private static tasks.TaskState done(Object result) {
        // The result is set before awaitResult sees the state, so each call only parses the given
        // bundle or null.
        tasks.TaskState state = new tasks.TaskState();
        state.setResult(result);
        return state;
    }

    /** A PGS segment: type, 16-bit length, body. */
    private static byte[] segment(int type, int... body) {
        byte[] out = new byte[3 + body.length];
        out[0] = (byte) type;
        // The length is written big-endian in bytes 1 and 2. The presentation body of 20 values,
        // for example, gives 0x00, 0x14.
        out[1] = (byte) (body.length >> 8);
        out[2] = (byte) body.length;
        for (int i = 0; i < body.length; i++) {
            out[3 + i] = (byte) body[i];
        }
        return out;
    }

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // Each int is cut to its low 8 bits, so values such as 0xC2 or 255 fit in a Java byte,
            // where they are negative.
            out[i] = (byte) values[i];
        }
        return out;
    }

    private static byte[] concat(byte[]... parts) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // The parts are joined in argument order, which is the order the decoder meets the
        // segments.
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
