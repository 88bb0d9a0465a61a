/*
 * Shows the images queued for upload as square cells in a four-column grid, with an add-picture
 * cell after them until the image limit is reached. refresh copies the to-upload images held by
 * the application object into a local list and redraws. getView starts an asynchronous load
 * through BitmapCache and tags each cell with the path it asked for. The loadbmp callback then
 * sets the bitmap only if the cell still carries that path, so a recycled cell never shows a stale
 * image.
 */
package com.example.qzqcapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.qzqcapp.QzqceduApplication;
import com.example.qzqcapp.R;
import com.example.qzqcapp.activity.PublishActivity;
import com.example.qzqcapp.model.ImageItem;
import com.example.qzqcapp.util.BitmapCache;
import com.example.qzqcapp.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能：待上传图片的网格适配器，末尾显示添加图片按钮
 */


public class ImageGridAdapter extends BaseAdapter implements BitmapCache.ImageLoadCallback {

    private Context mContext;
    private List<ImageItem> imageList;
    private int imgWidth;
    private AbsListView.LayoutParams params;

    public ImageGridAdapter(Context context) {
        this.mContext = context;
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        int spacing = ScreenUtils.dip2px(mContext, 26);
        // Integer division gives the cell side. For example, a 1080 px screen with 26 dp spacing
        // at density 3 (78 px) gives (1080 - 78) / 4 = 250 px.
        imgWidth = (screenWidth - spacing) / 4;
        params = new AbsListView.LayoutParams(imgWidth, imgWidth);
        imageList = new ArrayList<>();
    }

    public void refresh() {
        Map<String, ImageItem> toUploadImageMap = QzqceduApplication.getInstance().getToUploadImageMap();
        imageList.clear();
        // The order of cells follows the map's iteration order.
        imageList.addAll(toUploadImageMap.values());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One extra slot is kept for the add cell while below the limit. For example, 3 images
        // give 4 cells. Once the limit is reached, only that many cells show and there is no add
        // cell.
        return imageList.size() < PublishActivity.IMAGE_MAX_COUNT ? imageList.size() + 1 : PublishActivity.IMAGE_MAX_COUNT;
    }

    @Override
    public ImageItem getItem(int position) {
        return imageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new ImageView(mContext);
            convertView.setLayoutParams(params);
            ((ImageView) convertView).setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // This matches the extra slot from getCount: the cell right after the last image is the
        // add button.
        if (imageList.size() < PublishActivity.IMAGE_MAX_COUNT && position == imageList.size()) {
            // Clearing the tag makes loadbmp ignore a late load started when this recycled cell
            // showed an image.
            convertView.setTag(null);
            ((ImageView) convertView).setImageResource(R.drawable.ic_add_picture);
        } else {
            ImageItem item = getItem(position);
            // The thumbnail is used when present, and the full image is the fallback.
            String path = item.thumbnailPath != null ? item.thumbnailPath : item.imagePath;
            convertView.setTag(path);
            BitmapCache.display(path,(ImageView) convertView,this);
        }
        return convertView;
    }

    @Override
    public void loadbmp(ImageView iv, Bitmap bmp, String url) {
        if (url.equals(iv.getTag())) {
            iv.setImageBitmap(bmp);
        }
    }

}
