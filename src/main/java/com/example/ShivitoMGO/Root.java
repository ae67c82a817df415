/*
 * Top-level response: success flag, message and the lobby data.
 */
package com.example.ShivitoMGO;

class Root {
    public Data data;
    public String message;
    public boolean success;

}
