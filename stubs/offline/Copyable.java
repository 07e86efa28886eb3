// Stand-in for ExoPlayer's R8-renamed com.google.android.exoplayer2.offline.FilterableManifest: the served interface under this name.
package offline;

import com.google.android.exoplayer2.offline.FilterableManifest;

public interface Copyable<T> extends FilterableManifest<T> {
}
