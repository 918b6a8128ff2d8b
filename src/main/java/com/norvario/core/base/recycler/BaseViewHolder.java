package com.norvario.core.base.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row's holder: bindViews() looks up its views once the holder is built.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

	public BaseViewHolder(View itemView) {
		super(itemView);
		bindViews();
	}

	public abstract void bindViews();

	public <T extends View> T findViewById(int id) {
		return itemView.findViewById(id);
	}
}
