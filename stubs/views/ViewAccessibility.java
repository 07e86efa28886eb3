// Stand-in for androidx.core's R8-renamed ViewCompat.setImportantForAccessibility: delegates to it.
package views;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class ViewAccessibility {
    public static void setImportantForAccessibility(View view, int mode) {
        ViewCompat.setImportantForAccessibility(view, mode);
    }
}
