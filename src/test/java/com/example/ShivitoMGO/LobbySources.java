/*
 * Serves the HTML lobby page, the JSON lobby API and the password page from one MockWebServer,
 * choosing a body by request path. The constructor starts the server and points MainActivity's
 * addresses at it. It also clears the static state that MainActivity, RecyclerViewAdapter and
 * Shivitoservice keep, so no test sees another's rooms or watches. A test thread can swap page and
 * api between requests, and pageRequests tells it how many pulls have read the page. The static
 * builders emit markup shaped for the selectors startpull uses.
 */
package com.example.ShivitoMGO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A loopback server in place of the three lobby sites, with the app's settings pointed at it and
 * its static state reset. The page and the API can change between requests.
 */
class LobbySources extends Dispatcher {
    /**
     * The tests wait for MainActivity.password to equal this before reading a description that
     * shows it.
     */
    static final String PASSWORD = "pw123";
    final MockWebServer server = new MockWebServer();
    /**
     * Counts only /grid/games requests, which the service tests use to count passes.
     */
    final AtomicInteger pageRequests = new AtomicInteger();
    /**
     * Volatile because the server's threads read these while test threads replace them.
     */
    volatile String page;
    volatile String api;

    LobbySources(String page, String api) throws IOException {
        this.page = page;
        this.api = api;
        server.setDispatcher(this);
        server.start();
        // server.url needs the port chosen by start, so these lines must come after it.
        MainActivity.lobbyPageUrl = server.url("/grid/games").toString();
        MainActivity.pcLobbyUrl = server.url("/api/v1/games").toString();
        MainActivity.passwordPageUrl = server.url("/view/mgo-password").toString();
        MainActivity.password = "";
        MainActivity.TrackRoom = null;
        MainActivity.CountCheck.clear();
        MainActivity.RoomNoteSwitch = 0;
        MainActivity.mRoomTypeFilter = new ArrayList<>(Arrays.asList("all"));
        RecyclerViewAdapter.position1 = -1;
        // Shivitoservice's static lists outlive one service, so they are emptied here with the
        // rest.
        for (ArrayList<?> list : Arrays.asList(Shivitoservice.mRooms, Shivitoservice.mRoomsCheck, Shivitoservice.mhosts,
                Shivitoservice.mhostsCheck, Shivitoservice.mdescriptions, Shivitoservice.mdescriptionsCheck,
                Shivitoservice.mActionRooms, Shivitoservice.mRoomSize)) {
            list.clear();
        }
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        // Matched on the exact path, so any path other than the API gets HTML.
        if (request.getPath().equals("/api/v1/games")) {
            return new MockResponse().setHeader("Content-Type", "application/json").setBody(api);
        }
        // Every other path, the password page included, gets this body carrying PASSWORD.
        String body = "<div class=\"zfr3Q TMjjoe\">hereisword:" + PASSWORD + "</div>";
        if (request.getPath().equals("/grid/games")) {
            pageRequests.incrementAndGet();
            body = page;
        }
        return new MockResponse().setHeader("Content-Type", "text/html").setBody(body);
    }

    /**
     * With no rooms this gives a page with no content-box at all.
     */
    static String page(String... rooms) {
        return "<html><body>" + String.join("", rooms) + "</body></html>";
    }

    /**
     * Each player is an empty span followed by the name as a text node, which startpull reads
     * through nextSibling. The "n/8" text is not what the card's count comes from: room("Alpha
     * Room", "hostA", "d", "a1", "a2") still shows 2 because startpull counts the names.
     */
    static String room(String name, String host, String description, String... players) {
        StringBuilder list = new StringBuilder();
        for (String player : players) {
            list.append("<span class=\"p\"></span>").append(player).append("<br>");
        }
        return "<div class=\"content-box\"><div class=\"game-name\">" + name + "</div><div class=\"game-host\">" + host
                + "</div><div class=\"game-players\">" + players.length + "/8</div><div class=\"game-description\">"
                + description + "</div><div class=\"game-player-list\">" + list + "</div></div>";
    }

    static String api(String... lobbies) {
        return "{\"success\":true,\"message\":\"\",\"data\":{\"lobbies\":[" + String.join(",", lobbies) + "],\"players\":0}}";
    }

    /** Each player is "name:id". */
    static String lobby(String name, boolean locked, String comment, String... players) {
        StringBuilder list = new StringBuilder();
        for (String player : players) {
            // A player written without ":" has no id part and throws here; "p2:9" gives
            // {"name":"p2","id":9}.
            String[] nameAndId = player.split(":");
            // A comma goes before every player but the first.
            list.append(list.length() > 0 ? "," : "").append("{\"name\":\"").append(nameAndId[0])
                    .append("\",\"id\":").append(nameAndId[1]).append("}");
        }
        return "{\"name\":\"" + name + "\",\"locked\":" + locked + ",\"comment\":\"" + comment
                + "\",\"maxPlayers\":16,\"players\":[" + list + "]}";
    }
}
