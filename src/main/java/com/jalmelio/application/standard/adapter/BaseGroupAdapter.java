/*
 * Base list adapter backed by a Group of beans, which subclasses read through the protected group
 * field. A null group counts as empty in getCount and isEmpty. setGroup appends to the current
 * group, setAllGroup replaces it, and both refresh the list.
 */
package com.jalmelio.application.standard.adapter;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.jalmelio.application.standard.bean.BeanInterface;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.utils.Elog;

/**
 * 基础Adapter 具备基本数据加载和显示的API
 * @param <T> {@link BeanInterface}
 */
public abstract class BaseGroupAdapter<T extends BeanInterface> extends
		BaseAdapter {
	protected Group<T> group = null;
	public ProgressBar loadprogress;
	private Context context;
	
	public BaseGroupAdapter(Context context) {
		
		this.context=context;
	}
	@Override
	public int getCount() {
		Elog.d("BaseGroupAdapter", "group size = " + (group == null ? 0: group.size()));
		return group != null ? group.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Callers must check getCount first, because this reads group directly.
		return group.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	@Override
	public boolean isEmpty() {
		return group == null ? true : group.isEmpty();
	}

	public void setGroup(Group<T> g) {
		if (group != null) {
			// Appending changes the Group object first passed in, so the caller's reference sees
			// the new items too.
			group.addAll(g);
		} else {
			group = g;
		}
		
		notifyDataSetChanged();
		
	}

	public void setAllGroup(Group<T> g) {
		// A null argument is ignored, and the old data and view stay as they were.
		if (g!= null) {
			group =g;
			notifyDataSetChanged();
		}
	}
	public Group<T> getGroup() {
		return group;
	}
}
