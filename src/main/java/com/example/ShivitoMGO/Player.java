/*
 * One lobby member: name, emblem, rank, numeric id and host flag.
 */
package com.example.ShivitoMGO;

class Player {
    public String emblem;
    public boolean host;
    public int id;
    public String name;
    public int rank;
}
