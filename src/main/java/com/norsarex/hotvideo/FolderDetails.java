package com.norsarex.hotvideo;

/**
 * Plain holder for one video folder's name, path and thumbnail.
 */
public class FolderDetails {

    public String folderName;
    public String folderPath;
    public String folderThumbnail;
}
