/*
 * Lists local image albums, one row per bucket, showing the bucket's first image as its cover and
 * a label built from the bucket name and image count. Covers load asynchronously through
 * BitmapCache. The icon view is tagged with the requested path, and loadbmp applies a bitmap only
 * when the tag still matches, so recycled rows don't show another album's cover.
 */
package com.example.qzqcapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.model.ImageBucket;
import com.example.qzqcapp.model.ImageItem;
import com.example.qzqcapp.util.BitmapCache;

import java.util.List;

public class LocalAlbumAdapter extends BaseAdapter implements BitmapCache.ImageLoadCallback{
	private List<ImageBucket> dataList;
	private LayoutInflater mInflater;
	private Context mContext;
	
	public LocalAlbumAdapter(Context context, List<ImageBucket> dataList) {
		this.dataList = dataList;
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}
	
	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public ImageBucket getItem(int position) {
		return dataList == null ? null : dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_local_album_item, null);
			holder.icon = (ImageView)convertView.findViewById(R.id.iv_icon);
			holder.name = (TextView)convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder)convertView.getTag();
		}
		
		ImageBucket bucket = getItem(position);
		// An empty or null image list clears both the tag and the bitmap. This blanks a recycled
		// row's old cover and makes any pending load for it be ignored.
		if (bucket.imageList != null && bucket.imageList.size() > 0) {
			ImageItem mImageItem = bucket.imageList.get(0);
			String path = mImageItem.thumbnailPath != null ? mImageItem.thumbnailPath : mImageItem.imagePath;
			holder.icon.setTag(path);
			BitmapCache.display(path, holder.icon,this);
		} else {
			holder.icon.setTag(null);
			holder.icon.setImageBitmap(null);
		}
		
		// The string resource is formatted with the bucket name and its count, in that order.
		holder.name.setText(mContext.getString(R.string.local_album_item_name, bucket.bucketName, bucket.count));
		return convertView;
	}
	private final class ViewHolder {
		public ImageView icon;
		public TextView name;
	}

	@Override
	public void loadbmp(ImageView iv, Bitmap bmp, String url) {
		if(url.equals(iv.getTag())){
			iv.setImageBitmap(bmp);
		}
	}
}
