package com.landelio.android.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landelio.android.CommonAPI;
import com.landelio.android.R;

import java.util.ArrayList;

/**
 * Shows each surname group as one heading row followed by one row per person. Every method here
 * counts rows in that same order.
 */
public class SurnameSearchAdapter extends BaseAdapter
{
    public Context context;
    private LayoutInflater mInflater;

    private ArrayList<PersonAlphaGroup> personAlphaGroups; // Persons grouped by the starting character of their surname
	private SurnameListHandler listHandler;

	
	/**
	 * The constructor for the SurnameSearchadapter
	 * @param c - Context of the sursearch activity
	 * @param personAlphaGroups - The arraylist of personlist groups
	 * @param sh - Handler notified when a person cell is touched, may be null
	 */
	public SurnameSearchAdapter(Context c, ArrayList<PersonAlphaGroup> personAlphaGroups, SurnameListHandler sh)
    {
		listHandler = sh;
        mInflater = LayoutInflater.from(c);
        this.personAlphaGroups = personAlphaGroups; 
        setPositions();
    }
	
    /**
     * Each group adds its persons plus one heading row. For example, groups of 3 and 2 persons
     * give 4 + 3 = 7 rows.
     */
    @Override
    public int getCount() {
        // Number of sections + number of persons in each section

        int count = 0;
        
        for (int i = 0; i < personAlphaGroups.size(); i++ )
        {
        	PersonAlphaGroup group = personAlphaGroups.get(i);

        	count += group.persons.size();
            count++;        
        }
        
        return count;
    }
    
    /** 
     * Fills in the member "listPosition" index with each person's actual position in the listview
     */
    private void setPositions()
    {
		// Row numbers skip each group's heading row. For groups A (2 persons) and B (1 person),
		// the heading for A is row 0, A's persons are rows 1 and 2, the heading for B is row 3,
		// and B's person is row 4.
		int indexPosition = 0;

    	for (int j = 0; j < personAlphaGroups.size(); j++ )
    	{
    		indexPosition++;	// This is for the character at the beginning of each section.
    						// Each section in the list view takes up 1 row that contains the alphabet letter of the section
    		PersonAlphaGroup currentGroup = personAlphaGroups.get(j); // Retrieve the group for each section
    			
    		for (int i = 0; i < currentGroup.persons.size(); i++ )
    		{
    			Person myPerson = currentGroup.persons.get(i);
        		myPerson.listIndexPosition = indexPosition;
        		
        		indexPosition++;
    		}
    	}
    }

    /**
     * The position must be below getCount(), or the lookup past the last group throws. An offset
     * of 0 within a group means its heading row; otherwise the result is the person at offset
     * minus one.
     */
    @Override
    public Object getItem(int position) {
        // This returns the Section headers as well as Item data from the persons in each section.

        Object myObject = null;
        int surnameCount = 0;
        int currentPosition = 0;
        int groupIndex = 0;
        PersonAlphaGroup currentGroup = null;

        // strip out the number of persons in each section, subtracting that, until we have our position in a specific
        // character's list
        while (surnameCount <= position) {
            // Worked example for groups of 3 and 2 persons at position 5. The first pass gives
            // offset 5 and a running total of 4. The second pass gives offset 1 and a total of 7,
            // so the loop stops. The result is the first person of the second group.
            currentPosition = position - surnameCount; // Calculate the offset within the section

            currentGroup = personAlphaGroups.get(groupIndex); // Get the next section entry
            groupIndex++;

            surnameCount += currentGroup.persons.size();
            surnameCount++;
        }

        if (currentPosition == 0) {
            myObject = currentGroup.startingCharacter; 
        } else {
            final Person person = currentGroup.persons.get(currentPosition - 1);
            myObject = person;
            // Writes the same row number that setPositions computed, so the alphabet-jump
            // scrolling still matches after rows are displayed.
            person.listIndexPosition = position; // this is for scrolling through the listview when touching the alphabet list
        }

        return myObject;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every call inflates a new row view, and the convertView passed in is replaced.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	final Object myObject = getItem(position);

    	View rowView = null;

    	// A null heading character gets a blank heading, with a space as its tag.
    	if (myObject == null)
    	{
            rowView = mInflater.inflate(R.layout.section_heading, null);

            TextView textView = ((TextView) rowView
                    .findViewById(R.id.alpha));
            textView.setText("");
            rowView.setTag(' ');
    	}
    	else if (myObject.getClass() == Character.class) {
            rowView = mInflater.inflate(R.layout.section_heading, null);

            TextView textView = ((TextView) rowView
                    .findViewById(R.id.alpha));
            textView.setText(myObject.toString());

            rowView.setTag(myObject);
    	} else {
            final Person person = (Person) myObject;
            
            rowView = mInflater.inflate(R.layout.surname_list_cell, null);

            TextView dates = (TextView) rowView.findViewById(R.id.dates);
            
            // A year of "0" is shown as a blank. For example, "0" and "1900" are shown as "  -
            // 1900". Both years must be non-null.
            String sYear = person.birthyear;
            if (sYear.equals("0"))
            	sYear = " ";
            String dYear = person.deathyear;
            if (dYear.equals("0"))
            	dYear = " ";
            String date = sYear + " - " + dYear;
            
            dates.setText(date);
            

            TextView textView = (TextView) rowView.findViewById(R.id.fullName);
            String text = CommonAPI.formatName(person, 0);
            text = text + " - Record #: " + person.personID;
            textView.setText(text);
            
            ImageView colorThingy = (ImageView) rowView.findViewById(R.id.nameListColor);
            
            // Set the color of the square image
            int resourceID = 0;
            // Only colors 0 to 14 set a background. Any other value leaves resourceID at 0, and
            // the square keeps its layout default.
            switch (person.color) {
            case 0: resourceID = R.drawable.name_list_color0; break;
            case 1: resourceID = R.drawable.name_list_color1; break;
            case 2: resourceID = R.drawable.name_list_color2; break;
            case 3: resourceID = R.drawable.name_list_color3; break;
            case 4: resourceID = R.drawable.name_list_color4; break;
            case 5: resourceID = R.drawable.name_list_color5; break;
            case 6: resourceID = R.drawable.name_list_color6; break;
            case 7: resourceID = R.drawable.name_list_color7; break;
            case 8: resourceID = R.drawable.name_list_color8; break;
            case 9: resourceID = R.drawable.name_list_color9; break;
            case 10: resourceID = R.drawable.name_list_color10; break;
            case 11: resourceID = R.drawable.name_list_color11; break;
            case 12: resourceID = R.drawable.name_list_color12; break;
            case 13: resourceID = R.drawable.name_list_color13; break;
            case 14: resourceID = R.drawable.name_list_color14; break;
            default: break; // blank color block
            }
            
            if(resourceID != 0)
            {
            	colorThingy.setBackgroundResource(resourceID);
            }
            
            // A click listener is set only when a handler was given. The handler receives the row
            // view, and that view's tag is the Person.
            if (listHandler != null)
            {
            	rowView.setOnClickListener(new View.OnClickListener (){

        			@Override
        			public void onClick(View v) {

        				listHandler.personTouched(v);
        				
        			}
            		
            	});
            }

            // Lets personTouched get the Person back from the clicked view.
            rowView.setTag(myObject);
    	}
        
        return rowView;
    }

}
