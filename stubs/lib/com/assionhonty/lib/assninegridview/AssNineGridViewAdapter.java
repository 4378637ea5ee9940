/*
 * Stand-in for the AssNineGridView library's adapter, written for this project from the calls its
 * code makes: holds the images a grid shows and receives the index of a tapped image
 * (onImageItemClick, which subclasses override; here a tap does nothing more).
 */
package com.assionhonty.lib.assninegridview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AssNineGridViewAdapter {

    private final List<ImageInfo> imageInfo;

    public AssNineGridViewAdapter(Context context, List<ImageInfo> imageInfo) {
        this.imageInfo = imageInfo == null ? new ArrayList<ImageInfo>() : imageInfo;
    }

    List<ImageInfo> getImageInfo() {
        return imageInfo;
    }

    public void onImageItemClick(Context context, AssNineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
    }
}
