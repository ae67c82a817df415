/*
 * Runs as a foreground Android service that polls two lobby sources on a background thread and
 * posts notifications about game rooms. Each pass sleeps, empties the shared room lists, scrapes
 * the savemgo lobby page with Jsoup, then appends PC lobbies fetched as JSON over OkHttp, so the
 * public static lists hold one parallel entry per room. Player counts are then rebuilt from each
 * room's player list and compared with the watches in MainActivity.CountCheck to report rises and
 * falls. When MainActivity.RoomNoteSwitch is zero or less, rooms whose names are absent from a
 * saved baseline are matched against MainActivity.mRoomTypeFilter and announced. The loop ends
 * once onDestroy sets counter above zero.
 */
package com.example.ShivitoMGO;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

public class Shivitoservice extends Service {
    private NotificationManagerCompat notificationManager;
    /**
     * These lists run in parallel: index i in mRooms, mhosts, mdescriptions, mActionRooms and
     * mRoomSize is meant to describe one room. Savemgo rooms come first, then PC lobbies.
     */
    public static ArrayList<String> mRooms = new ArrayList<>();
    /**
     * Baseline of room names from an earlier pass. New-room notifications go out only for names
     * not in it. It is filled from the full mRooms list whenever it is empty, and emptied after a
     * pass that still has unseen rooms, so the following pass sets a fresh baseline.
     */
    public static ArrayList<String> mRoomsCheck = new ArrayList<>();
    public static ArrayList<String> mhosts = new ArrayList<>();
    public static ArrayList<String> mdescriptions = new ArrayList<>();
    /**
     * Filled and emptied together with mRoomsCheck, from mdescriptions.
     */
    public static ArrayList<String> mdescriptionsCheck = new ArrayList<>();
    /**
     * Per-room player list written as list text, for example "[alice, bob]". The recount after
     * both fetches derives each room's player number from this text, so its order must match
     * mRooms.
     */
    public static ArrayList<String> mActionRooms = new ArrayList<>();

    /**
     * Scratch list for the players of one PC lobby. It is cleared after each lobby so the next
     * lobby's list starts empty.
     */
    private ArrayList<String> mPCplayers = new ArrayList<>();
    /**
     * Ids of PC players as text, appended in the same order as their names are added to
     * mPCplayers.
     */
    private ArrayList<String> mPC_Playersid = new ArrayList<>();
    private ArrayList<String> mPC_Rooms = new ArrayList<>();
    /**
     * Each source first stores its own size text here, such as "3 / 8" for a PC lobby. Each pass
     * then clears it and replaces it with plain counts from mActionRooms, which the CountCheck
     * comparison parses.
     */
    public static  ArrayList <String> mRoomSize = new ArrayList <> ();
    private ArrayList <String> mPC_RoomSize = new ArrayList <> ();
    private ArrayList <String> mPC_RoomDescription = new ArrayList <> ();
    /**
     * Gets the string "true" once per PC lobby read.
     */
    private ArrayList <String> mPC_or_not = new ArrayList <> ();
    private ArrayList <String> mPChosts = new ArrayList <> ();
    /**
     * Filled and emptied together with mRoomsCheck, from mhosts.
     */
    public static ArrayList <String> mhostsCheck = new ArrayList <> ();

    /**
     * The polling loop keeps running while this is zero or less. onDestroy sets it to 1.
     */
    public int counter = 0;
    /**
     * Starts at 1, which marks the first call to sendOnChannel1 as the one that makes the service
     * foreground. Each call raises it by one.
     */
    int notificationId = 1;
    /**
     * Id under which startForeground shows the first notification.
     */
    private static int FOREGROUND_ID = 1338;


    @Override
    public void onCreate() {
        Toast.makeText(this, "Service Created", Toast.LENGTH_LONG).show();
        // Must be set before any later sendOnChannel1 call, because only the first call skips
        // notificationManager.
        notificationManager = NotificationManagerCompat.from(this);
        // notificationId is still 1 here, so this call takes the foreground branch and shows the
        // placeholder title instead of the one passed.
        sendOnChannel1("Rooms Will appear here!","Room Description will go here XD");


    }

    @Override
    public void onStart(Intent intent, int startid) {

        Toast.makeText(this, "Service Started", Toast.LENGTH_LONG).show();


        try {
            // Each start request runs Check_data again, and each call launches its own polling
            // thread.
            Check_data();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        //begins the checks
    }

    @Override
    public void onDestroy() {
        // The loop tests counter only at the top of each pass, so a pass already running finishes
        // and may still post notifications.
        counter = 1;
        Toast.makeText(this, "Service Stopped", Toast.LENGTH_LONG).show();
        super.onDestroy();
        Log.i("EXIT", "ondestroy!");

    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means clients cannot bind to this service.
        return null;
    }


    /**
     * Posts one notification on "channel1". The first call promotes the service to the foreground.
     * Later calls post separate high-priority notifications.
     */
    public void sendOnChannel1 (String settitle, String settext){
        if (notificationId > 1){
        Notification notification = new NotificationCompat.Builder(this, "channel1")
                .setSmallIcon(R.drawable.ic_stat_knife)
                .setContentTitle(settitle)
                .setContentText(settext)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .build();


            // notificationId grows on every call, so each notification gets its own id (2, 3, 4,
            // …) and none replaces an earlier one.
            notificationManager.notify(notificationId,notification);
        } else {
            // The first notification puts the service in the foreground
            Notification notification = new NotificationCompat.Builder(this, "channel1")
                    .setSmallIcon(R.drawable.ic_stat_knife)
                    .setContentTitle("Place Holder SaveMGO!")
                    .setContentText(settext)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                    .build();


            // Makes the service foreground with this notification, under FOREGROUND_ID rather than
            // notificationId.
            startForeground(FOREGROUND_ID, notification);

        }
        // Runs after both branches, so the first call moves the counter from 1 to 2 and later
        // calls keep raising it.
        notificationId++;

    }


   // Fetches the PC lobbies and appends them to the shared room lists
   private void fetch_mgo2pc() throws InterruptedException {

       Log.d("GetRequest","Start that GET baby");
       OkHttpClient client = new OkHttpClient();


       Request request = new Request.Builder()
               .url(MainActivity.pcLobbyUrl)
               .build();

       // The request runs on its own thread, and join() below makes the caller wait until every
       // lobby has been appended. The mRoomSize recount in Check_data relies on this.
       Thread thread = new Thread() {
           @Override
           public void run() {


               try (Response response = client.newCall(request).execute()) {
                   // The whole body is read into a string before any parsing.
                   String responseBody = response.body().string();
                   Log.d("letmesep", responseBody);


                   JSONObject jsonObj = new JSONObject(responseBody);
                   // The "data" field holds JSON encoded as a string, so it is read as text and
                   // parsed a second time with Jackson into Data.
                   String dataString = jsonObj.getString("data");
                   ObjectMapper objectMapper = new ObjectMapper();
                   Data data = objectMapper.readValue(dataString, Data.class);
                   Log.d("dataval", String.valueOf(data.lobbies));


                   // Each lobby adds one entry to mRooms, mdescriptions, mhosts, mRoomSize and
                   // mActionRooms, after any savemgo rooms from the same pass.
                   for (int j = 0; j < data.lobbies.size(); j++) {
                       Log.d("gettname", "\r\n"+
                               "Room:"+data.lobbies.get(j).name+"\r\n"+ "Current game:\r\n" +data.lobbies.get(j).currentGame+"\r\n"+"Comment:\r\n"+data.lobbies.get(j).comment);


                       mPC_or_not.add("true");


                       mRooms.add(data.lobbies.get(j).name);

                       mdescriptions.add(data.lobbies.get(j).comment);


                       // A trailing host entry of "[]" is dropped before this lobby's host is
                       // added.
                       if (!mhosts.isEmpty() && "[]".equals(mhosts.get(mhosts.size() - 1))) {
                           mhosts.remove(mhosts.size() - 1);
                       }
                       // The first player is taken as the host. A lobby with an empty players list
                       // gets an empty host, as a savemgo room with no host does.
                       mhosts.add(data.lobbies.get(j).players.isEmpty() ? "" : data.lobbies.get(j).players.get(0).name);

                       Log.d("addihost", mhosts.get(mhosts.size() - 1));



                       // Example: 3 players in an 8-slot lobby gives "3 / 8". This text is
                       // replaced by the plain count "3" in the recount.
                       mRoomSize.add(data.lobbies.get(j).players.size() +" / "+ data.lobbies.get(j).maxPlayers);


                       // Names and ids are read in the same player order.
                       for (int z = 0; z < data.lobbies.get(j).players.size(); z++) {

                           mPCplayers.add(data.lobbies.get(j).players.get(z).name);
                           mPC_Playersid.add(String.valueOf(data.lobbies.get(j).players.get(z).id));
                       }
                       Log.d("taslong", mPCplayers.toString());


                       // Example: players alice and bob give "[alice, bob]". mPCplayers is cleared
                       // right after, so each lobby records only its own players.
                       mActionRooms.add(mPCplayers.toString());
                       Log.d("mplayers", String.valueOf(mPC_or_not));
                       mPCplayers.clear();
                   }


               } catch (Exception e) {
                   // Any failure, such as a network error or bad JSON, is only logged. Lobbies
                   // appended before the failure stay in the lists.
                   Log.d("diditworkexception", String.valueOf(e.fillInStackTrace()));
               }


           }
       };
       thread.start();
       // Blocks the calling polling thread until the fetch thread finishes.
       thread.join();




   }


    /**
     * Starts the polling thread and returns at once. All later work runs on that thread until
     * counter becomes positive.
     */
    public void Check_data() throws InterruptedException {

        new Thread(new Runnable() {

            @Override
            public void run() {
                StringBuilder playersText = new StringBuilder();
                while (counter <= 0) {

                    try {

                        // Passes run about every 1.2 seconds when MainActivity.purchased_app is
                        // true, and every 9 seconds otherwise.
                        if (MainActivity.purchased_app) {
                            Thread.sleep(1200);
                        } else {
                            Thread.sleep(9000);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }


                    // Both sources append to these lists, so they are emptied once per pass before
                    // either of them runs, even when the page has no rooms.
                    mActionRooms.clear();
                    mRooms.clear();
                    mhosts.clear();
                    mdescriptions.clear();


                    try {
                         // A network IOException, or a page with no rooms (the get(0) calls
                         // below), skips the savemgo rooms for this pass; the PC fetch below
                         // still runs.
                         Document doc = Jsoup.connect(MainActivity.lobbyPageUrl).get();


                         // Extract title
                         doc.title();


                         // Each selector matches only elements whose class attribute is exactly
                         // this text. An element with any extra class is not matched.
                         Elements hosts = doc.select("[class=\"game-host\"]");
                         Elements rooms = doc.select("[class=\"content-box\"]");


                         Log.d("TellMeSome", String.valueOf(rooms));
                         Elements players_names = Jsoup.parse(String.valueOf(rooms)).select("[class=\"game-player-list\"]");
                         Element player_names_value = players_names.get(0);
                         Log.d("TellMeSome2", String.valueOf(player_names_value));

                         Log.d("h444444444444444", hosts.get(0).text());


                         Log.d("names", String.valueOf(player_names_value));


                         // Each content-box is treated as one room.
                         for (Element roomdata : rooms) {

                             if (roomdata.select("[class=\"game-name\"]") == null) {
                                 Log.d("Iselect ", "Gamename");
                             }
                             if (roomdata.select("[class=\"game-host\"]") == null) {
                                 Log.d("Iselect ", "Host");
                             }
                             if (roomdata.select("[class=\"game-players\"]") == null) {
                                 Log.d("Iselect ", "players");
                             }

                             // Placeholders with empty text. If a lookup below fails, the room
                             // still gets an entry of "", which keeps the lists aligned.
                             Element RoomName = new Element("string");
                             Element host = new Element("ghosthost");
                             Element players_in = new Element("ghosthost");


                             try {
                                 // The room's HTML is parsed again as its own document, and the
                                 // first game-name inside it is used. If there is none, get(0)
                                 // throws, the error is logged and the placeholder stays.
                                 RoomName = Jsoup.parse(String.valueOf(roomdata)).select("[class=\"game-name\"]").get(0);
                                 Log.d("RoomName1", RoomName.text());

                             } catch (Exception e) {
                                 Log.d("DataLost worked", e.toString());
                             }
                             ArrayList<String> HowManyPlayers = new ArrayList<>();
                             ArrayList<String> minmaxsize = new ArrayList<>();

                             minmaxsize.clear();

                             HowManyPlayers.clear();
                             Elements players = roomdata.select("[class=\"game-player-list\"]");

                             // text() on several matches joins their texts with spaces. It gives
                             // "" when there is no match.
                             Elements description = roomdata.select("[class=\"game-description\"]");

                             Log.d("HowManyPlay2: ", String.valueOf(HowManyPlayers));

                             try {
                                 host = Jsoup.parse(String.valueOf(roomdata)).select("[class=\"game-host\"]").get(0);

                             } catch (Exception e) {
                                 Log.d("DataLost worked", e.toString());
                             }


                             try {
                                 players_in = Jsoup.parse(String.valueOf(roomdata)).select("[class=\"game-players\"]").get(0);

                             } catch (Exception e) {
                                 Log.d("DataLost worked", e.toString());
                             }

                             roomdata.nextSibling();


                             // Every room adds exactly one entry to mRooms, mhosts and
                             // mdescriptions, and below one to mActionRooms and mRoomSize.
                             mRooms.add(RoomName.text().trim());

                             mhosts.add(host.text().trim());


                             mdescriptions.add(description.text().trim());



                             for (Element playerList : players) {
                                 Elements spans = playerList.select("span");
                                 Iterator<Element> spanIter = spans.iterator();

                                  // Each player name is the text node following its span
                                  while (spanIter.hasNext()) {
                                      try {
                                          // If a span has no following node, nameNode is null.
                                          // append then writes "null", and toString throws the
                                          // NullPointerException caught below, so that player is
                                          // not added to HowManyPlayers.
                                          Node nameNode = spanIter.next().nextSibling();


                                         playersText.append(nameNode);
                                         playersText.append(("\n"));

                                            // Node.toString gives the node's HTML, which may carry
                                            // surrounding whitespace. The recount trims it.
                                            HowManyPlayers.add(nameNode.toString());
                                          Log.d("HowManyPlay: ", String.valueOf(HowManyPlayers));
                                      }catch(NullPointerException e)

                                      {
                                          Log.d("nullpoint ",String.valueOf(e.getStackTrace()[0]));
                                      }


                                }
                             }

                             Log.d("Rooms123",String.valueOf(mRooms));
                             mActionRooms.add(HowManyPlayers.toString());
                             // Holds the raw game-players text for now. It is replaced by a count
                             // after the PC fetch.
                             mRoomSize.add(players_in.text().trim());
                             Log.d("MinMaxSize: ", String.valueOf(minmaxsize));

                         }//end of for loop
                     } catch (IOException | IndexOutOfBoundsException e) {

                         // Logs the source location of the failure. The pass continues with the PC
                         // fetch.
                         Log.d("DataLost 2", (e.getStackTrace()[0]).getLineNumber() + ":   " + e.getStackTrace()[0]);
                     }

                    try {
                        // Appends the PC lobbies after the savemgo rooms, so indices for both
                        // sources share one order.
                        fetch_mgo2pc();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Recount the players of every room from its player list
                    mRoomSize.clear();
                    // Example: "[a, b, c]" splits into "[a", " b", " c]", which trims to three
                    // items, so mRoomSize gets "3", and "[]" (no players) gets "0". This recount
                    // replaces the sizes from both sources with a plain number that
                    // Integer.valueOf below can parse.
                    for (int x = 0; x < mActionRooms.size(); x++) {

                        // Splits the list text on commas, so a player name that itself contains a
                        // comma would count as two.
                        List<String> items = new ArrayList<>(Arrays.asList(mActionRooms.get(x).split(",")));


                        for (int i = 0; i < items.size(); i++) {
                            items.set(i, items.get(i).trim());
                            if (items.get(i).isEmpty()) {
                                Log.d("anoter check", "No value");
                                items.remove(i);
                            }
                            // After the loop, "[a, b, c]" is stored back as "[[a, b, c]]", because
                            // the list of trimmed pieces is printed with its own brackets.
                            mActionRooms.set(x,items.toString());
                            // Drops pieces that are empty or exactly "[]", so an empty player list
                            // counts as zero.
                            items.removeAll(Arrays.asList("", null, "[]"));

                        }
                        int num = items.size();
                        // Each index of mRoomSize matches the same index of mActionRooms and
                        // mRooms.
                        mRoomSize.add(String.valueOf(num));



                    }


                    // The first pass, and each pass after the baseline is emptied, records every
                    // current room as already seen. That pass's rooms are then all filtered out
                    // below, so none of them is announced as new.
                    if (mRoomsCheck.isEmpty()){
                        mRoomsCheck.addAll(mRooms);
                        mhostsCheck.addAll(mhosts);
                        Log.d("mRoomsCheck", mRoomsCheck.toString());


                       mdescriptionsCheck.addAll(mdescriptions);




                    }
                    Log.d("logrooms",mRooms.toString());
                    Log.d("mdescriptions",String.valueOf(mdescriptions));

                    for (String description : mdescriptions) {
                        Log.d("mdiscrippp",String.valueOf(description));
                    }


                    // Watches stored in MainActivity.CountCheck. Each names a room, its host, a
                    // direction ("up" or "down"), and a last known count in minmaxint.
                    if (MainActivity.CountCheck.size() != 0) {


                        for (int j = 0; j < MainActivity.CountCheck.size(); j++) {
                            Log.d("CountChkSize: ", "Room:"+MainActivity.CountCheck.get(j).RoomName+" (Checking:" + MainActivity.CountCheck.get(j).UpDown+" (Position: " + MainActivity.CountCheck.get(j).Position);

                        }

                        Log.d("romhost",mRooms.toString()+"\r\n"+mhosts.toString());
                        Log.d("romhost",mRooms.size()+"\r\n"+mhosts.size());

                        //foreach value in the rooms list
                        for (int h = 0; h < mRooms.size(); h++) {

                            Log.d("roomnames",mRooms.get(h));

                            for (int ic = 0; ic < MainActivity.CountCheck.size(); ic++) {
                                Log.d("CountChkItems ", MainActivity.CountCheck.get(ic).RoomName.trim());

                                if(mRooms.get(h).equals(MainActivity.CountCheck.get(ic).RoomName)){

                                    Log.d("compairem ",mRooms.get(h)+" "+mhosts.get(h));
                                    Log.d("compairem ",MainActivity.CountCheck.get(ic).RoomName+" "+MainActivity.CountCheck.get(ic).host);
                                }
                                // A watch applies only when both the room name and the host match
                                // exactly.
                                if (mRooms.get(h).equals(MainActivity.CountCheck.get(ic).RoomName) && mhosts.get(h).equals(MainActivity.CountCheck.get(ic).host)) {
                                    Log.d("compaire 1 ",MainActivity.CountCheck.get(ic).RoomName+" "+MainActivity.CountCheck.get(ic).host);

                                    try {

                                        // Any exception inside this try, such as a count that is
                                        // not a number, is ignored, and that watch is skipped for
                                        // this pass.
                                        if (MainActivity.CountCheck.get(ic).UpDown.equals("down")) {
                                            Log.d("Downdowndown ", MainActivity.CountCheck.get(ic).RoomName);
                                            Log.d("CountCheckHere: ", MainActivity.CountCheck.get(ic).RoomName + " " + MainActivity.CountCheck.get(ic).minmaxint+"  "+mRoomSize.get(h));

                                            // Example: stored "4" and current "3" gives a decrease
                                            // notice with text "RoomName 3", and the stored count
                                            // becomes "3". The next pass at 3 sends nothing, and a
                                            // later drop to 2 sends again.
                                            if (Integer.valueOf(MainActivity.CountCheck.get(ic).minmaxint) > Integer.valueOf(mRoomSize.get(h))) {
                                                Log.d("CountCheckHere: ", MainActivity.CountCheck.get(ic).RoomName);

                                                Log.d("CountCheckHere: ", MainActivity.CountCheck.get(ic).minmaxint+"  "+mRoomSize.get(h));
                                                sendOnChannel1(getString(R.string.decrease), mRooms.get(h) + " " + mRoomSize.get(h));

                                                //To update the value
                                                MainActivity.CountCheck.get(ic).minmaxint = mRoomSize.get(h);
                                            }


                                        } else if (MainActivity.CountCheck.get(ic).UpDown.equals("up")) {
                                            Log.d("UPUPUP ", MainActivity.CountCheck.get(ic).RoomName);
                                            Log.d("CountCheckHere: ", MainActivity.CountCheck.get(ic).RoomName + " " + MainActivity.CountCheck.get(ic).minmaxint+"  "+mRoomSize.get(h));
                                            // Example: stored "2" and current "5" sends an
                                            // increase notice, and the stored count becomes "5".
                                            if (Integer.valueOf(MainActivity.CountCheck.get(ic).minmaxint) < Integer.valueOf(mRoomSize.get(h))) {
                                                Log.d("CountCheckHere: ", MainActivity.CountCheck.get(ic).RoomName);


                                                sendOnChannel1(getString(R.string.increase), mRooms.get(h) + " " + mRoomSize.get(h));


                                                MainActivity.CountCheck.get(ic).minmaxint = mRoomSize.get(h);
                                            }
                                        }
                                    }catch (Exception e) {

                                    }
                                }

                            }
                        }
                    }

                    // New-room notices run only when MainActivity.RoomNoteSwitch is zero or less.
                    if (MainActivity.RoomNoteSwitch > 0){}
                    else {
                        Log.d("SwitchIsOn ","Nice Job");
                        // A room seen before is dropped with the host and description at its
                        // index, so index k lines up across the lists, even when a new room has
                        // an earlier room's host. Example: check {A, B}, now {A, B, C}, and only
                        // C remains.
                        if (mRooms != mRoomsCheck) {


                            // Keep only the rooms that were not seen before
                            for (int r = mRooms.size() - 1; r >= 0; r--) {
                                // Walks from the end so each removal does not shift indices still
                                // to be visited. mRoomSize and mActionRooms are not trimmed, so
                                // they no longer line up with mRooms after this.
                                if (mRoomsCheck.contains(mRooms.get(r))) {
                                    mRooms.remove(r);
                                    mhosts.remove(r);
                                    mdescriptions.remove(r);
                                }
                            }

                            Log.d("RoomSize: ", String.valueOf(mRooms.size()));
                            Log.d("RoomList: ", String.valueOf(mRooms));
                            Log.d("HostSize: ", String.valueOf(mhosts.size()));
                            Log.d("HostList: ", String.valueOf(mhosts));
                            Log.d("DiscriptionSize: ", String.valueOf(mdescriptions.size()));
                            Log.d("DiscriptionList: ", String.valueOf(mdescriptions));
                            Log.d("RoomSizeIs: ", String.valueOf(mRoomSize));


                            // Rooms that remain here are names not in the baseline.
                            if (mRooms.size() > 0) {

                             for (int k = 0; k < mRooms.size(); k++) {


                                 // Pad descriptions so every room has one
                                 if (mdescriptions.size() > mRooms.size()) {
                                      } else {
                                     // Example: 3 rooms and 1 description gives 2 more "No
                                     // Description" entries. When the counts are equal, Fixes is 0
                                     // and nothing is added.
                                     int Fixes = mRooms.size() -  mdescriptions.size() ;
                                     for (int s = 0; s < Fixes; s++) {
                                         mdescriptions.add("No Description"); }

                                 }


                                // Pad hosts so every room has one
                                if (mhosts.size() > mRooms.size()) {
                                } else {
                                    int Fixes = mRooms.size() - mhosts.size();
                                    for (int s = 0; s < Fixes; s++) {
                                        mhosts.add("[N/A???]"); }

                                }
                                // Each filter string is tested in turn. A room gets one
                                // notification for each filter string that matches it, plus one
                                // for each "all" entry its name does not contain.
                                deluxesearch: for (String s : MainActivity.mRoomTypeFilter) {
                                    // Only the room name is lowercased, so only lowercase filter
                                    // strings can match. Example: "tdm" matches "TDM Rookies".
                                    if (mRooms.get(k).toLowerCase().contains(s)) {

                                        try {
                                            sendOnChannel1 (mRooms.get(k)+"  Host: "+mhosts.get(k), ""+ mdescriptions.get(k));
                                                // Continues with the next filter string, not the
                                                // next room.
                                                continue deluxesearch;
                                            }catch (Exception e) {
                                                // A failed notification is reported by a second
                                                // notification carrying the exception text.
                                                sendOnChannel1("Error creating notification",String.valueOf(e));
                                                Log.d("SendOnChannel1: ",e+"  "+mdescriptions+"  "+mRooms+"  "+mhosts);

                                            }


                                    }
                                    else if (s.equals("all")) {
                                        // The "all" entry announces every new room whose name does
                                        // not already contain "all".
                                        Log.d("didittry", s);
                                        try {
                                            sendOnChannel1(mRooms.get(k) + "  Host: " + mhosts.get(k), "" + mdescriptions.get(k));
                                        }catch (Exception e) {
                                                sendOnChannel1("Error creating notification",String.valueOf(e));
                                                Log.d("SendOnChannel1: ",e+"  "+mdescriptions+"  "+mRooms+"  "+mhosts);
                                            }
                                     }

                                    }

                                }




                                // Emptied only after new rooms were found, so the next pass
                                // rebuilds the baseline from its full room list.
                                mRoomsCheck.clear();
                                mhostsCheck.clear();
                                mdescriptionsCheck.clear();
                            }
                        }
                    }

                }

              // Runs once the loop ends, so a later start begins with an empty baseline.
              mRoomsCheck.clear();
                mhostsCheck.clear();
                mdescriptionsCheck.clear();

            }

        }).

                start();

    }

}
