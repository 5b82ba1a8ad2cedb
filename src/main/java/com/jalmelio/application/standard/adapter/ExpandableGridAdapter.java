/*
 * Backs a two-group expandable list. Group 0 lists the active downloads, one row per DownloadUnit,
 * and group 1 always has a single child holding a theme grid. Group titles come from a string
 * array resource read once in the constructor. The two setters only swap list references, so
 * callers must refresh the list after changing data. Each download row wires a delete button that,
 * after a confirm dialog, removes the unit's file and drops the unit from DownloadManager's list
 * and database.
 */
package com.jalmelio.application.standard.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmelio.application.standard.bean.LocalThemeItem;
import com.jalmelio.application.standard.model.download.DownloadManager;
import com.jalmelio.application.standard.model.download.DownloadUnit;
import com.jalmelio.application.standard.utils.Elog;
import com.jalmelio.wallpaper.R;

import java.util.ArrayList;
import java.util.List;

public class ExpandableGridAdapter extends BaseExpandableListAdapter{

	/**
	 * Passed-in lists are kept by reference, not copied, so outside changes appear on the next
	 * layout pass.
	 */
	private List<LocalThemeItem> mlocalthemeitemList=new ArrayList<LocalThemeItem>();
	private Context mContext;
	/**
	 * Indexed 0 and 1 by getGroup and getGroupView, so the resource array needs at least two
	 * entries.
	 */
	private String[] mgroupName=null;
	private LayoutInflater mInflater;
	private List<DownloadUnit> downloadList=new ArrayList<DownloadUnit>();
	
	
	public ExpandableGridAdapter(Context context, List<LocalThemeItem> localthemeitemList,List<DownloadUnit> downloadingList){
		mInflater = LayoutInflater.from(context);
		mContext=context;
		mlocalthemeitemList=localthemeitemList;
		downloadList=downloadingList;
		mgroupName=context.getResources().getStringArray(R.array.market_themetab_manage_main);
	}
	public void setLocalThemeList(List<LocalThemeItem> localthemelist){
		mlocalthemeitemList=localthemelist;
	}
	public void setDownloadingList(List<DownloadUnit> downlist){
		downloadList=downlist;
	}
		
	/**
	 * Group 0 grows with the download list, and an empty list gives an expanded group with no
	 * rows; any other group reports exactly one child, the grid container.
	 */
	public int getChildrenCount(int groupPosition) {
		if(groupPosition==0){
			return downloadList.size();
		}else{
			return 1;
		}
	}
	
	/**
	 * Group 1's single child has no backing object, so null is returned for it.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		if(groupPosition==0){
			return downloadList.get(childPosition);
		}else{
			return null;
		}		
	}
	
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	
	/**
	 * For downloads the recycled convertView is ignored and the row comes from the unit itself, so
	 * each bind re-attaches the listener to whatever view getListItem returns.
	 */
	public View getChildView(int groupPosition, final int childPosition,boolean isLastChild, View convertView, ViewGroup parent){
		if(groupPosition==0){
			final DownloadUnit aUnit=downloadList.get(childPosition);
			convertView =aUnit.getListItem(mContext,childPosition);		
			convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			// The view id is set to the child position, giving each download row a distinct id
			// within the group.
			convertView.setId(childPosition);
			final ImageButton button=(ImageButton) convertView.findViewById(R.id.Button_download_pause);
			ImageButton deletebtn=(ImageButton) convertView.findViewById(R.id.Button_download_delete);
			
			deletebtn.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {				 	 
					// Only the Downloading, Pause and Err states show the confirm dialog; in any
					// other state the delete button does nothing.
					switch (aUnit.getUnitState()) {
					case Downloading:						 
						new AlertDialog.Builder(mContext).
						setTitle(R.string.market_themetab_manage_deletetheme).
						setMessage(mContext.getResources().getString(R.string.market_themetab_manage_deletetheme_dip))
						.setPositiveButton(R.string.market_themetab_confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								// A running download is stopped before its file is removed; the
								// paused and failed branches skip this step because nothing is
								// transferring.
								aUnit.stopDownload();
								aUnit.removeDownloadFile();
								DownloadManager manager=DownloadManager.getInstance();
								// The unit is dropped from the in-memory list first and from the
								// database second.
								manager.removeUnit(aUnit);
								manager.removeUnitFromDB(aUnit);
							}
						})
						.setNegativeButton(R.string.market_btn_feedback_cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
					break;
					case Pause:
						new AlertDialog.Builder(mContext).
						setTitle(R.string.market_themetab_manage_deletetheme).
						setMessage(mContext.getResources().getString(R.string.market_themetab_manage_deletetheme_dip))
						.setPositiveButton(R.string.market_themetab_confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								aUnit.removeDownloadFile();
								DownloadManager manager=DownloadManager.getInstance();
								manager.removeUnit(aUnit);
								manager.removeUnitFromDB(aUnit);
							}
						})
						.setNegativeButton(R.string.market_btn_feedback_cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
						break;
					case Err:
						new AlertDialog.Builder(mContext).
						setTitle(R.string.market_themetab_manage_deletetheme).
						setMessage(mContext.getResources().getString(R.string.market_themetab_manage_deletetheme_dip))
						.setPositiveButton(R.string.market_themetab_confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								aUnit.removeDownloadFile();
								DownloadManager manager=DownloadManager.getInstance();
								manager.removeUnit(aUnit);
								manager.removeUnitFromDB(aUnit);
							}
						})
						.setNegativeButton(R.string.market_btn_feedback_cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
						break;
					}
				}
			});				
			
			convertView.setBackgroundDrawable((mContext.getResources().getDrawable(R.drawable.themetab_manage_downloaditem_bg)));
			// Runs after the delete listener is wired, so the row reflects the unit's current
			// state.
			aUnit.updataStatus();
		}else if(groupPosition==1){
			// The grid child is inflated fresh on every call rather than reusing convertView.
			convertView=mInflater.inflate(R.layout.market_themetab_manage_childlayout, parent, false);	
			GridView view=(GridView) convertView.findViewById(R.id.managetheme_shop_theme_gridview);
			Elog.i("beijing", "convertView"+mlocalthemeitemList.size());
			if (mlocalthemeitemList!=null) {
				mlocalthemeitemList.size();
			}
		}
		return convertView;
	}	

	/**
	 * Fixed at two groups, matching the two branches in getChildView and getGroupView.
	 */
	public int getGroupCount(){
		return 2;
	}

	public Object getGroup(int groupPosition){
		return mgroupName[groupPosition];
	}
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
		
	
	/**
	 * Group headers do reuse convertView, and only the title text and indicator image change on
	 * each call.
	 */
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent){
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.market_themetab_manage_grouplayout, parent, false);
		}
		TextView ThemeTitle=(TextView) convertView.findViewById(R.id.groupName);
		ImageView imageView=(ImageView) convertView.findViewById(R.id.groupIndicator);
		// The indicator is set as a background and swaps between the expanded and collapsed
		// drawables on each bind.
		if(isExpanded){
			imageView.setBackgroundResource(R.drawable.market_themetab_manage_expand);
		}else{
			imageView.setBackgroundResource(R.drawable.market_themetab_manage_normal);
		}
			
		if(groupPosition==0){
			ThemeTitle.setText(mgroupName[0]);
		}
		if(groupPosition==1){
			ThemeTitle.setText(mgroupName[1]);
		}	
		return convertView;
	}

	
	/**
	 * Ids are raw positions (see getGroupId and getChildId), so they shift whenever the download
	 * list changes.
	 */
	public boolean hasStableIds() {
		return false;
	}

	
	/**
	 * Rows cannot be selected as list items; interaction goes through the buttons inside each row.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	/**
	 * Puts the clicked position under the key "positon" into a Bundle and attaches it to a new
	 * Intent.
	 */
	private GridView.OnItemClickListener gridViewOnClick = new GridView.OnItemClickListener() 
	{	
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{			
			Bundle bundle = new Bundle();
			bundle.putInt("positon", position);				
			bundle.putInt("iscoming", 0x1001);  // 4097			    
			Intent intent = new Intent();
			intent.putExtras(bundle);
		}
	};
	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}
}
