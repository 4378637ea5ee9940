/*
 * Opens the gallery when a picture in the nine-grid view is tapped. It passes the large-image URL
 * of every picture and the tapped position, so the gallery starts at that picture.
 */
package com.melritor.meitui.ui.adapter;

import android.content.Context;

import com.assionhonty.lib.assninegridview.AssNineGridView;
import com.assionhonty.lib.assninegridview.AssNineGridViewAdapter;
import com.assionhonty.lib.assninegridview.ImageInfo;
import com.melritor.meitui.ui.activity.GalleryActivity;

import java.util.List;

public class AssNineGridViewXClickAdapter extends AssNineGridViewAdapter {

    /**
     * 图片点击
     *
     * @param context         context
     * @param nineGridView    九宫格布局
     * @param i               图片位置
     * @param imageInfoMyList 图片资源
     */
    @Override
    public void onImageItemClick(Context context, AssNineGridView nineGridView, int i, List<ImageInfo> imageInfoMyList) {
        // The array keeps the list order, so index i still points to the tapped image once the
        // gallery shows it.
        String [] datas = new String[imageInfoMyList.size()];
        for (int m = 0; m < imageInfoMyList.size(); m++) {
            datas[m] = imageInfoMyList.get(m).bigImageUrl;
        }
        GalleryActivity.Companion.look(datas,i);
    }

    private int statusHeight;

    public AssNineGridViewXClickAdapter(Context context, List<ImageInfo> infoList) {
        super(context, infoList);
    }
}
