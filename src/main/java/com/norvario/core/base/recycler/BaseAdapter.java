/*
 * Binds a list to a RecyclerView through hooks: subclasses supply getViewHolder and onBind, and
 * the RecyclerView callbacks route through instantiateViewHolder and onBind using the filtered
 * list shown. Construction attaches the adapter to the recycler at once, and shown starts as the
 * very list passed in.
 */
package com.norvario.core.base.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norvario.core.base.CoordinatorActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A list of items in the given recycler, each a row of the given layout. filter(query) shows only
 * the items that matches(item, query) accepts.
 */
public abstract class BaseAdapter<VH extends BaseViewHolder, T> extends RecyclerView.Adapter<VH> {

	protected final CoordinatorActivity mAct;
	/**
	 * The full list is kept without a copy; filter rebuilds shown from it, so each query starts
	 * over from every item.
	 */
	private final List<T> items;
	private List<T> shown;
	private final int layout;

	public BaseAdapter(CoordinatorActivity mAct, RecyclerView recycler, List<T> items, int layout) {
		this.mAct = mAct;
		this.items = items;
		this.shown = items;
		this.layout = layout;
		recycler.setAdapter(this);
	}

	public View getView(ViewGroup parent) {
		return LayoutInflater.from(mAct).inflate(layout, parent, false);
	}

	public VH getViewHolder(View view) {
		return null;
	}

	public VH instantiateViewHolder(ViewGroup parent, int viewType) {
		return getViewHolder(getView(parent));
	}

	public void onBind(VH holder, T item, int position) {
	}

	public boolean matches(T item, String query) {
		// The item's text is lower-cased with the English locale and searched for query as given:
		// item "Main St" matches "main".
		return String.valueOf(item).toLowerCase(Locale.ENGLISH).contains(query);
	}

	public void filter(String query) {
		shown = new ArrayList<>();
		// Builds a new list rather than editing shown, so the list passed to the constructor is
		// not changed here.
		for (T item : items) if (matches(item, query)) shown.add(item);
		notifyDataSetChanged();
	}

	@Override
	public VH onCreateViewHolder(ViewGroup parent, int viewType) {
		return instantiateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(VH holder, int position) {
		// Positions index the filtered list, so position 0 after a filter is the first match, not
		// the first item.
		onBind(holder, shown.get(position), position);
	}

	@Override
	public int getItemCount() {
		return shown.size();
	}
}
