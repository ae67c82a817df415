/*
 * Drives the real app under Robolectric and prints what it shows instead of asserting. The three
 * source addresses are set from LOBBY_SITES before launch, so the activity's first pull reads
 * them. The main looper is idled in a loop until the adapter fills, and then each card is scrolled
 * into place so it binds. Once the cards are printed, the Notifications item starts Shivitoservice
 * from the intent the activity recorded. Notifications are then read by id until RUN_SECONDS pass,
 * and a second toggle stops the service.
 */
package com.example.ShivitoMGO;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Not a test: start.sh runs it, with the lobby stand-in's address in LOBBY_SITES. Robolectric is
 * the app's host here, and this does the host's part: it launches MainActivity, prints each card
 * as the screen shows it, switches Notifications on from the menu, starts the service that the
 * menu asks for, prints each notification for RUN_SECONDS and then stops the service.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() throws Exception {
        String sites = System.getenv("LOBBY_SITES");
        // These three paths are the ones LobbySources answers, so the same server can serve a run
        // and the tests.
        MainActivity.lobbyPageUrl = sites + "/grid/games";
        MainActivity.pcLobbyUrl = sites + "/api/v1/games";
        MainActivity.passwordPageUrl = sites + "/view/mgo-password";
        // After this returns the options menu exists, so the adapter is set and the pull thread
        // has started.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The pull posts its rooms to the main thread, so without idling the count would stay 0.
        // This loop waits at most 100 rounds of 100 ms; if nothing arrives, the card loop below
        // prints nothing.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            idle(100);
        }
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Only a laid-out position has a view holder, so each card is scrolled to and idled
            // before it is read.
            list.scrollToPosition(i);
            idle(0);
            View card = list.findViewHolderForAdapterPosition(i).itemView;
            GridView grid = card.findViewById(R.id.gridview);
            StringBuilder players = new StringBuilder();
            for (int p = 0; p < grid.getCount(); p++) {
                // Joins the grid items with ", ", so items a1 and a2 give "a1, a2".
                players.append(p > 0 ? ", " : "").append(grid.getItemAtPosition(p));
            }
            // Gives the drawable resource the icon was set from; ic_pc prints PC and any other
            // prints knife.
            int icon = shadowOf(((ImageView) card.findViewById(R.id.PC)).getDrawable()).getCreatedFromResId();
            System.out.println("[" + (icon == R.drawable.ic_pc ? "PC" : "knife")
                    + (card.findViewById(R.id.imgLock).getVisibility() == View.VISIBLE ? ", locked] " : "] ")
                    + text(card, R.id.action_Players1) + " (" + text(card, R.id.count) + " players)\n    "
                    + text(card, R.id.RoomDescription).replace("\n", "\n    ") + "\n    players: " + players);
        }

        MenuItem notifications = shadowOf(activity).getOptionsMenu().findItem(R.id.notifications);
        // Each selection flips the item's checked state, and this first one checks it and asks for
        // a foreground service.
        activity.onOptionsItemSelected(notifications);
        // Robolectric records a started service without running it, so the recorded intent is fed
        // to buildService, whose create and startCommand run its lifecycle.
        ServiceController<Shivitoservice> service = Robolectric.buildService(Shivitoservice.class,
                shadowOf(activity).getNextStartedService()).create().startCommand(0, 0);
        ShadowNotificationManager manager = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        print("foreground", manager.getNotification(1338));
        // RUN_SECONDS defaults to 30; a value that is not a whole number throws here.
        long end = System.currentTimeMillis() + 1000L * Integer.parseInt(System.getenv().getOrDefault("RUN_SECONDS", "30"));
        // Ids start at 2 and advance only past a posted notification, so each one prints once;
        // every 200 ms the queued main-thread work runs.
        for (int id = 2; System.currentTimeMillis() < end; idle(200)) {
            while (manager.getNotification(id) != null) {
                print("notification", manager.getNotification(id++));
            }
        }
        // The second selection unchecks the item and calls stopService, and the service is
        // destroyed only once the shadow has recorded that stop.
        activity.onOptionsItemSelected(notifications);
        if (shadowOf(activity).getNextStoppedService() != null) {
            service.destroy();
            System.out.println("Notifications switched off: the service is stopped.");
        }
    }

    private static String text(View card, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static void print(String kind, Notification notification) {
        // A title or text missing from the extras prints as null.
        System.out.println(kind + ": " + notification.extras.getString(Notification.EXTRA_TITLE) + " | "
                + notification.extras.getString(Notification.EXTRA_TEXT));
    }

    private static void idle(long millis) throws InterruptedException {
        // Sleeping first gives background threads time to post before the paused main looper runs
        // what is queued.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
