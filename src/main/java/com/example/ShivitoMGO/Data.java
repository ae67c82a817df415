/*
 * Lobby list plus total player count, nested under Root's data field.
 */
package com.example.ShivitoMGO;

import java.util.List;

public class Data {
    public List<Lobby> lobbies;
    public int players;
}
