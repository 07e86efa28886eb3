package comic;

import androidx.recyclerview.widget.RecyclerView;

import com.dalroza.aosdown.Util.QImageButton;

/**
 * Small UI-thread job picked by kind: 5 redraws every row of a list adapter, 8 puts a button
 * back to its normal image after a press.
 */
public final class AdapterTask implements Runnable {

    public final Object target;

    public final int kind;

    public AdapterTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // A target of the wrong type for its kind throws ClassCastException; any other kind does
        // nothing.
        switch (this.kind) {
            case 5:
                ((RecyclerView.Adapter<?>) this.target).notifyDataSetChanged();
                return;
            case 8: {
                QImageButton button = (QImageButton) this.target;
                button.setImageResource(button.getM_img_normal());
                return;
            }
            default:
                return;
        }
    }
}
