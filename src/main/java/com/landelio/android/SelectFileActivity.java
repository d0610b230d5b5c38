package com.landelio.android;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/*
 * This is a ListActivity that lists the given file names and returns
 * the one the user picks.
 */
public class SelectFileActivity extends ListActivity
{
	public static String FILES_ID = "FILES_ID";
	public static String FILE_NAME_ID = "FILE_NAME_ID";

	ArrayList<String> files = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_file);

		// Set up the array adapter.
		files = getIntent().getStringArrayListExtra(FILES_ID);
		setListAdapter (new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, files));
	}

	/*
	 * When an item is clicked, use the filename at that position and return
	 * it as the result, through the parent activity if there is one.
	 */
	@Override
	public void onListItemClick (ListView parent, View v, int position, long id)
	{
		// Get the filename of the selected item.
		Intent data = new Intent();
		// ArrayAdapter reports each row's position as its id, so the id indexes files directly.
		data.putExtra(FILE_NAME_ID, files.get((int)id));

		// When hosted inside a parent activity, the result must be set on the parent to reach the
		// caller.
		if (getParent() == null)
			setResult(RESULT_OK, data);
		else
			getParent().setResult(RESULT_OK, data);

		finish();
	}
}
