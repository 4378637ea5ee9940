/*
 * Stand-in for the AssNineGridView library's view, written for this project from the calls its
 * code makes: shows up to nine images of its adapter as square cells (one image alone in a larger
 * cell, otherwise three to a row), each drawn through the ImageLoader the app registers once with
 * setImageLoader; a tap on a cell hands its index to the adapter's onImageItemClick.
 */
package com.assionhonty.lib.assninegridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class AssNineGridView extends ViewGroup {

    public interface ImageLoader {
        void onDisplayImage(Context context, ImageView imageView, String url);

        Bitmap getCacheImage(String url);
    }

    private static final int MAX_IMAGES = 9;
    private static ImageLoader imageLoader;

    private AssNineGridViewAdapter adapter;
    private final int spacing;
    private int columns = 3;
    private int cellSize;

    public AssNineGridView(Context context) {
        this(context, null);
    }

    public AssNineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public static void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    public AssNineGridViewAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(final AssNineGridViewAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        if (adapter == null) return;
        final List<ImageInfo> images = adapter.getImageInfo();
        int count = Math.min(MAX_IMAGES, images.size());
        for (int i = 0; i < count; i++) {
            final int index = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.onImageItemClick(getContext(), AssNineGridView.this, index, images);
                }
            });
            addView(imageView);
            String url = images.get(i).thumbnailUrl;
            Bitmap cached = imageLoader == null ? null : imageLoader.getCacheImage(url);
            if (cached != null) {
                imageView.setImageBitmap(cached);
            } else if (imageLoader != null) {
                imageLoader.onDisplayImage(getContext(), imageView, url);
            }
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        int inner = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        columns = count == 1 ? 1 : 3;
        cellSize = count == 1 ? inner * 2 / 3 : (inner - 2 * spacing) / 3;
        int rows = (count + columns - 1) / columns;
        int cellSpec = MeasureSpec.makeMeasureSpec(Math.max(0, cellSize), MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        int height = rows == 0 ? 0 : rows * cellSize + (rows - 1) * spacing;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + (i % columns) * (cellSize + spacing);
            int top = getPaddingTop() + (i / columns) * (cellSize + spacing);
            getChildAt(i).layout(left, top, left + cellSize, top + cellSize);
        }
    }
}
