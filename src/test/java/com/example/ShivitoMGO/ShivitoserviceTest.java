/*
 * Runs Shivitoservice against LobbySources and reads what it posts from the application's shadow
 * NotificationManager. Each test sets the sources and MainActivity's watches and filters, and then
 * builds the service directly, with no activity. A pass is counted by the page requests the server
 * sees, so a test can wait until the service has read a changed page. After each test the service
 * is destroyed, and the server is shut down only once its request count has stopped rising.
 */
package com.example.ShivitoMGO;

import static com.example.ShivitoMGO.LobbySources.api;
import static com.example.ShivitoMGO.LobbySources.lobby;
import static com.example.ShivitoMGO.LobbySources.page;
import static com.example.ShivitoMGO.LobbySources.room;
import static com.example.ShivitoMGO.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ShivitoserviceTest {
    private static final String ALPHA = room("Alpha Room", "hostA", "desc a", "a1");
    private LobbySources sources;
    private ServiceController<Shivitoservice> service;

    @Before
    public void start() throws Exception {
        sources = new LobbySources(page(ALPHA), api(lobby("Pc Lobby", false, "pc", "p1:7", "p2:9", "p3:11")));
        // LobbySources does not reset this, so it is set for every test here.
        MainActivity.purchased_app = true;
    }

    /** Every test ends by stopping the service: its loop must end, and the requests with it. */
    @After
    public void stop() throws Exception {
        service.destroy();
        // seen[0] holds the last request count and seen[1] holds how many rounds it has stayed the
        // same. The count must hold for more than 150 rounds, about 3 s, to count as stopped, so a
        // service still polling keeps resetting it.
        int[] seen = {-1, 0};
        waitFor(() -> {
            int count = sources.server.getRequestCount();
            seen[1] = count == seen[0] ? seen[1] + 1 : 0;
            seen[0] = count;
            return seen[1] > 150;
        }, false);
        sources.server.shutdown();
    }

    private void run() {
        // create and then startCommand run the service's lifecycle, as the system would after a
        // start.
        service = Robolectric.buildService(Shivitoservice.class).create().startCommand(0, 0);
    }

    /** Waits until n passes have read the sources as they are now. */
    private void passes(int n) throws InterruptedException {
        int now = sources.pageRequests.get();
        // A request already under way may have read the old page, so this waits for n+1 more
        // requests, n of which are sure to see the present state.
        waitFor(() -> sources.pageRequests.get() > now + n, false);
    }

    private List<String> posted() {
        // The service posts to the application's manager, which is where these are read.
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> posted = new ArrayList<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            posted.add(notification.extras.getString(Notification.EXTRA_TITLE) + " | "
                    + notification.extras.getString(Notification.EXTRA_TEXT));
        }
        return posted;
    }

    private List<String> posted(String title) {
        List<String> posted = posted();
        // Keeps those starting with the given text, so "Bravo Room" keeps "Bravo Room  Host: hostA
        // | desc a".
        posted.removeIf(notification -> !notification.startsWith(title));
        return posted;
    }

    @Test
    public void notifiesANewRoomOncePerMatchingFilterWordUnlessSwitchedOff() throws Exception {
        // Bravo Room matches both bravo and room, so it gives two notifications, and Charlie Room
        // would match room.
        MainActivity.mRoomTypeFilter = new ArrayList<>(Arrays.asList("bravo", "room", "delta"));
        run();
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        // At least one pass sees ALPHA alone before Bravo Room is added.
        passes(1);
        // A new room keeps its own host and description when an earlier room has the same ones.
        String bravo = room("Bravo Room", "hostA", "desc a", "b1");
        sources.page = page(ALPHA, bravo);
        waitFor(() -> posted("Bravo Room").size() == 2, false);
        // Another pass adds nothing, so a room already present is not notified again.
        passes(1);
        assertEquals(Arrays.asList("Bravo Room  Host: hostA | desc a", "Bravo Room  Host: hostA | desc a"),
                posted("Bravo Room"));

        // Charlie Room matches room, yet with alerts off it posts nothing.
        MainActivity.RoomNoteSwitch = 1;
        sources.page = page(ALPHA, bravo, room("Charlie Room", "hostC", "desc c"));
        passes(2);
        assertEquals(0, posted("Charlie Room").size());
    }

    @Test
    public void notifiesAWatchedRoomWhoseCountPassesTheStoredOne() throws Exception {
        String up = RuntimeEnvironment.getApplication().getString(R.string.increase);
        String down = RuntimeEnvironment.getApplication().getString(R.string.decrease);
        // A room with no players counts 0, so its watch stays quiet.
        String empty = room("Empty Room", "hostE", "desc e");
        sources.page = page(ALPHA, empty);
        // A PC lobby with no players keeps the lobbies after it.
        sources.api = api(lobby("Empty Lobby", false, "none"), lobby("Pc Lobby", false, "pc", "p1:7", "p2:9", "p3:11"));
        // Watches are stored with name, host, count and direction only, as ones made by the
        // buttons would hold them.
        for (String[] watch : new String[][]{{"Alpha Room", "hostA", "1", "up"}, {"Empty Room", "hostE", "0", "up"},
                {"Pc Lobby", "p1", "3", "down"}}) {
            watch(watch[0], watch[1], watch[2], watch[3]);
        }
        run();
        passes(1);
        // With every count equal to its stored one, only one notification is posted.
        assertEquals(1, posted().size());
        // Alpha Room goes from 1 to 2 on an up watch and Pc Lobby from 3 to 2 on a down watch,
        // while Empty Room stays at 0. That gives two more notifications, titled by direction,
        // whose text is the name and the new count.
        sources.page = page(room("Alpha Room", "hostA", "desc a", "a1", "a2"), empty);
        sources.api = api(lobby("Empty Lobby", false, "none"), lobby("Pc Lobby", false, "pc", "p1:7", "p2:9"));
        waitFor(() -> posted().size() == 3, false);
        assertEquals(2, posted(down + " | Pc Lobby 2").size() + posted(up + " | Alpha Room 2").size());
    }

    private static void watch(String name, String host, String count, String upDown) {
        // Position is left unset.
        RoomTable room = new RoomTable();
        room.RoomName = name;
        room.host = host;
        room.minmaxint = count;
        room.UpDown = upDown;
        MainActivity.CountCheck.add(room);
    }

    @Test
    public void goesOnPollingAfterAPageWithNoRooms() throws Exception {
        // With new-room alerts off, the page's rooms are gone with it: a watch on one stays quiet.
        MainActivity.RoomNoteSwitch = 1;
        watch("Alpha Room", "hostA", "1", "up");
        run();
        passes(1);
        // A page with no rooms at all, while the service keeps polling.
        sources.page = page();
        passes(2);
        // Two passes over the empty page still leave only the first notification.
        assertEquals(1, posted().size());
        MainActivity.RoomNoteSwitch = 0;
        // With alerts back on, a new room is notified, which shows polling went on past the empty
        // page.
        sources.page = page(room("Delta Room", "hostD", "desc d", "d1"));
        waitFor(() -> posted("Delta Room").size() == 1, false);
        assertEquals("Delta Room  Host: hostD | desc d", posted("Delta Room").get(0));
    }
}
