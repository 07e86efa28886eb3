// Stand-in for ExoPlayer's R8-renamed com.google.android.exoplayer2.text.Subtitle: extends the served interface.
package app.text;

import com.google.android.exoplayer2.text.Subtitle;

public interface SubtitleOutput extends Subtitle {
}
