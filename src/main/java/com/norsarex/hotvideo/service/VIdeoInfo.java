package com.norsarex.hotvideo.service;

import java.io.Serializable;

/**
 * One video's row, filled by VideoLoader: quality holds the size text, title the modified date,
 * url the file's path, thumbnail the display name and duration the length text. Serializable, so
 * a list of them travels in an Intent.
 */
public class VIdeoInfo implements Serializable {

    public String quality;
    public String title;
    public String url;
    public String thumbnail;
    public String duration;
}
