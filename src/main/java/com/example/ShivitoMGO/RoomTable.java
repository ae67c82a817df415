/*
 * One room vote record; the adapter matches RoomName and reads UpDown.
 */
package com.example.ShivitoMGO;

public class RoomTable {
    public String minmaxint;
    public String host;
    public String Position;
    public String RoomName;
    public String UpDown;
}
