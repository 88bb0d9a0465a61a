/*
 * Shows one page's slice of a shared module list in a grid. page and pageItemCount map grid
 * positions onto dataList indices, so several adapters over the same list form a paged grid. Each
 * cell shows the module's icon and name. The school-notice and class-notice modules also show an
 * unread count, read from DBManager each time the cell is bound.
 */
package com.example.qzqcapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.model.SchoolGridViewBean;
import com.example.qzqcapp.service.database.DBManager;

import java.util.List;

/**
 * 校务界面中一页的模块网格
 */
public class SchoolGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<SchoolGridViewBean> dataList;
    private int page;
    private int pageItemCount;

    /**
     * @param page          第几页(从0开始)
     * @param pageItemCount 每页显示的item个数
     */
    public SchoolGridViewAdapter(Context context, List<SchoolGridViewBean> dataList, int page, int pageItemCount) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.dataList = dataList;
        this.page = page;
        this.pageItemCount = pageItemCount;
    }

    @Override
    public int getCount() {
        int count = dataList.size() - page * pageItemCount;
        // Counts the items left from this page's start, clamped to 0..pageItemCount: with 10 items
        // and 8 per page, page 0 gives 8, page 1 gives 2 and page 2 gives 0.
        return Math.max(0, Math.min(count, pageItemCount));
    }

    @Override
    public SchoolGridViewBean getItem(int position) {
        // Offsets by the page start: position 1 on page 1 with 8 per page is dataList index 9.
        return dataList.get(page * pageItemCount + position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the absolute list index, so it stays unique across pages.
        return page * pageItemCount + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled cell reuses its holder, so findViewById runs only once per inflated view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.gv_school_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.unReadCount = (TextView) convertView.findViewById(R.id.tv_unread_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SchoolGridViewBean bean = getItem(position);
        holder.icon.setImageResource(bean.getIconResId());
        holder.name.setText(bean.getName());

        // 校园公告和班级通知显示未读数
        int unReadCount = 0;
        // Modules are matched by display name, so their names must equal these string resources.
        if (bean.getName().equals(mContext.getString(R.string.school_inform))) {
            unReadCount = DBManager.getInstance(mContext).getUnReadSchoolInformCount();
        } else if (bean.getName().equals(mContext.getString(R.string.class_inform))) {
            unReadCount = DBManager.getInstance(mContext).getUnReadClassInformCount();
        }
        // The badge is hidden when the count is zero, so a recycled cell never keeps a stale
        // number.
        if (unReadCount > 0) {
            holder.unReadCount.setVisibility(View.VISIBLE);
            holder.unReadCount.setText(String.valueOf(unReadCount));
        } else {
            holder.unReadCount.setVisibility(View.GONE);
        }
        return convertView;
    }

    private final class ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView unReadCount;
    }
}
