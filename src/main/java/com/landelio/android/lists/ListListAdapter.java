/*
 * Feeds a ListView from a mixed list in which Character objects become section headings and every
 * other item is treated as a SurnameSet showing surname and count. Each row carries its source
 * item as the view tag. Surname rows forward clicks to the ListListOnItemTouchListener, which can
 * read that tag to learn which entry was touched.
 */
package com.landelio.android.lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.landelio.android.R;
import com.landelio.android.common.SurnameSet;

import java.util.ArrayList;

public class ListListAdapter extends BaseAdapter
{
    private LayoutInflater mInflater;
    private ArrayList<Object> listItems;
    private ListListOnItemTouchListener listHandler;
    public Context context;
 
    public ListListAdapter(Context context, ArrayList<Object> listItems, ListListOnItemTouchListener listHandler)
    {
    	this.listHandler = listHandler;
        mInflater = LayoutInflater.from(context);
        this.listItems = listItems;

    }

    @Override
    public int getCount() {
        return listItems.size();
    }
 
    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }
 
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
    	View v;
        // Each call inflates a fresh view rather than reusing convertView. Any item that is not
        // exactly a Character must be a SurnameSet, or the cast below fails.
        Object item = getItem(position);
        if(item.getClass() == Character.class)
        {
            Character groupAlpha = (Character)item;
            v = mInflater.inflate(R.layout.section_heading, null);
            TextView alpha = (TextView)v.findViewById(R.id.alpha);
            alpha.setText(groupAlpha.toString());
        }
        else
        {
            v = mInflater.inflate(R.layout.surname_group_cell, null);
            SurnameSet surnameSet = (SurnameSet) item;
            Button count = (Button)v.findViewById(R.id.countButton);
            count.setText("" + surnameSet.count);

            TextView surname = (TextView)v.findViewById(R.id.surname);
            surname.setText(surnameSet.surname);
    		// Headings get no click listener. With a null handler, surname rows are shown but taps
    		// on them do nothing here.
    		if(listHandler != null) 
    		{
    			v.setOnClickListener(new View.OnClickListener() 
    			{
    				@Override
    				public void onClick(View v) 
    				{
    					listHandler.itemTouched(v);
    				}
    			});
    		}
        }
        v.setTag(item);
        return v;
    }

}
