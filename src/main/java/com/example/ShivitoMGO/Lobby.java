/*
 * One lobby: name, location, lock flag, capacity, its players, and games as nested integer lists.
 */
package com.example.ShivitoMGO;

import java.util.List;

class Lobby {
    public String comment;
    public int currentGame;
    public List<List<Integer>> games;
    public int id;
    public int lobbyId;
    public String location;
    public boolean locked;
    public int maxPlayers;
    public String name;
    public List<Player> players;

}
