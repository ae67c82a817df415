package com.example.ShivitoMGO;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

/**
 * The launcher: one card per room from both lobby sources, pulled again by a swipe. It holds the
 * settings and the watches that RecyclerViewAdapter and Shivitoservice read.
 */
public class MainActivity extends Activity {
    public static String password = "";
    /** The card whose report row shows: null before the first tap, -1 when none shows. */
    public static Integer TrackRoom = null;
    public static ArrayList<RoomTable> CountCheck = new ArrayList<>();
    public static String gview_item;
    /** The app has no billing: nothing sets this, so the service polls every 9 s. */
    public static boolean purchased_app = false;
    /** Above 0, the service sends no new-room notifications. */
    public static int RoomNoteSwitch = 0;
    public static ArrayList<String> mRoomTypeFilter = new ArrayList<>(Arrays.asList("all"));
    /** The three outside addresses; a run or a test points them at a server of its own. */
    public static String lobbyPageUrl = "https://savemgo.com/grid/games";
    public static String pcLobbyUrl = "https://mgo2pc.com/api/v1/games";
    public static String passwordPageUrl = "https://site-owner.example/view/mgo-password";

    // The adapter's parallel lists, one entry per room.
    private final ArrayList<String> mPlayers = new ArrayList<>();
    private final ArrayList<String> mRooms = new ArrayList<>();
    private final ArrayList<String> mRoomSize = new ArrayList<>();
    private final ArrayList<String> mRoomDescription = new ArrayList<>();
    private final ArrayList<String> mhosts = new ArrayList<>();
    private final ArrayList<String> mActionPlayersid = new ArrayList<>();
    private final ArrayList<String> mPC_or_not = new ArrayList<>();

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipe;
    private RecyclerViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        NotificationManagerCompat.from(this).createNotificationChannel(
                new NotificationChannelCompat.Builder("channel1", NotificationManagerCompat.IMPORTANCE_HIGH)
                        .setName(getString(R.string.app_name)).build());
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        swipe = findViewById(R.id.swipe);
        swipe.setOnRefreshListener(() -> adapter.clear());
    }

    /** The adapter enables the Notifications item once a row binds, so it is made with the menu. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        adapter = new RecyclerViewAdapter(mPlayers, mRooms, mRoomSize, mRoomDescription, mhosts, menu.getItem(0), this, "", mActionPlayersid, mPC_or_not);
        recyclerView.setAdapter(adapter);
        startpull();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Reads both sources off the main thread, as Shivitoservice does: the page's rooms first, then
     * the PC lobbies. A source that fails leaves its rooms out.
     */
    public void startpull() {
        new Thread(() -> {
            GetPassword.Mgopwd();
            // Each room: players, name, size, description, host, player ids, PC flag.
            List<String[]> rooms = new ArrayList<>();
            try {
                for (Element room : Jsoup.connect(lobbyPageUrl).get().select("[class=\"content-box\"]")) {
                    List<String> names = new ArrayList<>();
                    // Each player name is the text node following its span
                    for (Element span : room.select("[class=\"game-player-list\"] span")) {
                        Node name = span.nextSibling();
                        if (name != null && !name.toString().trim().isEmpty()) {
                            names.add(name.toString().trim());
                        }
                    }
                    rooms.add(new String[]{names.toString(), room.select("[class=\"game-name\"]").text().trim(),
                            String.valueOf(names.size()), room.select("[class=\"game-description\"]").text().trim(),
                            room.select("[class=\"game-host\"]").text().trim(),
                            Collections.nCopies(names.size(), "N/A").toString(), "false"});
                }
            } catch (Exception e) {
                Log.d("startpull", String.valueOf(e));
            }
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(pcLobbyUrl).build()).execute()) {
                String dataString = new JSONObject(response.body().string()).getString("data");
                for (Lobby lobby : new ObjectMapper().readValue(dataString, Data.class).lobbies) {
                    List<String> names = new ArrayList<>();
                    List<String> ids = new ArrayList<>();
                    for (Player player : lobby.players) {
                        names.add(player.name);
                        ids.add(String.valueOf(player.id));
                    }
                    // The first player is the host; a lobby with none has an empty host.
                    rooms.add(new String[]{names.toString(), (lobby.locked ? "lockonthat185" : "") + lobby.name,
                            String.valueOf(names.size()), lobby.comment, names.isEmpty() ? "" : names.get(0), ids.toString(), "true"});
                }
            } catch (Exception e) {
                Log.d("startpull", String.valueOf(e));
            }
            runOnUiThread(() -> {
                List<ArrayList<String>> lists = Arrays.asList(mPlayers, mRooms, mRoomSize, mRoomDescription, mhosts, mActionPlayersid, mPC_or_not);
                for (int i = 0; i < lists.size(); i++) {
                    lists.get(i).clear();
                    for (String[] room : rooms) {
                        lists.get(i).add(room[i]);
                    }
                }
                adapter.addAll();
            });
        }).start();
    }

    public void endpull() {
        swipe.setRefreshing(false);
    }

    public void playerup(View v) {
        watch("up");
    }

    public void playerdown(View v) {
        watch("down");
    }

    /** Watches the card at RecyclerViewAdapter.position1; a new vote replaces the room's earlier one. */
    private void watch(String upDown) {
        int position = RecyclerViewAdapter.position1;
        RoomTable room = new RoomTable();
        room.RoomName = mRooms.get(position).replace("lockonthat185", "");
        room.host = mhosts.get(position);
        room.minmaxint = mRoomSize.get(position);
        room.Position = String.valueOf(position);
        room.UpDown = upDown;
        int i = 0;
        while (i < CountCheck.size() && !CountCheck.get(i).RoomName.equals(room.RoomName)) {
            i++;
        }
        if (i < CountCheck.size()) {
            CountCheck.set(i, room);
        } else {
            CountCheck.add(room);
        }
    }

    public void report(String name) {
        Toast.makeText(this, name, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.setChecked(!item.isChecked());
        if (item.getItemId() == R.id.notifications) {
            Intent service = new Intent(this, Shivitoservice.class);
            if (item.isChecked()) {
                startForegroundService(service);
            } else {
                stopService(service);
            }
        } else if (item.getItemId() == R.id.room_alerts) {
            RoomNoteSwitch = item.isChecked() ? 0 : 1;
        } else if (item.getItemId() == R.id.room_filter) {
            EditText words = new EditText(this);
            new AlertDialog.Builder(this).setTitle(item.getTitle()).setView(words)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        ArrayList<String> filter = new ArrayList<>();
                        for (String word : words.getText().toString().split(",")) {
                            if (!word.trim().isEmpty()) {
                                filter.add(word.trim().toLowerCase());
                            }
                        }
                        if (filter.isEmpty()) {
                            filter.add("all");
                        }
                        mRoomTypeFilter = filter;
                    }).show();
        }
        return super.onOptionsItemSelected(item);
    }
}
