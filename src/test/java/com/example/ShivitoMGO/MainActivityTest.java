/*
 * Checks MainActivity and RecyclerViewAdapter through the views Robolectric lays out. Before each
 * test, LobbySources serves one page room and two PC lobbies, one locked and one empty. The
 * activity is launched, the password is awaited, and the main looper is idled until three rooms
 * are bound. Helpers idle the looper before each read so that binds queued by clicks, scrolls or
 * pulls have run. The tests then act through clicks, the swipe listener and the menu, and read the
 * cards, the clipboard, toasts and MainActivity's static settings.
 */
package com.example.ShivitoMGO;

import static com.example.ShivitoMGO.LobbySources.api;
import static com.example.ShivitoMGO.LobbySources.lobby;
import static com.example.ShivitoMGO.LobbySources.page;
import static com.example.ShivitoMGO.LobbySources.room;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private LobbySources sources;
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void launch() throws Exception {
        // Page rooms come before PC lobbies, so Alpha Room is card 0, Locked Lobby card 1 and
        // Empty Lobby card 2.
        sources = new LobbySources(
                page(room("Alpha Room", "hostA", "Password on Google play Store App: ShivitoMGO", "a1", "a2")),
                api(lobby("Locked Lobby", true, "pc comment", "p1:7", "p2:9"), lobby("Empty Lobby", false, "none")));
        activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The main looper is paused: the pull's result binds only on the next idle, once the
        // password has come.
        waitFor(() -> MainActivity.password.equals(LobbySources.PASSWORD), false);
        list = activity.findViewById(R.id.recyclerview);
        // More than one child means at least cards 0 and 1 are laid out, which the tests read
        // without scrolling.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() > 1, true);
    }

    @After
    public void stop() throws IOException {
        sources.server.shutdown();
    }

    /**
     * Polls every 20 ms and fails after 500 rounds, about 10 s. With idle set, each round also
     * runs the main looper, so a condition that waits on a posted bind can become true. It is
     * static so ShivitoserviceTest can reuse it.
     */
    static void waitFor(BooleanSupplier done, boolean idle) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            if (idle) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(20);
        }
    }

    private View card(int position) {
        // Throws NullPointerException if the position is not laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) card(position).findViewById(id)).getText().toString();
    }

    private int icon(int position) {
        return shadowOf(((ImageView) card(position).findViewById(R.id.PC)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsOneCardPerRoomAndPullsAgainOnSwipe() throws Exception {
        // The page room's count is 2 from its two player names, its icon is the knife and its lock
        // is hidden.
        assertEquals("Alpha Room", text(0, R.id.action_Players1));
        assertEquals("2", text(0, R.id.count));
        assertEquals(R.drawable.ic_stat_knife, icon(0));
        assertEquals(View.GONE, card(0).findViewById(R.id.imgLock).getVisibility());
        // The locked lobby is named without any prefix and shows the lock, its count comes from
        // two players, and its comment is its description.
        assertEquals("Locked Lobby", text(1, R.id.action_Players1));
        assertEquals("2", text(1, R.id.count));
        assertEquals("pc comment", text(1, R.id.RoomDescription));
        assertEquals(R.drawable.ic_pc, icon(1));
        assertEquals(View.VISIBLE, card(1).findViewById(R.id.imgLock).getVisibility());
        // A PC lobby with no players is shown too, with a count of 0.
        list.scrollToPosition(2);
        assertEquals("Empty Lobby 0", text(2, R.id.action_Players1) + " " + text(2, R.id.count));

        // Both sources change before the swipe, and the API now has no lobbies, so one card is
        // expected.
        sources.page = page(room("Bravo Room", "hostB", "new", "b1", "b2", "b3"));
        sources.api = api();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe);
        // setRefreshing(true) does not call the listener, so the listener set in onCreate is read
        // by reflection and called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The listener empties the adapter, so a count of 1 means the new pull's single room has
        // bound.
        waitFor(() -> list.getAdapter().getItemCount() == 1, true);
        assertEquals("Bravo Room", text(0, R.id.action_Players1));
        assertEquals("3", text(0, R.id.count));
        // The indicator is off again once the new rooms are shown.
        assertEquals(false, swipe.isRefreshing());
    }

    @Test
    public void showsThePasswordForTheStoreMarker() {
        // A description holding the store marker is replaced by this fixed text plus the fetched
        // password, which is why launch waits for the password.
        assertEquals("no rush, 1min, 1man, no EX, Both Sneak. \nPassword: " + LobbySources.PASSWORD,
                text(0, R.id.RoomDescription));
    }

    @Test
    public void watchesARoomWithTheButtonsOrALongPress() throws Exception {
        // Card 1 gives the watch name Locked Lobby, host p1 (its first player), size 2 and
        // position 1.
        card(1).findViewById(R.id.imgbtnup).performClick();
        assertEquals(1, MainActivity.CountCheck.size());
        RoomTable watch = MainActivity.CountCheck.get(0);
        assertEquals(Arrays.asList("Locked Lobby", "p1", "2", "1", "up"),
                Arrays.asList(watch.RoomName, watch.host, watch.minmaxint, watch.Position, watch.UpDown));
        // A voted button's background turns to this color.
        assertEquals(Color.parseColor("#B23D3D3D"), ((ColorDrawable) card(1).findViewById(R.id.imgbtnup).getBackground()).getColor());

        // A vote on the same room replaces its entry, so the size stays 1.
        card(1).findViewById(R.id.imgbtndown).performClick();
        assertEquals(1, MainActivity.CountCheck.size());
        assertEquals("down", MainActivity.CountCheck.get(0).UpDown);
        assertEquals(Color.parseColor("#B23D3D3D"), ((ColorDrawable) card(1).findViewById(R.id.imgbtndown).getBackground()).getColor());

        // A long press on card 0 adds a down vote for Alpha Room as a second entry.
        card(0).findViewById(R.id.parent_layout).performLongClick();
        assertEquals("Alpha Room down", MainActivity.CountCheck.get(1).RoomName + " " + MainActivity.CountCheck.get(1).UpDown);
        assertEquals(Color.parseColor("#B23D3D3D"), ((ColorDrawable) card(0).findViewById(R.id.imgbtndown).getBackground()).getColor());

        // Once the cards hold rooms with no watch, no button shows a vote.
        sources.page = page(room("Bravo Room", "hostB", "new", "b1"));
        sources.api = api(lobby("Other Lobby", false, "pc", "p1:7"));
        // Pulls without a swipe, so the adapter is refilled in place.
        activity.startpull();
        waitFor(() -> text(0, R.id.action_Players1).equals("Bravo Room"), true);
        // All four buttons on both cards are back to this color.
        for (int position = 0; position < 2; position++) {
            for (int button : new int[]{R.id.imgbtnup, R.id.imgbtndown}) {
                assertEquals(Color.parseColor("#B2FA980B"), ((ColorDrawable) card(position).findViewById(button).getBackground()).getColor());
            }
        }
    }

    @Test
    public void copiesATappedPlayerOfEitherKindOfRoom() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        GridView grid = card(0).findViewById(R.id.gridview);
        // Tapping player 1 copies the name and the id. Page players have the id N/A from
        // startpull, and PC players keep theirs, so p2 gives 9.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("a2 ID:N/A", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        grid = card(1).findViewById(R.id.gridview);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("p2 ID:9", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void tracksATappedCardAndReportsThePickedPlayer() {
        // Tapping a card shows the report row on that card alone.
        card(0).findViewById(R.id.parent_layout).performClick();
        assertEquals(View.VISIBLE, card(0).findViewById(R.id.reportlayout).getVisibility());
        assertEquals(View.GONE, card(1).findViewById(R.id.reportlayout).getVisibility());
        ((Spinner) card(0).findViewById(R.id.spinner)).setSelection(1);
        card(0);
        assertEquals("a2", ShadowToast.getTextOfLatestToast());

        // A second tap on the same card hides its row.
        card(0).findViewById(R.id.parent_layout).performClick();
        assertEquals(View.GONE, card(0).findViewById(R.id.reportlayout).getVisibility());
    }

    @Test
    public void menuStartsAndStopsTheServiceAndSetsItsSettings() {
        Menu menu = shadowOf(activity).getOptionsMenu();
        // The adapter enabled this item once a row bound.
        assertTrue(menu.findItem(R.id.notifications).isEnabled());
        // The first selection starts the service and the second stops it, because each one flips
        // the checked state.
        activity.onOptionsItemSelected(menu.findItem(R.id.notifications));
        assertEquals(Shivitoservice.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        activity.onOptionsItemSelected(menu.findItem(R.id.notifications));
        assertEquals(Shivitoservice.class.getName(),
                shadowOf(activity).getNextStoppedService().getComponent().getClassName());

        // This toggle leaves the item unchecked, which turns new-room alerts off.
        activity.onOptionsItemSelected(menu.findItem(R.id.room_alerts));
        assertEquals(1, MainActivity.RoomNoteSwitch);

        // The words typed, and the filter they give.
        for (String[] words : new String[][]{{" Bravo, ,ROOM ", "[bravo, room]"}, {" ", "[all]"}}) {
            // " Bravo, ,ROOM " splits into " Bravo", " " and "ROOM ". The blank part is dropped
            // and the rest trimmed and lower-cased, so it gives [bravo, room]. A lone " " gives no
            // word and falls back to [all].
            activity.onOptionsItemSelected(menu.findItem(R.id.room_filter));
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            ((EditText) shadowOf(dialog).getView()).setText(words[0]);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Runs the dialog's button listener.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(words[1], MainActivity.mRoomTypeFilter.toString());
        }
    }
}
