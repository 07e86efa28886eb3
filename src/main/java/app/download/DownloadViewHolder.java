/*
 * Holds the child views of one download-list row so that adapters and the row listeners in this
 * package can bind a DownloadTask without repeated lookups. The public constructor inflates the
 * row layout and passes the inflated view to a private constructor. The private constructor calls
 * super and then resolves each child by resource id into a final field. The fields are assigned
 * once and never reassigned, so bind code and listeners can read them directly, as
 * ItemActionListener does when it switches downloadButton and stopButton.
 */
package app.download;

import androidx.recyclerview.widget.RecyclerView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalroza.aosdown.Util.QCashImageView;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadViewHolder extends RecyclerView.ViewHolder {
    /**
     * Every field is public and final and is set exactly once in the private constructor.
     * ItemActionListener hides downloadButton and shows stopButton, or the reverse, through this
     * holder.
     */
    public final ImageView adultIcon;
    public final LinearLayout downloadLayout;
    public final View dummyView;
    public final LinearLayout saveLayout;
    /**
     * The field's type is QCashImageView, so the view found for this id must be that class or a
     * subclass, or construction fails with a ClassCastException.
     */
    public final QCashImageView thumbnail;
    public final ImageView downloadButton;
    public final View downloadButtonDummy;
    public final ProgressBar downloadProgress;
    public final ImageView downloadPlayButton;
    public final TextView downloadTitle;
    public final ImageView downloadIcon;
    public final TextView downloadInfo;
    public final ImageView orderIcon;
    public final ImageView stopButton;
    public final ImageView savePlayButton;
    public final TextView saveTitle;
    public final ImageView saveViewButton;
    public final TextView saveInfo;

    public DownloadViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches rows itself. The parent only
        // supplies the context and the layout parameters.
        this(parent, LayoutInflater.from(parent.getContext()).inflate(2131558457, parent, false));
    }

    // Receives the inflated item layout so it can be used after the super call
    private DownloadViewHolder(ViewGroup parent, View view) {
        super(view);
        // This null check runs after inflation, so a null parent would already have failed in
        // LayoutInflater.from(parent.getContext()) in the public constructor.
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Each lookup is checked before its cast, so a missing id stops construction at once
        // instead of leaving a null field for bind code to hit later.
        View findViewById = view.findViewById(2131362131);
        Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.iv_item_selector)");
        ImageView selector = (ImageView) findViewById;
        View findViewById2 = view.findViewById(2131361947);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.civ_thumbnail)");
        this.thumbnail = (QCashImageView) findViewById2;
        View findViewById3 = view.findViewById(2131362159);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.id.lo_download)");
        this.downloadLayout = (LinearLayout) findViewById3;
        View findViewById4 = view.findViewById(2131362440);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "itemView.findViewById(R.id.tv_down_title)");
        this.downloadTitle = (TextView) findViewById4;
        View findViewById5 = view.findViewById(2131362439);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "itemView.findViewById(R.id.tv_down_info)");
        this.downloadInfo = (TextView) findViewById5;
        View findViewById6 = view.findViewById(2131362269);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "itemView.findViewById(R.id.pb_down_progress)");
        this.downloadProgress = (ProgressBar) findViewById6;
        View findViewById7 = view.findViewById(2131362126);
        Intrinsics.checkNotNullExpressionValue(findViewById7, "itemView.findViewById(R.id.iv_down)");
        this.downloadButton = (ImageView) findViewById7;
        View findViewById8 = view.findViewById(2131362127);
        Intrinsics.checkNotNullExpressionValue(findViewById8, "itemView.findViewById(R.id.iv_down_play)");
        this.downloadPlayButton = (ImageView) findViewById8;
        View findViewById9 = view.findViewById(2131362135);
        Intrinsics.checkNotNullExpressionValue(findViewById9, "itemView.findViewById(R.id.iv_stop)");
        this.stopButton = (ImageView) findViewById9;
        View findViewById10 = view.findViewById(2131362169);
        Intrinsics.checkNotNullExpressionValue(findViewById10, "itemView.findViewById(R.id.lo_save)");
        this.saveLayout = (LinearLayout) findViewById10;
        View findViewById11 = view.findViewById(2131362451);
        Intrinsics.checkNotNullExpressionValue(findViewById11, "itemView.findViewById(R.id.tv_save_title)");
        this.saveTitle = (TextView) findViewById11;
        View findViewById12 = view.findViewById(2131362450);
        Intrinsics.checkNotNullExpressionValue(findViewById12, "itemView.findViewById(R.id.tv_save_info)");
        this.saveInfo = (TextView) findViewById12;
        View findViewById13 = view.findViewById(2131362132);
        Intrinsics.checkNotNullExpressionValue(findViewById13, "itemView.findViewById(R.id.iv_save_play)");
        this.savePlayButton = (ImageView) findViewById13;
        View findViewById14 = view.findViewById(2131362133);
        Intrinsics.checkNotNullExpressionValue(findViewById14, "itemView.findViewById(R.id.iv_save_view)");
        this.saveViewButton = (ImageView) findViewById14;
        View findViewById15 = view.findViewById(2131362130);
        Intrinsics.checkNotNullExpressionValue(findViewById15, "itemView.findViewById(R.id.iv_item_order)");
        this.orderIcon = (ImageView) findViewById15;
        View findViewById16 = view.findViewById(2131362462);
        Intrinsics.checkNotNullExpressionValue(findViewById16, "itemView.findViewById(R.id.v_dummy)");
        // dummyView and downloadButtonDummy are kept as plain View because only View methods such
        // as setVisibility are needed on them.
        this.dummyView = findViewById16;
        View findViewById17 = view.findViewById(2131362461);
        Intrinsics.checkNotNullExpressionValue(findViewById17, "itemView.findViewById(R.id.v_down_btn_dummy)");
        this.downloadButtonDummy = findViewById17;
        View findViewById18 = view.findViewById(2131362128);
        Intrinsics.checkNotNullExpressionValue(findViewById18, "itemView.findViewById(R.id.iv_icon_adult)");
        this.adultIcon = (ImageView) findViewById18;
        View findViewById19 = view.findViewById(2131362129);
        Intrinsics.checkNotNullExpressionValue(findViewById19, "itemView.findViewById(R.id.iv_icon_download)");
        this.downloadIcon = (ImageView) findViewById19;
    }
}
