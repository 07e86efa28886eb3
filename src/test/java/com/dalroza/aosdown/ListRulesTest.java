/*
 * Checks what each tab of MainActivity's list shows, and how lists persist, reusing
 * ListScreenHost's process, server and row helpers. The tabs share the RecyclerView R.id.rv. The
 * download and saved tabs keep every item at its index and hide those that don't belong, while the
 * play tab shows the playlist. List state is kept as JSON arrays in list.json and playlist.json
 * under files/Download. Tests write those files before launch, or read them after a tab switch or
 * after leaving edit mode. Row buttons open the player, the comic viewer, a message panel or
 * another app by intent.
 */
package com.dalroza.aosdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import app.download.ItemTouchCallback;
import com.dalroza.aosdown.Player.QPlayerView;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The three lists: what each tab shows, list files, category filters, edit mode, play and open from a row. */
@RunWith(RobolectricTestRunner.class)
public class ListRulesTest extends ListScreenHost {
    /**
     * True when the row at position is visible; tabs and category filters hide rows instead of
     * removing them.
     */
    private boolean shown(int position) {
        return holder(R.id.rv, position).itemView.getVisibility() == View.VISIBLE;
    }

    /**
     * The fileidx values, in order, of a list file the app wrote under its data dir.
     */
    private List<String> idsIn(String file) throws Exception {
        JSONArray array = new JSONArray(new String(Files.readAllBytes(new File(AppHost.dataDir(), file).toPath()), StandardCharsets.UTF_8));
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) ids.add(array.getJSONObject(i).getString("fileidx"));
        return ids;
    }

    /**
     * Arrays must match in length and order, but only the expected keys are compared, so extra
     * keys the app adds pass. Each value is compared as its toString form, so a number 2000 and a
     * string "2000" match.
     */
    private static void assertSameFields(JSONArray expected, File file) throws Exception {
        JSONArray actual = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertEquals(expected.length(), actual.length());
        for (int i = 0; i < expected.length(); i++) {
            for (Iterator<String> keys = expected.getJSONObject(i).keys(); keys.hasNext(); ) {
                String key = keys.next();
                assertEquals(key, expected.getJSONObject(i).get(key).toString(), actual.getJSONObject(i).get(key).toString());
            }
        }
    }

    private QPlayerView player() {
        return act.getPlayerView();
    }

    private String playing() {
        // The fileIdx of the item at the player's current index in its play list.
        return player().getM_playList().get(player().getM_playIdx()).fileIdx;
    }

    @Test
    public void eachTabShowsItsItemsAndTheListFilesRoundTripEveryField() throws Exception {
        // prepare only: the saved file and both list files must exist before the activity starts
        // and reads them.
        prepare();
        savedFile("fA.mp4", bytes(2000));
        // a is fully on disk (cursize equals size, 2000). b has 500 of its 1000 bytes, so it
        // belongs in the download tab.
        JSONObject a = item("11", 2000, "영화").put("file_name", "fA.mp4").put("cursize", 2000).put("org", "N").put("hash", "")
                .put("currentplaytime", "4321");
        JSONObject b = item("12", 1000, "만화").put("adult", "Y").put("cursize", 500).put("org", "Y").put("hash", "ab99")
                .put("currentplaytime", "0");
        JSONArray list = new JSONArray().put(a).put(b);
        // The playlist copy of a differs only in currentplaytime, so the round trip must keep the
        // two files' values apart.
        JSONArray playlist = new JSONArray().put(new JSONObject(a.toString()).put("currentplaytime", "777"));
        File data = RuntimeEnvironment.getApplication().getFileStreamPath("Download");
        data.mkdirs();
        Files.write(new File(data, "list.json").toPath(), list.toString().getBytes(StandardCharsets.UTF_8));
        Files.write(new File(data, "playlist.json").toPath(), playlist.toString().getBytes(StandardCharsets.UTF_8));
        // Started without the media permissions, so the grant below answers the app's request.
        launch(false);
        // the app asked for the media permissions; the user grants them
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MEDIA);
        // 1000 is the request code this test answers; grant results of 0 are PERMISSION_GRANTED
        // for both permissions.
        act.onRequestPermissionsResult(1000, MEDIA, new int[] {0, 0});
        ShadowLooper.idleMainLooper();
        click(R.id.btn_downlist);
        // Download tab: a (finished) hidden, b (partial) shown. The saved tab is the reverse.
        assertFalse(shown(0));
        assertTrue(shown(1));
        click(R.id.btn_savelist);
        assertTrue(shown(0));
        assertFalse(shown(1));
        click(R.id.btn_playlist); // each tab saves the list it leaves
        // The play tab holds only the playlist's single entry, and both files still carry every
        // field they were written with.
        assertEquals(1, act.listAdapter.getItemCount());
        assertEquals("fA.mp4", ((TextView) row(0, R.id.tv_save_title)).getText().toString());
        assertSameFields(list, new File(data, "list.json"));
        assertSameFields(playlist, new File(data, "playlist.json"));
    }

    @Test
    public void categoryRowsAndTabsFilterTheListWithOneColourPair() throws Exception {
        start();
        network(NetworkCapabilities.TRANSPORT_CELLULAR); // downloads wait on the mobile-data dialog
        send(item("21", 10, "영화"), item("22", 10, "만화"), item("23", 10, "도서"), item("24", 10, "성인"), item("25", 10, "드라마"));
        click(R.id.btn_downlist);
        // Two colour resources read by id: the first is expected on the selected category, the
        // second on the others.
        int selected = act.getColor(0x7f060032), normal = act.getColor(0x7f0602a7);
        holder(R.id.rv_category, 6).itemView.performClick(); // "만화/도서"
        ShadowLooper.idleMainLooper();
        // Only 22 and 23 stay visible, the two items whose cate belongs to that row.
        assertEquals("[false, true, true, false, false]", String.valueOf(List.of(shown(0), shown(1), shown(2), shown(3), shown(4))));
        TextView comics = holder(R.id.rv_category, 6).itemView.findViewById(R.id.tv_cate);
        TextView all = holder(R.id.rv_category, 0).itemView.findViewById(R.id.tv_cate);
        assertEquals(selected, comics.getCurrentTextColor());
        assertEquals(normal, all.getCurrentTextColor());
        // The tab row above the list filters the same way and moves the selected colour onto
        // itself.
        click(R.id.tv_cate_movie);
        assertEquals("[true, false, false, false, false]", String.valueOf(List.of(shown(0), shown(1), shown(2), shown(3), shown(4))));
        assertEquals(selected, ((TextView) act.findViewById(R.id.tv_cate_movie)).getCurrentTextColor());
        assertEquals(normal, ((TextView) act.findViewById(R.id.tv_cate_all)).getCurrentTextColor());
        click(R.id.tv_cate_etc); // "기타" holds the adult category
        // Only 24 shows.
        assertEquals("[false, false, false, true, false]", String.valueOf(List.of(shown(0), shown(1), shown(2), shown(3), shown(4))));
    }

    @Test
    public void editModeSelectsReordersDeletesButKeepsThePlayingOneAndSavesOnLeaving() throws Exception {
        start();
        // Each item gets a saved file, so it appears in the saved tab, and a served thumbnail, so
        // the test can check that a delete removes the cached copy.
        for (String id : List.of("31", "32", "33")) {
            savedFile("f" + id + ".mp4", bytes(100));
            Files.write(new File(server.folder, "t" + id).toPath(), bytes(50));
        }
        send(item("31", 100, "영화"), item("32", 100, "영화"), item("33", 100, "영화"));
        File thumb32 = new File(act.getCacheDir(), "32");
        // Waits for the cached thumbnails before switching tabs; 32's is checked again after the
        // delete.
        waitFor(() -> thumb32.exists() && new File(act.getCacheDir(), "31").exists());
        click(R.id.btn_savelist);
        // Plays 31 from row 0, making it the item edit mode must refuse to delete.
        clickRow(0, R.id.iv_save_play);
        click(R.id.btn_savelist_edit);
        assertEquals(View.VISIBLE, row(0, R.id.iv_item_order).getVisibility());
        click(R.id.btn_savelist_play_all); // select all
        // Selection is kept as ready on each DownloadTask.
        assertTrue(act.itemList.stream().allMatch(t -> t.ready));
        click(R.id.btn_savelist_sel_cancel);
        assertTrue(act.itemList.stream().noneMatch(t -> t.ready));
        RecyclerView rv = act.findViewById(R.id.rv);
        // The drag callback is driven directly: vertical moves only, no swipe directions.
        ItemTouchCallback drag = new ItemTouchCallback(act.listAdapter);
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0),
                drag.getMovementFlags(rv, holder(R.id.rv, 0)));
        // Moving row 0 onto row 1 swaps 31 and 32 in act.itemList.
        drag.onMove(rv, holder(R.id.rv, 0), holder(R.id.rv, 1));
        ShadowLooper.idleMainLooper();
        assertEquals("32", act.itemList.get(0).fileIdx);
        holder(R.id.rv, 0).itemView.performClick(); // 32
        holder(R.id.rv, 1).itemView.performClick(); // 31, playing
        // 32 is deleted along with its file and cached thumbnail. 31 stays because it is playing,
        // and 33 was never selected.
        click(R.id.btn_savelist_del);
        assertEquals("[31, 33]", String.valueOf(act.itemList.stream().map(t -> t.fileIdx).toList()));
        assertFalse(saved("f32.mp4").exists());
        assertFalse(thumb32.exists());
        assertTrue(saved("f31.mp4").exists());
        click(R.id.btn_savelist_edit); // leaving edit mode saves
        assertEquals(List.of("31", "33"), idsIn("list.json"));
    }

    @Test
    public void playFromARowOpensThePlayerOnThatItem() throws Exception {
        start();
        // Cellular keeps 41 from downloading, so it has no file yet; 42 already has one.
        network(NetworkCapabilities.TRANSPORT_CELLULAR);
        savedFile("f42.mp4", bytes(100));
        send(item("41", 1000, "영화"), item("42", 100, "영화"));
        click(R.id.btn_downlist);
        // Play works from the download tab even for an item with nothing on disk.
        clickRow(0, R.id.iv_down_play);
        assertEquals(View.VISIBLE, player().getVisibility());
        assertEquals("41", playing());
        click(R.id.btn_savelist);
        // In the saved tab 41 is hidden at row 0, so 42 is at row 1.
        clickRow(1, R.id.iv_save_play);
        assertEquals("42", playing());
        click(R.id.btn_playlist);
        // The play tab's row 0 is 41, the first item played; tapping the row itself plays it.
        holder(R.id.rv, 0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("41", playing());
    }

    @Test
    public void savedFilesOpenInTheComicViewerTheMessageOrAnotherApp() throws Exception {
        start();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // A zip with one image entry, sent as a.zip.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("p1.jpg"));
            out.write(bytes(64));
        }
        savedFile("a.zip", zip.toByteArray());
        savedFile("b.rar", bytes(10));
        savedFile("c.pdf", bytes(10));
        send(item("51", zip.size(), "만화").put("file_name", "a.zip").put("org", "Y").put("hash", "ab51"),
                item("52", 10, "만화").put("file_name", "b.rar").put("org", "Y").put("hash", "ab52"),
                item("53", 10, "도서").put("file_name", "c.pdf").put("org", "Y").put("hash", "ab53"));
        click(R.id.btn_savelist);
        // Row 2, the pdf, opens in another app: an ACTION_VIEW intent typed application/pdf, with
        // a content URI from the app's FileProvider authority.
        clickRow(2, R.id.iv_save_view);
        Intent view = Shadows.shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("com.dalroza.aosdown.fileprovider", view.getData().getAuthority());
        // The rar opens no viewer; a message panel shows instead.
        clickRow(1, R.id.iv_save_view);
        assertEquals(View.VISIBLE, act.findViewById(R.id.includedMessage).getVisibility());
        // The zip opens in the comic viewer list.
        clickRow(0, R.id.iv_save_view);
        waitFor(() -> act.findViewById(R.id.lo_comic_list).getVisibility() == View.VISIBLE);
    }
}
