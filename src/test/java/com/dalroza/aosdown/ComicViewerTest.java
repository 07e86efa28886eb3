/*
 * Robolectric tests that drive the comic viewer end to end: each builds a zip or tar in the shared
 * download folder, opens it from the saved list and acts on the viewer's controls. `openSaved`
 * sets up the MediaStore row, list.json and the activity on first use only, so later calls within
 * a test reuse the same activity and saved-list entry. Extraction runs off the main thread, so
 * `extract`, `viewer` and `waitFor` poll with short sleeps while idling the main looper.
 * Assertions read view visibility, label text, adapter items and drawable resource ids straight
 * from the activity.
 */
package com.dalroza.aosdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.comicview.ComicPagerAdapter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import standin.MediaStoreProvider;

/** The comic viewer, from a saved archive's row in the saved list (iv_save_view) through its controls. */
@RunWith(RobolectricTestRunner.class)
public class ComicViewerTest {
    /**
     * Eight bytes written as the content of every file entry in the built archives; directory
     * entries get no content.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10};
    /**
     * Set by the first `openSaved` call in a test and reused after that, so only one activity is
     * launched per test.
     */
    private MainActivity a;

    /** A fresh process (the app's singletons empty), one storage root, the stand-in media provider. */
    @Before
    public void setUp() throws IOException {
        // Clearing these singletons before each test makes every test start as a fresh process
        // instead of inheriting the previous test's device, list, storage and settings state.
        app.device.DeviceHelper.instance = null;
        app.actions.DownloadList.instance = null;
        app.storage.AppStorage.instance = null;
        app.measurement.tasks.AppSettings.instance = null;
        // External storage and the public directory point at the same temp folder, so files
        // written through `saved()` sit where the MediaStore row's Download/FileDepot relative
        // path says they are.
        java.nio.file.Path sdcard = RuntimeEnvironment.getTempDirectory().create("sdcard");
        ShadowEnvironment.setExternalStorageDirectory(sdcard);
        ShadowEnvironment.setExternalStoragePublicDirectory(sdcard);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
    }

    /**
     * Returns a file in Download/FileDepot under external storage, creating the folder if needed;
     * the file itself is not created.
     */
    private static File saved(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "Download/FileDepot");
        dir.mkdirs();
        return new File(dir, name);
    }

    /**
     * Writes a zip at `saved(name)` with the entries in the given order, which is not sorted, so
     * tests can check that the app sorts them itself.
     */
    private static void zip(String name, String... entries) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(saved(name)))) {
            for (String e : entries) {
                out.putNextEntry(new ZipEntry(e));
                // Names ending in "/" become directory entries with no data, which lets a test
                // produce an empty folder after extraction.
                if (!e.endsWith("/")) out.write(PNG);
                out.closeEntry();
            }
        }
    }

    private void idle() {
        // Runs main looper tasks due within the next 50 ms, enough for posted UI updates after a
        // click.
        ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * On first use: the saved archive's MediaStore row and its list.json entry (org "Y"), the app
     * started and the saved list shown. Then presses the row's view button.
     */
    private void openSaved(String fileName) throws IOException {
        // Everything in this block runs only on the first call; later calls just press the view
        // button again, so a test that switches archives must change the existing in-memory list
        // entry itself.
        if (a == null) {
            android.content.ContentValues row = new android.content.ContentValues();
            row.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            row.put(MediaStore.MediaColumns.RELATIVE_PATH, "Download/FileDepot");
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, row);
            File data = RuntimeEnvironment.getApplication().getFileStreamPath("Download");
            data.mkdirs();
            // One list.json entry for the archive, with an expiry date far in the future; the
            // assertions below depend on this entry being listed with a view button.
            java.nio.file.Files.write(new File(data, "list.json").toPath(), ("[{\"imgurl\":\"https://img.example/t.jpg\",\"userid\":\"u1\","
                    + "\"boardidx\":\"9\",\"size\":\"1\",\"file_name\":\"" + fileName + "\",\"fileidx\":\"1\",\"buyid\":\"b1\","
                    + "\"adult\":\"N\",\"expiredate\":\"29991231235959\",\"duration\":\"0\",\"w\":\"\",\"h\":\"\",\"cate\":\"comic\","
                    + "\"cate2\":\"etc\",\"org\":\"Y\"}]").getBytes(StandardCharsets.UTF_8));
            a = AppHost.launch(true).get();
            // Advances the main looper by 2.1 seconds so work the activity posts with delays up to
            // that long has run before the saved-list button is pressed.
            ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
            a.findViewById(R.id.btn_savelist).performClick();
            idle();
        }
        RecyclerView rv = a.findViewById(R.id.rv);
        // A RecyclerView creates no children until it is measured and laid out, so without this
        // `findViewHolderForAdapterPosition(0)` would return null.
        layout(rv);
        View view = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_save_view);
        // Checks that the button is actually showing on the row, not just present in it, before
        // clicking.
        assertTrue(view.isShown());
        view.performClick();
    }

    /**
     * Measures and lays out the view at exactly 480 by 800 pixels so its children exist and have
     * bounds.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    /** Taps the row titled text in a comic list panel. */
    private void tapRow(int listId, String text) {
        RecyclerView rv = a.findViewById(listId);
        layout(rv);
        // Only rows laid out within the 800-pixel height are children, so a title further down the
        // list would not be found.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (text.equals(((TextView) row.findViewById(R.id.tv_comic_list_item)).getText().toString())) {
                row.performClick();
                idle();
                return;
            }
        }
        // Reached when no laid-out row has the given title; failing here gives a clear message
        // instead of a null pointer later.
        throw new AssertionError("no row " + text);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private int vis(int id) {
        return a.findViewById(id).getVisibility();
    }

    private File root(String name) {
        return new File(a.getFileStreamPath("Download"), name);
    }

    /** Waits for the extraction thread, running the main looper one task at a time; true if "NN%" was seen on the overlay. */
    private boolean extract() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        boolean sawProgress = false;
        // Stops when progress has been seen, the comic list is visible and the loading overlay is
        // gone, or after 500 rounds; the sleeps alone cap the wait at about 5 seconds.
        for (int i = 0; i < 500 && !(sawProgress && vis(R.id.lo_comic_list) == View.VISIBLE && vis(R.id.lo_comic_loading) == View.GONE); i++) {
            // While the extraction thread has posted nothing, sleep briefly rather than spin,
            // giving it time to post the next progress update.
            if (main.isIdle()) {
                Thread.sleep(10);
            } else {
                // Tasks run one at a time so each intermediate progress text can be sampled before
                // the next task overwrites it; idling the whole looper would skip straight to the
                // final state.
                main.runOneTask();
                // Progress counts only while the loading overlay is visible and its middle label
                // matches digits followed by a percent sign, such as "42%".
                sawProgress |= vis(R.id.lo_comic_loading) == View.VISIBLE && text(R.id.tv_loading_title_middle).matches("\\d+%");
            }
        }
        // Flushes anything still due after the loop ends, such as the list adapter update that
        // follows the last progress step.
        idle();
        return sawProgress;
    }

    @Test
    public void zipExtractsWithProgressThenListsChaptersAndOpensDirectlyOnceExtracted() throws Exception {
        // The directory entry "ch1/" and the unsorted pages check that folders are made and listed
        // by name whatever the archive order is.
        zip("book.zip", "ch1/", "ch1/b.png", "ch1/a.png", "ch2/x.png");
        openSaved("book.zip");
        assertTrue(extract());
        assertEquals("100%", text(R.id.tv_loading_title_middle));
        assertTrue(new File(root("book.zip"), "ch1/a.png").exists());
        assertEquals("book.zip", text(R.id.tv_comic_list_title));
        ComicPagerAdapter folders = a.comicListAdapter;
        // The list shows extracted folder paths under the app's Download data folder, in name
        // order.
        assertEquals(Arrays.asList(root("book.zip") + "/ch1", root("book.zip") + "/ch2"), folders.items);

        a.findViewById(R.id.btn_comic_list_close).performClick();
        assertEquals(View.GONE, vis(R.id.lo_comic_list));
        // The second open finds the extracted folder already in place, so the list shows at once
        // with no loading overlay and no extraction.
        openSaved("book.zip");
        assertEquals(View.VISIBLE, vis(R.id.lo_comic_list));
        assertEquals(View.GONE, vis(R.id.lo_comic_loading));
    }

    @Test
    public void chapterPagesShowInNameOrderWithLabelAndTitle() throws Exception {
        // notes.txt is not an image and is expected to be left out of the pages, and the zip order
        // c, a, b must come out as a, b, c.
        zip("book.zip", "ch1/c.png", "ch1/a.png", "ch1/notes.txt", "ch1/b.png", "ch2/x.png");
        openSaved("book.zip");
        extract();
        tapRow(R.id.rv_comic_list, "ch1");
        tapRow(R.id.rv_comic_list, "a.png");
        assertEquals(View.VISIBLE, vis(R.id.lo_comic));
        assertEquals(View.GONE, vis(R.id.lo_comic_list));
        String dir = root("book.zip") + "/ch1/";
        assertEquals(Arrays.asList(dir + "a.png", dir + "b.png", dir + "c.png"), a.comicViewAdapter.items);
        assertEquals("ch1", text(R.id.tv_comic_title));
        // The page label is the 1-based index over the page count: index 0 of 3 shows "1 / 3", and
        // after moving to index 2 it shows "3 / 3".
        assertEquals("1 / 3", text(R.id.tv_comic_page));
        a.getComicViewPager().setCurrentItem(2, false);
        idle();
        assertEquals("3 / 3", text(R.id.tv_comic_page));
    }

    /** Opens chapter ch1 of book.zip (pages a, b, c; ch2 holds one page; more entries) on a.png, chapters known. */
    private void viewer(String... more) throws Exception {
        // Written out of order on purpose; ch1 has three pages and ch2 has one, which the paging
        // and chapter-prompt tests rely on.
        String[] entries = {"ch1/c.png", "ch1/a.png", "ch1/b.png", "ch2/x.png"};
        java.util.List<String> all = new java.util.ArrayList<>(Arrays.asList(entries));
        all.addAll(Arrays.asList(more));
        zip("book.zip", all.toArray(new String[0]));
        openSaved("book.zip");
        extract();
        tapRow(R.id.rv_comic_list, "ch1");
        tapRow(R.id.rv_comic_list, "a.png");
        // Polls up to 200 times at 10 ms for the folder list to fill, because the next and
        // previous chapter prompts use it; it goes on without asserting if the list stays empty.
        for (int i = 0; i < 200 && a.comicFolderList.isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    private int icon(int id) {
        // The Robolectric shadow reports which drawable resource the icon was inflated from,
        // letting tests tell the button states apart.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Turns to page n as a swipe does (smooth scroll, settling to the idle state). */
    private void page(int n) {
        // Smooth scrolling goes through the same scroll callbacks as a real swipe, which the
        // chapter prompts and the continue file depend on.
        a.getComicViewPager().setCurrentItem(n, true);
        settle();
    }

    /** A short swipe that stays on the page (how a one-page chapter is paged). */
    private void bounce() {
        // A fake drag of 20 pixels is too short to change pages, so the pager settles back on the
        // same page, as a swipe does at either end of a one-page chapter.
        a.getComicViewPager().beginFakeDrag();
        a.getComicViewPager().fakeDragBy(-20);
        a.getComicViewPager().endFakeDrag();
        settle();
    }

    private void settle() {
        // Thirty 16 ms frames, 480 ms of looper time in all, long enough for the smooth scroll or
        // drag to settle.
        for (int i = 0; i < 30; i++) ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private File continueFile() {
        // The continue file for the archive, kept in a _FileDepotContinue folder beside the
        // extracted folders.
        return new File(a.getFileStreamPath("Download"), "_FileDepotContinue/book.zip");
    }

    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 300 times at 10 ms, about 3 seconds, idling the main looper each round so
        // background results posted to it get delivered.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void doublePageButtonPairsImagesAndBackKeepingTheImage() throws Exception {
        viewer();
        // Index 2 is the last page of ch1's three; doubling should keep that image in view.
        page(2);
        a.findViewById(R.id.btn_comic_div).performClick();
        idle();
        assertTrue(a.pageDoubled);
        assertEquals(2, a.comicViewAdapter.getItemCount());
        // Three pages pair into two items, (a, b) and (c); page index 2 is in pair 1, and undoing
        // the pairing maps back to index 2.
        assertEquals(1, a.getComicViewPager().getCurrentItem());
        assertEquals(0x7f080185, icon(R.id.ib_comic_div));
        a.findViewById(R.id.btn_comic_div).performClick();
        idle();
        assertFalse(a.pageDoubled);
        assertEquals(3, a.comicViewAdapter.getItemCount());
        assertEquals(2, a.getComicViewPager().getCurrentItem());
        assertEquals(0x7f080184, icon(R.id.ib_comic_div));
    }

    @Test
    public void doublePageAfterBrowsingAnotherFolderKeepsTheOpenChaptersImage() throws Exception {
        viewer();
        page(2);
        // Reaching the last page shows the next-chapter prompt, which is dismissed before the
        // folder button is used.
        a.findViewById(R.id.btn_comic_alert_cancel).performClick();
        a.findViewById(R.id.btn_comic_folder).performClick();
        idle();
        // ". ." is the row that goes up one folder; entering ch2 without opening a page must not
        // change the chapter being viewed.
        tapRow(R.id.rv_comic_list, ". .");
        tapRow(R.id.rv_comic_list, "ch2");
        a.findViewById(R.id.btn_comic_list_close).performClick();
        a.findViewById(R.id.btn_comic_div).performClick();
        idle();
        assertTrue(a.pageDoubled);
        assertEquals("ch1", text(R.id.tv_comic_title));
        assertEquals(2, a.comicViewAdapter.getItemCount());
        assertEquals(1, a.getComicViewPager().getCurrentItem());
    }

    @Test
    public void mirrorButtonFlipsThePagerAndBack() throws Exception {
        viewer();
        a.findViewById(R.id.btn_comic_conv).performClick();
        idle();
        // A horizontal scale of -1 mirrors the pager; clicking again sets it back to 1.
        assertEquals(-1f, a.getComicViewPager().getScaleX(), 0f);
        assertEquals(0x7f080182, icon(R.id.ib_comic_conv));
        a.findViewById(R.id.btn_comic_conv).performClick();
        idle();
        assertEquals(1f, a.getComicViewPager().getScaleX(), 0f);
        assertEquals(0x7f080183, icon(R.id.ib_comic_conv));
    }

    @Test
    public void autoButtonCyclesIntervalsAndTurnsPages() throws Exception {
        viewer();
        View auto = a.findViewById(R.id.btn_comic_auto);
        auto.performClick();
        idle();
        assertEquals(0x7f08017f, icon(R.id.ib_comic_auto));
        // Wall-clock time is used because the auto timer must actually elapse; `waitFor`'s sleeps
        // allow roughly 3 seconds for it.
        long start = System.currentTimeMillis();
        waitFor(() -> a.getComicViewPager().getCurrentItem() == 1);
        // The first interval must be at least about 3 seconds, allowing 100 ms of slack.
        assertTrue(System.currentTimeMillis() - start >= 2900);
        // Each further click moves to the next of four icon states; the fourth click checks the
        // cycle ends on a different icon from the first.
        auto.performClick();
        idle();
        assertEquals(0x7f080180, icon(R.id.ib_comic_auto));
        auto.performClick();
        idle();
        assertEquals(0x7f08017e, icon(R.id.ib_comic_auto));
        auto.performClick();
        idle();
        assertEquals(0x7f080181, icon(R.id.ib_comic_auto));
        assertEquals(0, a.backPressedTime);
    }

    @Test
    public void folderAndFileListsBrowseAndOpenPages() throws Exception {
        // The extra "empty/" entry extracts as a folder with no pages, used below to check the
        // empty-folder toast.
        viewer("empty/");
        a.findViewById(R.id.btn_comic_file).performClick();
        assertEquals(View.VISIBLE, vis(R.id.lo_comic_file_list));
        assertEquals(View.GONE, vis(R.id.lo_comic_list));
        // Tapping a file row jumps the pager to that page, index 2 for c.png, and closes the file
        // list.
        tapRow(R.id.rv_comic_file_list, "c.png");
        assertEquals(2, a.getComicViewPager().getCurrentItem());
        assertEquals(View.GONE, vis(R.id.lo_comic_file_list));
        a.findViewById(R.id.btn_comic_folder).performClick();
        idle();
        assertEquals(View.VISIBLE, vis(R.id.lo_comic_list));
        tapRow(R.id.rv_comic_list, ". .");
        assertEquals("book.zip", text(R.id.tv_comic_list_title));
        tapRow(R.id.rv_comic_list, "empty");
        // Tapping an empty folder shows a toast and stays on the current folder instead of opening
        // it.
        assertEquals("빈폴더 입니다.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("book.zip", text(R.id.tv_comic_list_title));
        tapRow(R.id.rv_comic_list, "ch2");
        assertEquals("ch2", text(R.id.tv_comic_list_title));
        a.findViewById(R.id.btn_comic_file).performClick();
        a.findViewById(R.id.btn_comic_file_close).performClick();
        assertEquals(View.GONE, vis(R.id.lo_comic_file_list));
    }

    @Test
    public void pagingSavesTheContinueFileAndReopeningOffersToContinueOrStartOver() throws Exception {
        viewer();
        page(1);
        // The continue file is written after paging, possibly off the main thread, so the test
        // waits for it before reading it.
        waitFor(() -> continueFile().exists());
        // The file holds a JSON array; its first object records the chapter folder, the page
        // index, and the double-page and mirror flags.
        org.json.JSONObject saved = new org.json.JSONArray(kotlin.io.FilesKt.readText(continueFile(), kotlin.text.Charsets.UTF_8)).getJSONObject(0);
        assertEquals(root("book.zip") + "/ch1", saved.getString("path"));
        assertEquals(1, saved.getInt("page"));
        assertFalse(saved.getBoolean("divide"));
        assertFalse(saved.getBoolean("revert"));

        a.findViewById(R.id.btn_comic_close).performClick();
        idle();
        // Reopening the same archive now finds the continue file, so it shows the continue prompt
        // with the file name on the first line instead of the list.
        openSaved("book.zip");
        idle();
        assertTrue(a.findViewById(R.id.includedViewerMessage).isShown());
        assertEquals("book.zip\n이어서 보시겠습니까?", text(R.id.tv_comic_alert_msg));
        a.findViewById(R.id.btn_comic_alert_continue).performClick();
        idle();
        assertEquals(View.VISIBLE, vis(R.id.lo_comic));
        // Continuing restores the saved chapter and page index 1.
        assertEquals(1, a.getComicViewPager().getCurrentItem());
        assertEquals("ch1", text(R.id.tv_comic_title));

        openSaved("book.zip");
        idle();
        // Declining the prompt hides it and shows the folder list at the archive's root.
        a.findViewById(R.id.btn_comic_alert_cancel_continue).performClick();
        idle();
        assertEquals(View.GONE, vis(R.id.includedViewerMessage));
        assertEquals(View.VISIBLE, vis(R.id.lo_comic_list));
        assertEquals("book.zip", text(R.id.tv_comic_list_title));
    }

    @Test
    public void lastPageOffersTheNextChapterAndCancelStays() throws Exception {
        viewer();
        // Moving to ch1's last page, index 2, brings up the move-to-next-chapter prompt.
        page(2);
        assertTrue(a.findViewById(R.id.includedViewerMessage).isShown());
        assertEquals("다음 폴더로 이동하시겠습니까?", text(R.id.tv_comic_alert_msg));
        a.findViewById(R.id.btn_comic_alert_pre_next).performClick();
        idle();
        assertEquals("ch2", text(R.id.tv_comic_title));
        assertEquals("1 / 1", text(R.id.tv_comic_page));
        // ch2 has one page, so only a drag that bounces back can page it; on the last chapter that
        // shows the move-to-previous-chapter prompt.
        bounce();
        assertEquals(View.VISIBLE, vis(R.id.includedViewerMessage));
        assertEquals("이전 폴더로 이동하시겠습니까?", text(R.id.tv_comic_alert_msg));
        // Cancelling hides the prompt and keeps ch2 open.
        a.findViewById(R.id.btn_comic_alert_cancel).performClick();
        assertEquals(View.GONE, vis(R.id.includedViewerMessage));
        assertEquals("ch2", text(R.id.tv_comic_title));
    }

    @Test
    public void previousPromptOnAOnePageLastChapterGoesBack() throws Exception {
        viewer();
        page(2);
        a.findViewById(R.id.btn_comic_alert_pre_next).performClick();
        idle();
        bounce();
        assertEquals("이전 폴더로 이동하시겠습니까?", text(R.id.tv_comic_alert_msg));
        // Confirming the previous prompt goes back to ch1 and opens it at its first page.
        a.findViewById(R.id.btn_comic_alert_pre_next).performClick();
        idle();
        assertEquals("ch1", text(R.id.tv_comic_title));
        assertEquals("1 / 3", text(R.id.tv_comic_page));
    }

    @Test
    public void longPressOnTheListIconDeletesTheExtractedComic() throws Exception {
        viewer();
        page(1);
        // Waiting for the continue file first shows that the long press removes it as well as the
        // extracted folder.
        waitFor(() -> continueFile().exists());
        a.findViewById(R.id.btn_comic_folder).performClick();
        idle();
        // A long press on the list icon deletes the extracted archive folder and its continue
        // file, then closes the viewer and list.
        a.findViewById(R.id.iv_comic_list_icon).performLongClick();
        assertFalse(root("book.zip").exists());
        assertFalse(continueFile().exists());
        assertEquals(View.GONE, vis(R.id.lo_comic));
        assertEquals(View.GONE, vis(R.id.lo_comic_list));
        assertEquals("데이터가 삭제되었습니다.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closeButtonAndBackKeyLeaveTheViewer() throws Exception {
        viewer();
        a.findViewById(R.id.btn_comic_close).performClick();
        idle();
        assertEquals(View.GONE, vis(R.id.lo_comic));
        a.findViewById(R.id.btn_comic_folder).performClick();
        idle();
        // Tapping a page row in the list opens the viewer on it again after it was closed.
        tapRow(R.id.rv_comic_list, "b.png");
        assertEquals(View.VISIBLE, vis(R.id.lo_comic));
        a.findViewById(R.id.btn_comic_file).performClick();
        // With the file list open, back closes just that list; a second back press then leaves the
        // viewer.
        a.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(View.GONE, vis(R.id.lo_comic_file_list));
        assertEquals(View.VISIBLE, vis(R.id.lo_comic));
        a.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertEquals(View.GONE, vis(R.id.lo_comic));
    }

    @Test
    public void tarExtractsAndAZipFailingMidwayLeavesNoHalfFolder() throws Exception {
        // Builds a ustar tar by hand: each entry is a 512-byte header, then its data padded to a
        // 512-byte block.
        try (FileOutputStream out = new FileOutputStream(saved("book.tar"))) {
            for (String e : new String[]{"ch1/", "ch1/b.png", "ch1/a.png"}) {
                byte[] h = new byte[512];
                int size = e.endsWith("/") ? 0 : PNG.length;
                System.arraycopy(e.getBytes(), 0, h, 0, e.length());
                // The size field at offset 124 is 11 octal digits; for the 8-byte page this writes
                // "00000000010".
                System.arraycopy(String.format("%011o", size).getBytes(), 0, h, 124, 11);
                // The type flag at offset 156 is '5' for a directory and '0' for a regular file.
                h[156] = (byte) (size == 0 ? '5' : '0');
                // The "ustar" magic at offset 257 marks the header as ustar format.
                System.arraycopy("ustar".getBytes(), 0, h, 257, 5);
                out.write(h);
                // Files get one zero-padded 512-byte block holding the page bytes, and directories
                // get no data blocks.
                out.write(Arrays.copyOf(PNG, size == 0 ? 0 : 512));
            }
            // Two zero-filled 512-byte blocks mark the end of the archive.
            out.write(new byte[1024]);
        }
        openSaved("book.tar");
        assertTrue(extract());
        assertEquals(Arrays.asList(root("book.tar") + "/ch1"), a.comicListAdapter.items);
        assertTrue(new File(root("book.tar"), "ch1/b.png").exists());

        zip("bad.zip", "ch1/a.png", "ch1/b.png");
        byte[] bytes = java.nio.file.Files.readAllBytes(saved("bad.zip").toPath());
        // Searching from index 4 skips the first local file header at the start and finds the
        // second one; overwriting its first byte breaks the zip after the first entry, so
        // extraction fails midway.
        bytes[new String(bytes, "ISO-8859-1").indexOf("PK\3\4", 4)] = 'X';
        java.nio.file.Files.write(saved("bad.zip").toPath(), bytes);
        // `openSaved` writes list.json only on the first call, so the existing in-memory saved
        // entry is renamed to point the view button at the broken zip.
        a.itemList.get(0).fileName = "bad.zip";
        openSaved("bad.zip");
        // Extraction failure shows a toast; the test then checks that the partly extracted folder
        // was removed and the loading overlay hidden.
        waitFor(() -> "압축 해제에 실패했습니다.".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertFalse(root("bad.zip").exists());
        assertEquals(View.GONE, vis(R.id.lo_comic_loading));
    }
}
