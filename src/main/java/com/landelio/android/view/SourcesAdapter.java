/*
 * Lists Citations, with each row showing the name of its citation's source. Tapping a row passes
 * that citation's footnote to the owning PeopleActivity through setSourceDetails. The context must
 * be a PeopleActivity.
 */
package com.landelio.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landelio.android.R;
import com.landelio.android.common.Citation;
import com.landelio.android.common.Source;

import java.util.ArrayList;

public class SourcesAdapter extends BaseAdapter implements View.OnClickListener
{
	private PeopleActivity activity;   

	private LayoutInflater mInflater;
	public Context context;
	
	ArrayList<Citation> arrayList;

	RelativeLayout relativeLayout;
	
    public SourcesAdapter(Context context, RelativeLayout layout,ArrayList<Citation> citations) 
    {
    	super();
    	this.context = context;
		this.activity = (PeopleActivity)context;
		this.relativeLayout = layout;
		
		mInflater = LayoutInflater.from(context);
		
		// A null list becomes an empty one, so getCount returns 0 instead of throwing. A non-null
		// list is read directly from the caller's reference.
		if (citations == null)
		{
			arrayList = new ArrayList<Citation>();
		}
		else
		{
			arrayList = citations;
		}
		
    }
    
	@Override
	public int getCount()
	{
		return this.arrayList.size();
	}

	@Override
	public Object getItem(int inIndex)
	{
		return this.arrayList.get(inIndex);
	}

	@Override
	public long getItemId(int index)
	{
		// The item id is just the row position.
		return index;
	}

	
	@Override
	public View getView(int index, View contentView, ViewGroup viewGroup)
	{
		Citation item   = (Citation)getItem(index);
		Source source = item.source;
		
		View view = null;
		
		// A fresh row is inflated on each call; the recycled contentView is not reused.
		view = mInflater.inflate(R.layout.individual_cell_light, null);
		
		//set the text field to be name
		TextView fullName = (TextView)view.findViewById(R.id.fullName);
		fullName.setText(source.name);
		
		// The citation is stored as the row's tag so that onClick can get it back, and this
		// adapter is the click listener for every row.
		view.setTag(item);
		view.setOnClickListener(this);

		return view;
	}

	
	@Override
	public void onClick(View view)
	{
		Object tag = view.getTag();

		// This compares exact classes, so a subclass of Citation would not match and the tap would
		// do nothing.
		if (tag.getClass() == Citation.class)
		{
			Citation citation = (Citation)tag;
			
			activity.setSourceDetails(citation.footnote());
		}
	}

}
