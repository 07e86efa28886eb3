// Stand-in for appcompat's R8-renamed androidx.appcompat.widget.ViewUtils: delegates to it.
package widget;

import android.view.View;

import androidx.appcompat.widget.ViewUtils;

public final class LayoutUtils {
    public static boolean isLayoutRtl(View view) {
        return ViewUtils.isLayoutRtl(view);
    }
}
