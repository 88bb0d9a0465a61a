package com.example.qzqcapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.model.RecipesInfo;
import com.example.qzqcapp.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class WeekdayRecipesAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<RecipesInfo> recipesList;
	private IRecipesEditCallBack callBack;
	public WeekdayRecipesAdapter(Context mContext, IRecipesEditCallBack callback){
		 inflater=LayoutInflater.from(mContext);
		 this.recipesList = new ArrayList<RecipesInfo>();
		 this.callBack = callback;
	}
	
	@Override
	public int getCount() {
		return recipesList.size();
	}
	@Override
	public RecipesInfo getItem(int pos) {
		return recipesList.get(pos);
	}
	@Override
	public long getItemId(int pos) {
		return pos;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
        if(convertView==null){
             convertView=inflater.inflate(R.layout.lv_weekday_recipes_item, null);
             holder=new ViewHolder(convertView);
        }
        else{
             holder=(ViewHolder)convertView.getTag();
        }
        RecipesInfo item = getItem(position);
        holder.tvSectionName.setText(item.getSectionName());
        CustomOnClickListener listener = new CustomOnClickListener(item,position);
        holder.tvEdit.setOnClickListener(listener);
        holder.tvDelete.setOnClickListener(listener);
        if(UserInfo.getInstance().isAdmin() || item.getPublishOpenID().equals(UserInfo.getInstance().getOpenID())){
        	holder.tvEdit.setVisibility(View.VISIBLE);
        	holder.tvDelete.setVisibility(View.VISIBLE);
        }else{
        	holder.tvEdit.setVisibility(View.GONE);
        	holder.tvDelete.setVisibility(View.GONE);
        }
        holder.tvDetail.setText(item.getDetail());
        return convertView;
	}
	
	private final class ViewHolder{
		public ViewHolder(View view){
			 tvSectionName = (TextView)view.findViewById(R.id.tv_section_name);
			 tvEdit = (TextView)view.findViewById(R.id.tv_edit_recipes);
			 tvDelete = (TextView)view.findViewById(R.id.tv_delete_recipes);
		 	 tvDetail = (TextView)view.findViewById(R.id.tv_recipes_detail);
			 view.setTag(this);
		}
		public TextView tvSectionName;
		public TextView tvEdit;
		public TextView tvDelete;
		public TextView tvDetail;		 
	 	
	
    }
	
	private final class CustomOnClickListener implements View.OnClickListener{
		private RecipesInfo mInfo;
		private int index;
		public CustomOnClickListener(RecipesInfo info,int index) {
			this.mInfo = info;
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_edit_recipes:{
				if(callBack != null)
					callBack.modifyRecipes(mInfo);
			}break;
			case R.id.tv_delete_recipes:{
				if(callBack != null)
					callBack.deleteRecipes(mInfo, index);
			}break;			 
			}
		}	 
		
	}
	
	public interface IRecipesEditCallBack {
		public void modifyRecipes(RecipesInfo recipType);
		public void deleteRecipes(RecipesInfo recipType,int index);
	}

	public void setData(List<RecipesInfo> recipList) {
		this.recipesList.clear();
		this.recipesList.addAll(recipList);
		notifyDataSetChanged();
	}
	 
}
