/*
 * Immutable HLS master playlist. The constructor builds an ordered, duplicate-free list of every
 * URL across variants and renditions and wraps each given collection as a read-only view. copy
 * narrows the playlist to the chosen StreamKeys: it keeps variants, audios and subtitles by group
 * index 0, 1 and 2 and drops videos and closed captions. EMPTY is a shared instance with no
 * content.
 */
package media.playlist;

import com.google.android.exoplayer2.Format;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.google.android.exoplayer2.offline.StreamKey;

/** Represents an HLS master playlist. */
public class MasterPlaylist extends Playlist {

    /**
     * Its sessionKeys is null rather than empty, because a null argument is passed straight
     * through.
     */
    public static final MasterPlaylist EMPTY =
            new MasterPlaylist(
                    "",
                    Collections.emptyList(),
                    Collections.emptyList(),
                    Collections.emptyList(),
                    Collections.emptyList(),
                    Collections.emptyList(),
                    Collections.emptyList(),
                    null,
                    Collections.emptyList(),
                    false,
                    Collections.emptyMap(),
                    Collections.emptyList());

    public final List allUrls;
    public final List variants;
    public final List videos;
    public final List audios;
    public final List subtitles;
    public final List closedCaptions;
    public final Format format;
    public final List sessionKeys;
    public final Map headers;
    public final List tags2;

    public MasterPlaylist(
            String baseUri,
            List tags,
            List variants,
            List videos,
            List audios,
            List subtitles,
            List closedCaptions,
            Format muxedAudioFormat,
            List sessionKeys,
            boolean hasIndependentSegments,
            Map variableDefinitions,
            List muxedCaptionFormats) {
        super(baseUri, tags, hasIndependentSegments);
        // URLs are gathered in a fixed order, variants first, then videos, audios, subtitles and
        // closed captions, keeping only the first occurrence of each; contains makes this
        // quadratic in the URL count.
        ArrayList urls = new ArrayList();
        for (int i = 0; i < variants.size(); i++) {
            // Variants are read through the Variant type, the other groups through
            // PlaylistVariant.
            Uri url = ((Variant) variants.get(i)).url;
            if (!urls.contains(url)) {
                urls.add(url);
            }
        }
        addUrls(videos, urls);
        addUrls(audios, urls);
        addUrls(subtitles, urls);
        addUrls(closedCaptions, urls);
        // unmodifiableList and unmodifiableMap wrap rather than copy, so changes the caller makes
        // to the passed collections still show through these fields.
        this.allUrls = Collections.unmodifiableList(urls);
        this.variants = Collections.unmodifiableList(variants);
        this.videos = Collections.unmodifiableList(videos);
        this.audios = Collections.unmodifiableList(audios);
        this.subtitles = Collections.unmodifiableList(subtitles);
        this.closedCaptions = Collections.unmodifiableList(closedCaptions);
        this.format = muxedAudioFormat;
        // A null sessionKeys stays null, so readers must check for it.
        this.sessionKeys = sessionKeys != null ? Collections.unmodifiableList(sessionKeys) : null;
        this.headers = Collections.unmodifiableMap(variableDefinitions);
        this.tags2 = Collections.unmodifiableList(muxedCaptionFormats);
    }

    public static void addUrls(List captions, ArrayList urls) {
        for (int i = 0; i < captions.size(); i++) {
            Uri url = ((PlaylistVariant) captions.get(i)).url;
            if (!urls.contains(url)) {
                urls.add(url);
            }
        }
    }

    /** Keeps the items whose index is referenced by a track of the given group. */
    public static ArrayList selectByType(List list, int trigType, List tracks) {
        // Keeps list order and adds each item at most once, because the inner loop breaks on the
        // first match: with keys (0,2), (1,0) and (0,0), group 0 selects items 0 and 2.
        ArrayList selected = new ArrayList(tracks.size());
        for (int i = 0; i < list.size(); i++) {
            Object item = list.get(i);
            for (int j = 0; j < tracks.size(); j++) {
                StreamKey streamKey = (StreamKey) tracks.get(j);
                if (streamKey.groupIndex == trigType && streamKey.streamIndex == i) {
                    selected.add(item);
                    break;
                }
            }
        }
        return selected;
    }

    @Override
    public final Object copy(List tracks) {
        // Group indices 0, 1 and 2 must match those the StreamKeys were built with; keys for any
        // other group are ignored.
        List variants = selectByType(this.variants, 0, tracks);
        List audios = selectByType(this.audios, 1, tracks);
        List subtitles = selectByType(this.subtitles, 2, tracks);
        return new MasterPlaylist(
                this.baseUri,
                this.tags,
                variants,
                Collections.emptyList(),
                audios,
                subtitles,
                Collections.emptyList(),
                this.format,
                this.sessionKeys,
                this.hasIndependentSegments,
                this.headers,
                this.tags2);
    }
}
