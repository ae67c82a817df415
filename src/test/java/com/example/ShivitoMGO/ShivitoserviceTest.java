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
        MainActivity.purchased_app = true;
    }

    /** Every test ends by stopping the service: its loop must end, and the requests with it. */
    @After
    public void stop() throws Exception {
        service.destroy();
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
        service = Robolectric.buildService(Shivitoservice.class).create().startCommand(0, 0);
    }

    /** Waits until n passes have read the sources as they are now. */
    private void passes(int n) throws InterruptedException {
        int now = sources.pageRequests.get();
        waitFor(() -> sources.pageRequests.get() > now + n, false);
    }

    private List<String> posted() {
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
        posted.removeIf(notification -> !notification.startsWith(title));
        return posted;
    }

    @Test
    public void notifiesANewRoomOncePerMatchingFilterWordUnlessSwitchedOff() throws Exception {
        MainActivity.mRoomTypeFilter = new ArrayList<>(Arrays.asList("bravo", "room", "delta"));
        run();
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        passes(1);
        sources.page = page(ALPHA, room("Bravo Room", "hostB", "desc b", "b1"));
        waitFor(() -> posted("Bravo Room").size() == 2, false);
        passes(1);
        assertEquals(Arrays.asList("Bravo Room  Host: hostB | desc b", "Bravo Room  Host: hostB | desc b"),
                posted("Bravo Room"));

        MainActivity.RoomNoteSwitch = 1;
        sources.page = page(ALPHA, room("Bravo Room", "hostB", "desc b", "b1"), room("Charlie Room", "hostC", "desc c"));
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
        for (String[] watch : new String[][]{{"Alpha Room", "hostA", "1", "up"}, {"Empty Room", "hostE", "0", "up"},
                {"Pc Lobby", "p1", "3", "down"}}) {
            RoomTable room = new RoomTable();
            room.RoomName = watch[0];
            room.host = watch[1];
            room.minmaxint = watch[2];
            room.UpDown = watch[3];
            MainActivity.CountCheck.add(room);
        }
        run();
        passes(1);
        assertEquals(1, posted().size());
        sources.page = page(room("Alpha Room", "hostA", "desc a", "a1", "a2"), empty);
        sources.api = api(lobby("Pc Lobby", false, "pc", "p1:7", "p2:9"));
        waitFor(() -> posted().size() == 3, false);
        assertEquals(2, posted(down + " | Pc Lobby 2").size() + posted(up + " | Alpha Room 2").size());
    }

    @Test
    public void goesOnPollingAfterAPageWithNoRooms() throws Exception {
        sources.page = page();
        run();
        passes(2);
        sources.page = page(room("Delta Room", "hostD", "desc d", "d1"));
        waitFor(() -> posted("Delta Room").size() == 1, false);
        assertEquals("Delta Room  Host: hostD | desc d", posted("Delta Room").get(0));
    }
}
