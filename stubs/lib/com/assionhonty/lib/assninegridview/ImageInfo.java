/*
 * Stand-in for the AssNineGridView library's ImageInfo, written for this project from the calls
 * its code makes: one image of a nine-grid, as the address shown in the grid and the address of
 * the full-size picture.
 */
package com.assionhonty.lib.assninegridview;

public class ImageInfo {
    public String thumbnailUrl;
    public String bigImageUrl;
}
