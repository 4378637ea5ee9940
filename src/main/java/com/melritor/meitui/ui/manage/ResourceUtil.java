/*
 * A lazily created singleton of small UI helpers. It attaches linear layout managers to a
 * RecyclerView, builds vertical grid managers and loads images cropped to circles through Glide.
 * It resolves color ids against the application instance, so adapters can call it without an
 * activity.
 */
package com.melritor.meitui.ui.manage;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.melritor.meitui.App;

public class ResourceUtil {

    private static ResourceUtil instance;

    /**
     * Created on first use with no synchronization; the object holds no state, so any instance
     * behaves the same.
     */
    public static ResourceUtil getInstance() {
        if (instance == null) {
            instance = new ResourceUtil();
        }
        return instance;
    }

    public void setLinearLayoutVertical(Activity context, RecyclerView view) {
        // 设置垂直布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        view.setLayoutManager(layoutManager);
    }

    public void setLinearLayoutHorizontal(Activity context, RecyclerView view) {
        // 设置水平布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        view.setLayoutManager(layoutManager);
    }

    /**
     * Unlike the two methods above, this one does not attach the manager, so the caller must pass
     * the returned manager to setLayoutManager. num is the span count, which is the number of
     * columns for a vertical grid.
     */
    public GridLayoutManager setGridLayoutVertical(Activity context,int num){
        // 设置垂直布局
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, num);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        return gridLayoutManager;
    }
    /**
     * @param context   上下文
     * @param imageView 加载图片的ImageView
     * @param url       加载的图片路径
     */
    public void loadImageHeader(Context context, ImageView imageView, String url) {
        // The CircleCrop transformation draws the image as a circle, and Glide ties the request to
        // the given context's lifecycle.
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView);
    }

    public int getColor(int colorId) {
        // Resolves against the application context, not an activity theme. colorId must be a color
        // resource id, or Resources.NotFoundException is thrown.
        return ContextCompat.getColor(App.instance,colorId);
    }
}
