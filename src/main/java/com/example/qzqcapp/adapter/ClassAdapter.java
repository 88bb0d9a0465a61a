/*
 * Shows a list of classes filtered by a search keyword. classesList keeps every class from
 * setData, while searchResultList holds what the list currently displays. searchClass filters a
 * copy on a background AsyncTask, then swaps in the displayed list and the keyword on the UI
 * thread. getView passes each name, with the keyword of the last finished search, to
 * StringUtil.changeMatchFilterStyle.
 */
package com.example.qzqcapp.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.model.Classes;
import com.example.qzqcapp.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/** 班级列表适配器
 *
 */
public class ClassAdapter extends BaseAdapter {
    private ArrayList<Classes> classesList = null;
    private List<Classes> searchResultList;

    private LayoutInflater mInflater;
    private AsyncTask<Void, Void, List<Classes>> task;

    private String keyword;

    public ClassAdapter(Context context){
        mInflater = LayoutInflater.from(context);

        classesList = new ArrayList<>();
        searchResultList = new ArrayList<>();
    }

    /**
     * Resets both lists to the new data, which clears any active filter. The keyword from the last
     * search is kept.
     */
    public void setData(ArrayList<Classes> list){
        classesList.clear();
        searchResultList.clear();
        classesList.addAll(list);
        searchResultList.addAll(list);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return searchResultList != null ? searchResultList.size() : 0;
    }

    @Override
    public Classes getItem(int position) {
        return searchResultList != null ? searchResultList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_class_item, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(StringUtil.changeMatchFilterStyle(getItem(position).getClassName(), keyword));
        return convertView;
    }

    private final class ViewHolder{
        public TextView name;
    }

    /**
     * 根据关键词搜索班级
     * @param searchKey 搜索关键词
     */
    public void searchClass(final String searchKey){
        // The previous task is cancelled before a new one starts, so only the newest search can
        // replace the results when the user types quickly.
        if(task!= null){
            task.cancel(true);
        }
        final List<Classes> allClasses = new ArrayList<>(classesList); // 在UI线程复制，setData不会改动后台正在遍历的列表
        task = new AsyncTask<Void, Void, List<Classes>>() {

            @Override
            protected List<Classes> doInBackground(Void... voids) {
                if(isCancelled()){
                    return null;
                }
                List<Classes> list = new ArrayList<>();
                // TextUtils.isEmpty treats null and "" alike, so either one shows every class. For
                // example, with three classes stored, an empty key returns all three.
                if(TextUtils.isEmpty(searchKey)){
                    list.addAll(allClasses);
                }else {
                    for (Classes classes: allClasses) {
                        if(StringUtil.containLetter(classes.getClassName(),searchKey)){
                            list.add(classes);
                        }
                    }
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<Classes> result) {
                // A task cancelled after its background work finished must not overwrite the
                // results of a newer search.
                if(isCancelled()){
                    return;
                }

                // keyword and searchResultList are set together, so the names shown and the style
                // applied to them come from the same search.
                keyword = searchKey;
                searchResultList = result;
                notifyDataSetChanged();
            }
        };
        task.execute();
    }
}
