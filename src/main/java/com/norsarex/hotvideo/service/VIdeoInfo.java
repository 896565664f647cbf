/*
 * Five public strings with no checks or logic; path is what the player opens and name is what it
 * shows as the title.
 */
package com.norsarex.hotvideo.service;

import java.io.Serializable;

/**
 * One video's row, filled by VideoLoader with ready-to-show size, date and duration text.
 * Serializable, so a list of them travels in an Intent.
 */
public class VIdeoInfo implements Serializable {

    public String size;
    public String date;
    public String path;
    public String name;
    public String duration;
}
