/*
 * Layout-change listener whose behaviour is chosen by kind. For any kind other than 0 the target
 * is a SearchView. On each layout pass it re-sizes and re-positions the search field's suggestion
 * drop-down so that it lines up with the edit frame, padding included.
 */
package ui.layout;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.ViewUtils;

import com.google.android.material.bottomappbar.BottomAppBar;


public final class LayoutChangeHandler implements View.OnLayoutChangeListener {
    public final int kind;
    public final Object target;

    public LayoutChangeHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(
            View view, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (this.kind) {
            case 0:
                ((BottomAppBar.Behavior) this.target).getClass();
                throw null;
            default:
                // Aligns the suggestion drop-down with the search field.
                SearchView searchView = (SearchView) this.target;
                View searchEditFrame = searchView.findViewById(androidx.appcompat.R.id.search_edit_frame);
                // Runs only once the edit frame is wider than one pixel, so a pass before real
                // measurement changes nothing.
                if (searchEditFrame.getWidth() > 1) {
                    Resources resources = searchView.getContext().getResources();
                    int defaultPadding = searchView.findViewById(androidx.appcompat.R.id.search_plate).getPaddingLeft();
                    int extraSpace = 0;
                    Rect dropDownBackgroundPadding = new Rect();
                    boolean isLayoutRtl = ViewUtils.isLayoutRtl(searchView);
                    int widthExtra = 0;
                    // When the view is iconified by default, the sum of two dimension resources
                    // both shifts the drop-down left and widens it by the same amount.
                    if (searchView.isIconfiedByDefault()) {
                        int dimensionPixelSize =
                                resources.getDimensionPixelSize(2131165225);
                        extraSpace =
                                resources.getDimensionPixelSize(2131165226) + dimensionPixelSize;
                        widthExtra = extraSpace;
                    }
                    AutoCompleteTextView autoCompleteTextView = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
                    // getPadding fills the rect with the background's own padding, which is offset
                    // so that the popup's visible edge, not its padded edge, lines up.
                    autoCompleteTextView
                            .getDropDownBackground()
                            .getPadding(dropDownBackgroundPadding);
                    // In RTL only the background's left padding is undone; in LTR, with plate
                    // padding 16, background left padding 8 and no extra space, the offset is 16 -
                    // 8 = 8.
                    autoCompleteTextView.setDropDownHorizontalOffset(
                            isLayoutRtl
                                    ? -dropDownBackgroundPadding.left
                                    : defaultPadding
                                    - (dropDownBackgroundPadding.left + extraSpace));
                    // The width adds back both background paddings and the extra space and removes
                    // the plate padding: frame 600, paddings 8 and 8, plate padding 16 and extra 0
                    // give 600.
                    autoCompleteTextView.setDropDownWidth(
                            ((searchEditFrame.getWidth()
                                    + dropDownBackgroundPadding.left
                                    + dropDownBackgroundPadding.right)
                                    + widthExtra)
                                    - defaultPadding);
                    return;
                }
                return;
        }
    }
}
