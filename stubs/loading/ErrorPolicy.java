// Stand-in for ExoPlayer's R8-renamed com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy: the served class under this name.
package loading;

import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;

public class ErrorPolicy extends DefaultLoadErrorHandlingPolicy {
}
