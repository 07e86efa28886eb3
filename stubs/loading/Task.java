// Stand-in for ExoPlayer's R8-renamed com.google.android.exoplayer2.upstream.ParsingLoadable.Parser: the served interface under this name.
package loading;

import com.google.android.exoplayer2.upstream.ParsingLoadable;

public interface Task<T> extends ParsingLoadable.Parser<T> {
}
