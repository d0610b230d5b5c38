/*
 * Flattens a list of surname groups into one list view, where each group gets a heading row for
 * its starting character followed by one row per SurnameSet. getCount and getItem both walk the
 * groups to map between flat positions and group entries. setPositions records each set's flat
 * index once, at construction. Surname rows report taps to the optional SurnameListHandler, and
 * every row carries its item as its tag.
 */
package com.landelio.android.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.landelio.android.R;

import java.util.ArrayList;

public class SurnameListAdapter extends BaseAdapter {
    public Context context;
    private LayoutInflater mInflater;
	private SurnameListHandler listHandler;
    private ArrayList<SurnameGroup> surnameGroups;

    public SurnameListAdapter(Context context, ArrayList<SurnameGroup> surnameGroups, SurnameListHandler listHandler) {
    	this.listHandler = listHandler;
        mInflater = LayoutInflater.from(context);	
        this.surnameGroups = surnameGroups;
        setPositions();
    }

    public int getCount() {
    	int total = 0;
    	for (SurnameGroup surnameGroup: surnameGroups) {
    		// Each group counts one heading plus its sets, so groups of 2 and 3 sets give 7 rows.
    		total += (1 + surnameGroup.surnameSets.size());
    	}
    	
    	return total;
    }

    public Object getItem(int position) {
    	int count = 0;
    	int currentSurnameGroupIndex = 0;
    	int countInGroup = 0;
    	// Walks group by group, keeping the offset of position within the last group entered. For
    	// group sizes 2 and 3 and position 4, the first pass gives offset 4 and count 3, and the
    	// second gives offset 1 and count 7.
    	while (count <= position) {
    		countInGroup = position - count;
    		SurnameGroup currentGroup = surnameGroups.get(currentSurnameGroupIndex++);
    		count += (1 + currentGroup.surnameSets.size());
    	}
    	
    	// Undoes the last increment so the index points at the group that holds position.
    	currentSurnameGroupIndex--;
    	// Offset 0 is the heading and offset k is set k-1, so position 4 above is the second
    	// group's first set.
    	if (countInGroup == 0) {
    	 return surnameGroups.get(currentSurnameGroupIndex).startingCharacter;
    	}
        return surnameGroups.get(currentSurnameGroupIndex).surnameSets.get(countInGroup-1);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	Object item = getItem(position);
    	// Heading rows are recognised by their item being a Character.
    	if (item.getClass() == Character.class) {
    		Character groupAlpha = (Character)item;
    		convertView = mInflater.inflate(R.layout.section_heading, null);
    		TextView alpha = (TextView)convertView.findViewById(R.id.alpha);
    		alpha.setText(groupAlpha.toString());
    	} else {
	        convertView = mInflater.inflate(R.layout.surname_group_cell, null);
	        SurnameSet surnameSet = (SurnameSet)item;
	        Button count = (Button)convertView.findViewById(R.id.countButton);
	        count.setText(surnameSet.count + "");
	        TextView surname = (TextView)convertView.findViewById(R.id.surname);
	        surname.setText(surnameSet.surname);
	
	        if (listHandler!=null) {
	            convertView.setOnClickListener(new View.OnClickListener() {
	                
	                public void onClick(View v) {
	                	listHandler.surnameTouched(v);
	                }
	            });
	        }
    	}
    	// The tag is the Character on heading rows and the SurnameSet on surname rows, so handlers
    	// can read it.
    	convertView.setTag(item);
    	
        return convertView;
    }
    
    private void setPositions() {
    	int indexPosition = 0;
    	for (int j=0; j<surnameGroups.size(); j++) {
    		// Counts the heading row that comes before the group's sets.
    		++indexPosition;
    		SurnameGroup currentGroup = surnameGroups.get(j);
    		
        	for (int i=0; i<currentGroup.surnameSets.size(); i++) {
        		SurnameSet mySet = currentGroup.surnameSets.get(i);
        		// With groups of 2 and 3 sets, the sets get 1, 2, 4, 5 and 6, skipping heading
        		// rows 0 and 3.
        		mySet.listIndexPosition = indexPosition;
        		indexPosition++;
        	}
    	}
    }
}
