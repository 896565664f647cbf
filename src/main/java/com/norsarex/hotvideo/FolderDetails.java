package com.norsarex.hotvideo;

/**
 * Plain holder for one video folder's bucket id, name, thumbnail and number of videos.
 */
public class FolderDetails {

    public String bucketId;
    public String folderName;
    public String folderThumbnail;
    public String videoCount;
}
