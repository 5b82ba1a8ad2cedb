/*
 * Binds comment entries to list rows showing author and comment text, reusing inflated rows
 * through a CommentView holder kept in each row's tag.
 */
package com.jalmelio.application.standard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalmelio.application.standard.bean.CommentInfoBean;
import com.jalmelio.wallpaper.R;

public class WallpaperCommentAdapter extends BaseGroupAdapter<CommentInfoBean> {

	private Context context;

	public WallpaperCommentAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentView commetView;
		// A new row is inflated and its two TextViews are looked up once; recycled rows take them
		// from the tag instead.
		if (convertView == null) {
			commetView = new CommentView();
			convertView = LayoutInflater.from(context).inflate(R.layout.wallpaper_comment_item, null);
			commetView.authTextView = (TextView) convertView.findViewById(R.id.comment_author);
			commetView.contentTextView = (TextView) convertView.findViewById(R.id.comment_content);
			convertView.setTag(commetView);
		} else {
			commetView = (CommentView) convertView.getTag();
		}
		// Both texts are set on every bind, so a recycled row never keeps the previous comment.
		CommentInfoBean commentInfoBean = group.get(position);
		commetView.authTextView.setText(commentInfoBean.getComment_author());
		commetView.contentTextView.setText(commentInfoBean.getComment_content());
		return convertView;
	}

	protected class CommentView {
		public TextView authTextView;
		public TextView contentTextView;
	}
}
