/*
 * Supplies list rows for a list of file-name strings, each row showing the name and a delete
 * button. A row is inflated once and then reused: a ViewHolder kept in the row's tag is rebound to
 * the new position each time the row is shown again. Clicks on the name or the button are passed
 * on, with the row's position, to the listener given at construction. The public showDeleteIcons
 * flag is read every time a row is bound, so changing it shows or hides the buttons as rows are
 * next drawn.
 */
package com.landelio.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.landelio.android.R;

import java.util.ArrayList;

public class ListAdapterDatabaseFiles extends BaseAdapter {
    Context context;
    ArrayList<String> items;
    DatabaseFilesAdapterEventListener listener;
    LayoutInflater layoutInflator;
    public boolean showDeleteIcons;
    
    public ListAdapterDatabaseFiles(Context context, ArrayList<String> items, DatabaseFilesAdapterEventListener listener) {
	this.context = context;
	this.listener = listener;
	this.items = items;
	layoutInflator = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	this.showDeleteIcons = false;
    }

    @Override
    public int getCount() {
	// A null list counts as empty, so the list asks for no rows.
	return items==null ? 0 : items.size();
    }

    @Override
    public String getItem(int position) {
	// Gives null when the list is null or the position is at or past its size.
	return items!=null && position<getCount() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder holder = null;
	View rowView = convertView;

	if (rowView == null) {
	    // New row: it is inflated with no parent, and its holder binds it to this position and is
	    // kept in the tag for reuse.
	    rowView = layoutInflator.inflate(R.layout.aaa_database_file_listview_row, null);
	    holder = new ViewHolder(
		    rowView, 
		    position,
		    (TextView) rowView.findViewById(R.id.tvFileName),
		    (ImageButton) rowView.findViewById(R.id.ibDeleteFile)
	    );
	    holder.setIfRowsShowDeleteButton(showDeleteIcons);
	    rowView.setTag(holder);
	}
	else {
	    // Reused row: the holder saved in its tag is rebound to the new position, which resets the
	    // text and both click listeners.
	    holder = (ViewHolder) rowView.getTag();
	    holder.setIfRowsShowDeleteButton(showDeleteIcons);
	    holder.refreshHolder(position);
	}
	return rowView;
    }
    
    public static interface DatabaseFilesAdapterEventListener {
	// события строк списка, передаваемые владельцу адаптера
	void onDeleteClicked(int position);
	void onTextViewClicked(int position);

    }
    
    protected void 	handleDeleteClicked(int position) { listener.onDeleteClicked(position); }
    protected void 	handleTextViewClicked(int position) { listener.onTextViewClicked(position); }

    private class ViewHolder {
	ImageButton 	deleteButton;
	TextView	fileName;
	int 		position;
	View convertView;

	public ViewHolder(View convertView, int position, TextView fileName, ImageButton deleteButton) {
	    this.fileName = fileName;
	    this.deleteButton = deleteButton;
	    this.position = position;
	    this.convertView = convertView;
	    setViews();
	}

	private void setViews() {
	    fileName.setText(items.get(position));
	    fileName.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
		    // Reads the holder's position field when the click happens, so a reused row reports
		    // the position it was last bound to.
		    handleTextViewClicked(position);
		}
	    });
	    deleteButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
		    handleDeleteClicked(position);
		}
	    });
	}
	
	public void refreshHolder(int position) {
	    this.position = position;
	    setViews();
	}

	public void setIfRowsShowDeleteButton(boolean viewHolderShowDeleteButtons) {
	    if (viewHolderShowDeleteButtons) {
		deleteButton.setVisibility(View.VISIBLE);
	    }
	    else {
		deleteButton.setVisibility(View.GONE);
	    }
	}
    }

}
