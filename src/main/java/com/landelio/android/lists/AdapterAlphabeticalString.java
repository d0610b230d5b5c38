/*
 * Backs a list view with one row per given string, in the list's own order, and passes each row
 * tap to the listener with that string and the row view.
 */
package com.landelio.android.lists;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landelio.android.R;

import java.util.Comparator;
import java.util.List;

/**
 * One aaa_list_item row per string of a list screen. A tap hands the row's string and view to the
 * listener.
 */
public class AdapterAlphabeticalString extends BaseAdapter {

	public interface MyAdapterClickListener {
		void onClick(String string, View view);
	}

	private LayoutInflater inflater;
	private List<String> strings;
	private MyAdapterClickListener listener;

	public AdapterAlphabeticalString(LayoutInflater inflater, List<String> strings, MyAdapterClickListener listener) {
		this.inflater = inflater;
		this.strings = strings;
		this.listener = listener;
	}

	/**
	 * Case-insensitive, so "brun" and "Brun" compare equal and "apple" sorts before "Brun".
	 */
	public static Comparator<String> getALPHABETICAL_ORDER() {
		return String.CASE_INSENSITIVE_ORDER;
	}

	@Override
	public int getCount() {
		return strings.size();
	}

	@Override
	public Object getItem(int position) {
		return strings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView gets its text and click listener replaced here, so a tap always
		// reports the string now at that position, not the one the row showed first.
		final View row = convertView != null ? convertView : inflater.inflate(R.layout.aaa_list_item, parent, false);
		final String string = strings.get(position);
		((TextView) row.findViewById(R.id.tvText)).setText(string);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(string, row);
			}
		});
		return row;
	}
}
