/*
 * Shows one album's images in a three-column grid, each with a checkbox. Tapping a cell flips its
 * checkbox, but a new selection is refused while the application-wide selection is at the limit.
 * The checkbox listener writes each change into the application's shared selection, tints the
 * selected image and notifies the callback. Listeners are created once per new cell and read the
 * current item from tags that getView resets on every bind. Images load through Glide.
 */
package com.example.qzqcapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.qzqcapp.QzqceduApplication;
import com.example.qzqcapp.R;
import com.example.qzqcapp.activity.PublishActivity;
import com.example.qzqcapp.model.ImageItem;
import com.example.qzqcapp.util.BitmapCache;
import com.example.qzqcapp.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalAlbumDetailAdapter extends BaseAdapter implements BitmapCache.ImageLoadCallback {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<ImageItem> imageList = new ArrayList<>();
    private int imgWidth;
    private SelectedChangedCallBack mCallBack;
    private RelativeLayout.LayoutParams params;


    public interface SelectedChangedCallBack {
        void onSelectedChanged(int count, List<ImageItem> selectList);
    }

    public LocalAlbumDetailAdapter(Context context, SelectedChangedCallBack callBack) {
        mContext = context;
        mCallBack=callBack;
        mInflater = LayoutInflater.from(context);
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        int spacing = ScreenUtils.dip2px(mContext, 4);
        // For example, a 1080 px screen with 4 dp spacing at density 3 (12 px) gives (1080 - 12) /
        // 3 = 356 px per cell.
        imgWidth = (screenWidth - spacing) / 3;
        params = new RelativeLayout.LayoutParams(imgWidth, imgWidth);
    }

    public void refresh(List<ImageItem> list) {
        imageList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imageList == null ? 0 : imageList.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return imageList == null ? null : imageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.gv_local_album_detail_item, null);
            holder = new ViewHolder(convertView);
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The item is read from the tag and not captured, because this listener
                    // outlives recycling and must act on whatever item the cell is bound to now.
                    ImageItem imageItem = (ImageItem) holder.checkBox.getTag(R.id.cb_select);
                    ImageView iv = (ImageView) buttonView.getTag(R.id.iv_image);
                    imageItem.isSelected = isChecked;
                    if (isChecked) {
                        iv.setColorFilter(mContext.getResources().getColor(R.color.image_checked_bg));
                        QzqceduApplication.getInstance().putImageItem(imageItem);
                    } else {
                        iv.setColorFilter(null);
                        QzqceduApplication.getInstance().removeImageItem(imageItem);
                    }
                    // This fires after the shared selection is updated, so a listener reading it
                    // sees the new state.
                    mCallBack.onSelectedChanged(0,null);
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 最多允许选择9张图片
                    if (QzqceduApplication.getInstance().getSelectedCount() >= PublishActivity.IMAGE_MAX_COUNT
                            && !holder.checkBox.isChecked()) {
                        // This runs only when the shared count is at the limit and this cell is
                        // unchecked; unchecking stays allowed at the limit.
                        Toast.makeText(mContext, R.string.allow_max_image_count, Toast.LENGTH_SHORT).show();
                    } else {
                        holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    }

                }
            });
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageItem imageItem = getItem(position);
        // The tags are keyed by view ids and set before setChecked, because setChecked may invoke
        // the listener, which reads them.
        holder.checkBox.setTag(R.id.cb_select, imageItem);
        holder.checkBox.setTag(R.id.iv_image, holder.image);
        boolean selected = QzqceduApplication.getInstance().isImageSelected(imageItem);
        // A changed state runs the listener, which also re-tints the image and updates the shared
        // selection for this item. An unchanged state leaves the existing tint, which already
        // matches.
        holder.checkBox.setChecked(selected);
        String path = imageItem.thumbnailPath != null ? imageItem.thumbnailPath : imageItem.imagePath;
        // The local path is turned into a file URI for Glide.
        Glide.with(mContext)
                .load("file://" + path)
                .into(holder.image);
        return convertView;
    }

    @Override
    public void loadbmp(ImageView iv, Bitmap bmp, String url) {
        if (url.equals(iv.getTag())) {
            iv.setImageBitmap(bmp);
        }
    }

    public final class ViewHolder {
        public ImageView image;
        public CheckBox checkBox;

        public ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.iv_image);
            checkBox = (CheckBox) view.findViewById(R.id.cb_select);
            // This makes each image a square of the computed cell width.
            image.setLayoutParams(params);
            view.setTag(this);
        }
    }
}
