/*
 * Serves two unrelated RecyclerView lists from one class, chosen by kind at construction. Kind 0
 * shows a growable list of category labels tied to MainActivity and highlights the one equal to a
 * stored selection string. Kind 1 shows fixed rows of a title, an optional summary and an optional
 * icon for a StyledPlayerControlView. The untyped fields change meaning with kind, so the count,
 * id, bind and create methods each switch on kind and cast them to match. Those methods must agree
 * on the kind so that each bound holder has the type that was created.
 */
package app.actions;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.download.ItemClickListener;
import app.download.ItemMoveListener;

import com.dalroza.aosdown.MainActivity;

import com.google.android.exoplayer2.ui.StyledPlayerControlView;

import options.ItemViewHolder;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.ArrayList;

public final class MultiModeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveListener {
    
    /**
     * The constructors set only 0 for the category list or 1 for the row list, and any value other
     * than 0 takes the kind 1 branch.
     */
    public final int kind;
    public Object owner;
    /**
     * Under kind 0, labels holds the activity used for colors and entries holds the label list;
     * under kind 1, labels holds the row titles and entries a same-length array of summaries.
     */
    public final Object labels;
    public final Object entries;

    /**
     * Under kind 0 this is the label string drawn highlighted; under kind 1 it is the per-row icon
     * array, indexed like labels.
     */
    public Serializable icons;

    public MultiModeAdapter(MainActivity activity) {
        this.kind = 0;
        this.labels = activity;
        // Starts empty, so getItemCount reports 0 until labels are added to this list.
        this.entries = new ArrayList<CharSequence>();
        this.icons = "전체";
    }

    public MultiModeAdapter(StyledPlayerControlView host, String[] labels, Drawable[] icons) {
        this.kind = 1;
        this.owner = host;
        this.labels = labels;
        // Every summary starts null, which binding turns into a hidden summary view until that
        // slot is filled.
        this.entries = new String[labels.length];
        // The icons array needs at least labels.length elements, since binding indexes it by the
        // same position.
        this.icons = icons;
    }

    @Override
    public void onItemSelected(int i) {
    }

    @Override
    public void onItemMoved(int i, int i2) {
    }

    @Override
    public final int getItemCount() {
        switch (this.kind) {
            case 0:
                return ((ArrayList) this.entries).size();
            default:
                return ((String[]) this.labels).length;
        }
    }

    @Override
    public long getItemId(int i) {
        switch (this.kind) {
            case 1:
                // The position itself is the id; the rows come from a fixed-length array.
                return (long) i;
            default:
                // Kind 0 keeps the base RecyclerView.Adapter behaviour, which returns
                // RecyclerView.NO_ID.
                return super.getItemId(i);
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        switch (this.kind) {
            case 0:
                CategoryViewHolder holder = (CategoryViewHolder) viewHolder;
                CharSequence text = (CharSequence) ((ArrayList) this.entries).get(i);
                holder.titleView.setText(text);
                // Comparison uses equals, so a row is highlighted only when its text equals the
                // selection string exactly.
                boolean isSelected = Intrinsics.areEqual(holder.titleView.getText(), (String) this.icons);
                TextView textView1 = holder.titleView;
                MainActivity activity = (MainActivity) this.labels;
                if (isSelected) {
                    textView1.setTextColor(activity.getColor(2131099698));
                } else {
                    textView1.setTextColor(activity.getColor(2131100327));
                }
                // A fresh listener is attached on every bind because holders are recycled across
                // positions.
                holder.itemView.setOnClickListener(new ItemClickListener(this, holder, 2));
                return;
            default:
                ItemViewHolder view = (ItemViewHolder) viewHolder;
                view.titleView.setText(((String[]) this.labels)[i]);
                String string = ((String[]) this.entries)[i];
                TextView tc = view.summaryView;
                // A null summary collapses the view with GONE so it takes no space; VISIBLE is set
                // back explicitly because a recycled holder may have been hidden by an earlier
                // bind.
                if (string == null) {
                    tc.setVisibility(View.GONE);
                } else {
                    tc.setVisibility(View.VISIBLE);
                    tc.setText(string);
                }
                Drawable drawable = ((Drawable[]) this.icons)[i];
                ImageView widget = view.iconView;
                // Same recycling rule for the icon: null hides it, otherwise it is made visible
                // again before the drawable is set.
                if (drawable == null) {
                    widget.setVisibility(View.GONE);
                } else {
                    widget.setVisibility(View.VISIBLE);
                    widget.setImageDrawable(drawable);
                }
                return;
        }
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(viewGroup, "parent");
                LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
                // Inflated with attachToRoot false because RecyclerView attaches the row itself;
                // the parent is still passed so its layout parameters apply.
                View inflate = inflater.inflate(2131558429, viewGroup, false);
                holder = new CategoryViewHolder(inflate);
                View findViewById = inflate.findViewById(2131362424);
                // Throws NullPointerException if the row lacks that view, so a holder is never
                // returned without its titleView.
                Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.tv_cate)");
                ((CategoryViewHolder) holder).titleView = (TextView) findViewById;
                break;
            default:
                StyledPlayerControlView host = (StyledPlayerControlView) this.owner;
                View view = LayoutInflater.from(host.getContext()).inflate(2131558454, viewGroup, false);
                holder = new ItemViewHolder(host, view);
                break;
        }
        return holder;
    }
}
