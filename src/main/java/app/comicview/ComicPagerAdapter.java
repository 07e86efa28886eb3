package app.comicview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalroza.aosdown.MainActivity;
import com.dalroza.aosdown.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.actions.DownloadList;
import app.actions.ViewUpdater;
import app.download.ItemMoveListener;
import comic.ComicFile;

/**
 * Adapter of the comic viewer, picked by mode: 0 = the ViewPager2 pages (one image a page, two
 * when activity.pageDoubled), 1 = the image-file list, 2 = the folder list (folders first, then
 * the folder's image files). A tap on a page toggles the viewer toolbar; a tap on a row opens
 * that folder or file through activity.openComicItem.
 */
public final class ComicPagerAdapter extends RecyclerView.Adapter<ComicPagerAdapter.ItemHolder> implements ItemMoveListener {

    public final MainActivity activity;

    public final int mode;

    /**
     * Paths in display order. In mode 0 with pageDoubled, page p shows items 2p and 2p+1.
     */
    public final ArrayList<String> items = new ArrayList<>();

    // In mode 2, the first folderCount items are folders (the ". ." entry among them).
    public int folderCount;

    public DownloadList callback;

    public ComicPagerAdapter(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    public void setCallback(DownloadList callback) {
        this.callback = callback;
    }

    public void clearItems() {
        this.items.clear();
        this.folderCount = 0;
        notifyDataSetChanged();
    }

    public void setItems(List<String> list) {
        this.items.clear();
        this.items.addAll(list);
        // A flat list has no folders, so every row is a file row.
        this.folderCount = 0;
        notifyDataSetChanged();
        // A new chapter may keep the pager on the same page index, which selects no page: the
        // label "n / total" is refreshed here for the new total.
        if (this.mode == 0 && this.callback != null) {
            // The pager index is 0-based and the label 1-based: index 0 is sent as "1".
            this.callback.dispatchEvent("S", String.valueOf(this.activity.getComicViewPager().getCurrentItem() + 1));
        }
    }

    public void setItems(List<String> folders, List<String> files) {
        this.items.clear();
        this.items.addAll(folders);
        this.items.addAll(files);
        // Folders are added first, so folderCount is also the index of the first file.
        this.folderCount = folders.size();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Two images share a page in 2-page mode, so an odd count leaves a last page with one.
        if (this.mode == 0 && this.activity.pageDoubled) {
            // 7 images give (7+1)/2 = 4 pages, and 8 images give 4 as well.
            return (this.items.size() + 1) / 2;
        }
        return this.items.size();
    }

    /**
     * Same count as getItemCount, so in 2-page mode it counts pages, not images.
     */
    public int getPageCount() {
        return getItemCount();
    }

    public int pageCount() {
        return getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Folder and file rows load their icons differently, so they are not recycled into each
        // other.
        if (this.mode == 2 && position < this.folderCount) {
            return 2;
        }
        return this.mode == 0 ? 0 : 1;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (this.mode == 0) {
            return new ItemHolder(inflater.inflate(R.layout.item_comic_page, parent, false));
        }
        return new ItemHolder(inflater.inflate(R.layout.item_comic_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        if (this.mode == 0) {
            // With pageDoubled, position 3 shows items 6 and 7.
            int first = this.activity.pageDoubled ? position * 2 : position;
            // The pager is mirrored by its scaleX; the images are mirrored back so only the
            // reading direction changes.
            float scaleX = this.activity.getComicViewPager().getScaleX() == -1.0f ? -1.0f : 1.0f;
            holder.pageView.setScaleX(scaleX);
            Glide.with(this.activity).load(new File(this.items.get(first))).into(holder.pageView);
            // On the last page of an odd count there is no second image, so the second view is
            // hidden.
            if (this.activity.pageDoubled && first + 1 < this.items.size()) {
                holder.pageView2.setVisibility(View.VISIBLE);
                holder.pageView2.setScaleX(scaleX);
                Glide.with(this.activity).load(new File(this.items.get(first + 1))).into(holder.pageView2);
            } else {
                // Clears what a recycled holder still shows or is loading in the second view
                // before hiding it.
                Glide.with(this.activity).clear(holder.pageView2);
                holder.pageView2.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(v -> this.activity.runOnUiThread(new ViewUpdater(this.activity, 3)));
            return;
        }
        String path = this.items.get(position);
        boolean isFolder = this.mode == 2 && position < this.folderCount;
        holder.titleView.setText(ComicFile.basename(path));
        // Folder rows keep the layout's icon; their own view type keeps a file image from being
        // recycled into them.
        if (!isFolder) {
            Glide.with(this.activity).load(new File(path)).into(holder.iconView);
        }
        holder.itemView.setOnClickListener(v -> this.activity.openComicItem(isFolder, path));
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Swaps only the two rows; the rows between them stay where they are.
        Collections.swap(this.items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemSelected(int position) {
        // Removes the row from the list only; nothing on disk changes.
        if (this.mode == 2 && position < this.folderCount) {
            // Keeps folderCount equal to the number of folders still at the front, so the rows
            // after them keep the file view type.
            this.folderCount--;
        }
        // An int argument makes this remove by index, not by value.
        this.items.remove(position);
        notifyItemRemoved(position);
    }

    public static final class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageView pageView;
        public final ImageView pageView2;
        public final TextView titleView;
        public final ImageView iconView;

        public ItemHolder(View view) {
            super(view);
            this.pageView = view.findViewById(R.id.iv_comic_page);
            this.pageView2 = view.findViewById(R.id.iv_comic_page2);
            this.titleView = view.findViewById(R.id.tv_comic_list_item);
            this.iconView = view.findViewById(R.id.iv_comic_list_item_icon);
        }
    }
}
