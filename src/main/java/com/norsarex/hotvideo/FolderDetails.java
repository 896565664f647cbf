package com.norsarex.hotvideo;

/**
 * Plain holder for one video folder's name, path, thumbnail and number of videos.
 */
public class FolderDetails {

    public String folderName;
    public String folderPath;
    public String folderThumbnail;
    public String folderSize;
}
