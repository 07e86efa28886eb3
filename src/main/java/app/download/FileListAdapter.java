/*
 * Backs a RecyclerView list of DownloadTask rows whose look depends on viewMode, editMode and
 * filterType. onBindViewHolder first resets each recycled DownloadViewHolder. It then fills the
 * holder through one of three layouts chosen by viewMode and attaches click, touch and action
 * listeners that capture the item and often its position. Last it applies the category filter,
 * which can only hide rows. A row is hidden by setting it GONE with layout height 0, and a shown
 * row gets its height back from the shared DeviceHelper. The ItemMoveListener callbacks change the
 * items list in place and notify the adapter.
 */
package app.download;

import app.actions.DownloadList;
import app.actions.ResultHolder;
import app.device.DeviceHelper;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public final class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveListener {
   public final Context context;
   /**
    * Holds the caller's list itself, not a copy, so removals and swaps made here change the list
    * the caller passed in.
    */
   public ArrayList<DownloadTask> items;
   public ResultHolder callback;
   /**
    * May be null; onItemMoved touches its activity's player view only when it is set.
    */
   public DownloadList player;
   public boolean editMode;
   /**
    * Category filter applied at the end of each bind. The constructor's default value shows every
    * row, two other fixed values each select a group of categories, and any other value must equal
    * the item's category exactly.
    */
   public String filterType;
   public boolean selectionEnabled;
   /**
    * Picks the bind layout: 0 shows the download layout, 1 shows the save layout for status-4
    * items only, and any other value shows the save layout for every item.
    */
   public int viewMode;

   public FileListAdapter(Context context, ArrayList<DownloadTask> firstlist) {
      super();
      this.context = context;
      this.items = firstlist;
      this.filterType = "\uc804\uccb4";
      // Starts in view mode 1, so a new adapter shows only items whose status is 4 until viewMode
      // is changed.
      this.viewMode = 1;
   }

   @Override
   public void onItemSelected(int position) {
      // The item leaves the list before notifyItemRemoved runs, as RecyclerView expects the data
      // to change before it is notified.
      this.items.remove(position);
      notifyItemRemoved(position);
   }

   @Override
   public void onItemMoved(int fromPosition, int toPosition) {
      // Swapped before notifying, so the rebinds requested below read the items at their new
      // slots.
      Collections.swap(this.items, fromPosition, toPosition);
      notifyItemMoved(fromPosition, toPosition);
      // notifyItemMoved alone does not rebind; these two calls make onBindViewHolder run again for
      // both rows, which refreshes attempts and the listeners that captured positions.
      notifyItemChanged(fromPosition);
      notifyItemChanged(toPosition);
      // After the swap, the item at fromPosition is the one that used to be at toPosition.
      // Whichever of the two has the cancelled flag gets its new index written to the player view.
      // Example: moving 2 to 3 when the item at 3 is cancelled sets the play index to 2. If both
      // are cancelled, only fromPosition is used.
      if (((DownloadTask)this.items.get(fromPosition)).cancelled) {
         DownloadList downloadList = this.player;
         if (downloadList != null) {
            downloadList.activity.getPlayerView().setM_playIdx(fromPosition);
         }
      } else if (((DownloadTask)this.items.get(toPosition)).cancelled) {
         DownloadList downloadList = this.player;
         if (downloadList != null) {
            downloadList.activity.getPlayerView().setM_playIdx(toPosition);
         }
      }
   }

   @Override
   public int getItemCount() {
      // Counts every item, including rows that the bind later hides by status or filter; hidden
      // rows still take up adapter positions.
      return this.items.size();
   }

   @Override
   public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      // The cast holds because onCreateViewHolder creates only DownloadViewHolder instances.
      DownloadViewHolder downloadViewHolder = (DownloadViewHolder)holder;
      DownloadTask item = (DownloadTask)this.items.get(position);
      // Writes the bound adapter position onto the item itself on every bind.
      item.attempts = position;
      // 8 is View.GONE and 0 is View.VISIBLE. These views are reset because a recycled holder
      // keeps whatever the previous item set, and only some branches show them again.
      downloadViewHolder.downloadIcon.setVisibility(8);
      downloadViewHolder.dummyView.setVisibility(8);
      if (!this.editMode) {
         downloadViewHolder.orderIcon.setVisibility(8);
      } else {
         downloadViewHolder.orderIcon.setVisibility(0);
      }

      // The drag listener is attached in every mode; only the icon's visibility depends on
      // editMode.
      downloadViewHolder.orderIcon.setOnTouchListener(new DragTouchListener(this, downloadViewHolder, 0));
      // a malformed image URL aborts the binding
      try {
         new URL(item.imageUrl);
      } catch (MalformedURLException e) {
         throw rethrow(e);
      }
      String fileIdx = item.fileIdx;
      // Cleared first so a recycled holder does not keep the previous item's picture when this
      // item has no cached file.
      downloadViewHolder.thumbnail.setImageDrawable(null);
      // The thumbnail is a file named by fileIdx inside the view's cache directory; when it is
      // missing, the image stays empty.
      if (new File(downloadViewHolder.thumbnail.getM_cachedir(), fileIdx).exists()) {
         downloadViewHolder.thumbnail.setImage(new File(downloadViewHolder.thumbnail.getM_cachedir(), fileIdx).getPath());
      }

      if (item.adult.equals("Y")) {
         downloadViewHolder.adultIcon.setVisibility(0);
      } else {
         downloadViewHolder.adultIcon.setVisibility(8);
      }

      // The row's own listener is built with 0, while the save-view button's listener gets the
      // bound position.
      downloadViewHolder.itemView.setOnClickListener(new ItemClickListener((RecyclerView.Adapter)this, (Object)item, 0));
      downloadViewHolder.saveViewButton.setOnClickListener(new ItemClickListener(this, item, position));
      if (this.viewMode == 0) {
         downloadViewHolder.downloadLayout.setVisibility(0);
         downloadViewHolder.saveLayout.setVisibility(8);
         if (item.organization.equals("Y")) {
            downloadViewHolder.downloadPlayButton.setVisibility(8);
            // The dummy copies the play button's visibility, so the two are always shown or hidden
            // together.
            downloadViewHolder.downloadButtonDummy.setVisibility(downloadViewHolder.downloadPlayButton.getVisibility());
         } else {
            downloadViewHolder.downloadPlayButton.setVisibility(0);
            downloadViewHolder.downloadButtonDummy.setVisibility(downloadViewHolder.downloadPlayButton.getVisibility());
         }

         int itemDownloadState = item.status;
         // Status 3 picks one progress drawable and text colour and shows the stop button in place
         // of the download button; every other status uses the second pair and shows the download
         // button.
         if (itemDownloadState == 3) {
            downloadViewHolder.downloadProgress.setProgressDrawable(ContextCompat.getDrawable(this.context, 2131231075));
            downloadViewHolder.downloadInfo.setTextColor(this.context.getColor(2131100103));
            downloadViewHolder.downloadButton.setVisibility(8);
            downloadViewHolder.stopButton.setVisibility(0);
         } else {
            downloadViewHolder.downloadProgress.setProgressDrawable(ContextCompat.getDrawable(this.context, 2131231076));
            downloadViewHolder.downloadInfo.setTextColor(this.context.getColor(2131100303));
            downloadViewHolder.stopButton.setVisibility(8);
            downloadViewHolder.downloadButton.setVisibility(0);
         }

         downloadViewHolder.downloadTitle.setText(item.fileName);
         String downloadStatus;
         // Statuses 0, 1 and any unlisted value share one fixed message, 2 and 3 show sizes, and 4
         // to 6 each have their own fixed message.
         switch (item.status) {
            case 0:
            case 1:
            default:
               downloadStatus = "\ub2e4\uc6b4\ub85c\ub4dc \uc77c\uc2dc\uc815\uc9c0\ub428";
               break;
            case 2:
            case 3:
               // DeviceHelper.instance is created on first use and reused afterwards; the same
               // lazy check is repeated before each use in this method.
               DeviceHelper helper = DeviceHelper.instance;
               if (helper == null) {
                  helper = new DeviceHelper();
                  DeviceHelper.instance = helper;
               }
               String minString = helper.formatSize(item.downloadedSize);
               helper = DeviceHelper.instance;
               if (helper == null) {
                  helper = new DeviceHelper();
                  DeviceHelper.instance = helper;
               }
               // The percentage uses long integer division, which truncates. Example: 512 of 2048
               // bytes gives 512*100/2048 = 25, so the text ends in (25%), and 1999 of 2000 gives
               // 99. A total of 0 yields 0 so there is no division by zero.
               downloadStatus = minString + " / " + helper.formatSize(item.totalSize) + " (" + (item.totalSize == 0L ? 0L : item.downloadedSize * 100 / item.totalSize) + "%)";
               break;
            case 4:
               downloadStatus = "\ub2e4\uc6b4\ub85c\ub4dc \uc644\ub8cc";
               break;
            case 5:
               downloadStatus = "\ub2e4\uc6b4\ub85c\ub4dc \uc2e4\ud328";
               break;
            case 6:
               downloadStatus = "\ub2e4\uc6b4\ub85c\ub4dc \uae30\uac04\ub9cc\ub8cc";
         }

         downloadViewHolder.downloadInfo.setText(downloadStatus);
         // Same formula as the status text, cast to int for the progress bar.
         downloadViewHolder.downloadProgress.setProgress(item.totalSize == 0L ? 0 : (int)(item.downloadedSize * 100 / item.totalSize));
         // The download button gets action code 0 and the stop button gets 1; the play handler
         // receives the bound position.
         downloadViewHolder.downloadButton.setOnClickListener(new ItemActionListener(this, item, downloadViewHolder, 0));
         downloadViewHolder.stopButton.setOnClickListener(new ItemActionListener(this, item, downloadViewHolder, 1));
         downloadViewHolder.downloadPlayButton.setOnClickListener(new ItemClickHandler(this, item, position, 0));
         // Runs after the status-3 choice above and overrides it, so status 6 shows only the dummy
         // spacer.
         if (item.status == 6) {
            downloadViewHolder.stopButton.setVisibility(8);
            downloadViewHolder.downloadButton.setVisibility(8);
            downloadViewHolder.dummyView.setVisibility(0);
         }

         // In this mode, status-4 rows are collapsed. A visible row must get its height back
         // because a recycled holder may still have height 0.
         if (item.status == 4) {
            downloadViewHolder.itemView.setVisibility(8);
            downloadViewHolder.itemView.getLayoutParams().height = 0;
         } else {
            downloadViewHolder.itemView.setVisibility(0);
            DeviceHelper helper = DeviceHelper.instance;
            if (helper == null) {
               helper = new DeviceHelper();
               DeviceHelper.instance = helper;
            }
            downloadViewHolder.itemView.getLayoutParams().height = helper.getDp100Px();
         }
      } else {
         // Mode 1 is the reverse of mode 0: only status-4 rows stay visible.
         if (this.viewMode == 1) {
            downloadViewHolder.downloadLayout.setVisibility(8);
            downloadViewHolder.saveLayout.setVisibility(0);
            downloadViewHolder.saveTitle.setText(item.fileName);
            downloadViewHolder.saveInfo.setText(item.getStatusText());
            // Organization Y shows the view button in place of the play button.
            if (item.organization.equals("Y")) {
               downloadViewHolder.savePlayButton.setVisibility(8);
               downloadViewHolder.saveViewButton.setVisibility(0);
            } else {
               downloadViewHolder.savePlayButton.setVisibility(0);
               downloadViewHolder.saveViewButton.setVisibility(8);
            }

            // The icon and colours are set on every bind because the other-mode branch can leave
            // different ones on a recycled holder.
            downloadViewHolder.savePlayButton.setImageResource(2131230863);
            downloadViewHolder.saveTitle.setTextColor(this.context.getColor(2131099681));
            downloadViewHolder.saveInfo.setTextColor(this.context.getColor(2131099681));
            downloadViewHolder.savePlayButton.setOnClickListener(new ItemClickHandler(this, item, position, 1));
            if (item.status != 4) {
               downloadViewHolder.itemView.setVisibility(8);
               downloadViewHolder.itemView.getLayoutParams().height = 0;
            } else {
               downloadViewHolder.itemView.setVisibility(0);
               DeviceHelper helper = DeviceHelper.instance;
               if (helper == null) {
                  helper = new DeviceHelper();
                  DeviceHelper.instance = helper;
               }
               downloadViewHolder.itemView.getLayoutParams().height = helper.getDp100Px();
            }
         } else {
            // Any other viewMode shows every item and always offers play, whatever the
            // organization flag.
            downloadViewHolder.downloadIcon.setVisibility(0);
            downloadViewHolder.itemView.setVisibility(0);
            DeviceHelper helper = DeviceHelper.instance;
            if (helper == null) {
               helper = new DeviceHelper();
               DeviceHelper.instance = helper;
            }
            downloadViewHolder.itemView.getLayoutParams().height = helper.getDp100Px();
            downloadViewHolder.savePlayButton.setVisibility(0);
            downloadViewHolder.saveViewButton.setVisibility(8);
            downloadViewHolder.downloadLayout.setVisibility(8);
            downloadViewHolder.saveLayout.setVisibility(0);
            downloadViewHolder.saveTitle.setText(item.fileName);
            downloadViewHolder.saveInfo.setText(item.getStatusText());
            // An item with nothing downloaded and a nonzero expiry state gets the alternate
            // colour, a fixed message in place of its status text, and a different play icon.
            // Otherwise the colour follows the cancelled flag.
            if (item.downloadedSize <= 0L && item.getExpiryState() != 0) {
               downloadViewHolder.saveTitle.setTextColor(this.context.getColor(2131100303));
               downloadViewHolder.saveInfo.setTextColor(this.context.getColor(2131100303));
               downloadViewHolder.saveInfo.setText("\uc774\uc6a9\uae30\uac04 \ub9cc\ub8cc");
               downloadViewHolder.savePlayButton.setImageResource(2131230864);
            } else {
               if (item.cancelled) {
                  downloadViewHolder.saveTitle.setTextColor(this.context.getColor(2131100103));
                  downloadViewHolder.saveInfo.setTextColor(this.context.getColor(2131100103));
               } else {
                  downloadViewHolder.saveTitle.setTextColor(this.context.getColor(2131099681));
                  downloadViewHolder.saveInfo.setTextColor(this.context.getColor(2131099681));
               }

               downloadViewHolder.savePlayButton.setImageResource(2131230863);
            }

            // This icon depends only on whether any bytes have been downloaded.
            if (item.downloadedSize > 0L) {
               downloadViewHolder.downloadIcon.setImageResource(2131230993);
            } else {
               downloadViewHolder.downloadIcon.setImageResource(2131230994);
            }

            downloadViewHolder.savePlayButton.setOnClickListener(new ItemClickHandler(item, this, position, 2));
         }
      }

      if (item.ready) {
         downloadViewHolder.itemView.setBackgroundResource(2131230849);
      } else {
         downloadViewHolder.itemView.setBackgroundResource(2131230848);
      }

      // The filter runs after the layout branches and can only hide a row; it never shows one the
      // branches hid. A null filterType matches neither fixed value nor the default, so the last
      // branch hides every row.
      if (Objects.equals(this.filterType, "\uae30\ud0c0")) {
         if (!item.category.equals("\uc131\uc778")) {
            downloadViewHolder.itemView.setVisibility(8);
            downloadViewHolder.itemView.getLayoutParams().height = 0;
         }
      } else if (Objects.equals(this.filterType, "\ub9cc\ud654/\ub3c4\uc11c")) {
         // A row is kept only when its category equals one of two fixed values.
         if (!item.category.equals("\ub9cc\ud654") && !item.category.equals("\ub3c4\uc11c")) {
            downloadViewHolder.itemView.setVisibility(8);
            downloadViewHolder.itemView.getLayoutParams().height = 0;
         }
      } else if (!Objects.equals(this.filterType, "\uc804\uccb4") && !item.category.equals(this.filterType)) {
         downloadViewHolder.itemView.setVisibility(8);
         downloadViewHolder.itemView.getLayoutParams().height = 0;
      }
   }

   @Override
   @NonNull
   public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      // There is one view type, so viewType is ignored.
      return new DownloadViewHolder(parent);
   }

   // rethrows a checked exception without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // T is inferred as RuntimeException at the call site and the cast is erased at run time, so
      // the original checked exception is thrown unchanged. The return type only lets callers
      // write throw rethrow(e), so the compiler treats that branch as ending.
      throw (T) thrown;
   }
}
