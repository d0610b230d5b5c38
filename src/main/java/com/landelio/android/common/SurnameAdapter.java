/*
 * Lists the people of one surname, one row per Person, showing life years, the formatted name and
 * a color strip chosen by the color index. Tapping a row stores that person's ID in SavedStates as
 * the root person. It then opens ViewActivity at its pedigree index, launched from the
 * RootsMenuActivity that the context must be.
 */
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
import com.landelio.android.RootsMenuActivity;
import com.landelio.android.SavedStates;
import com.landelio.android.view.ViewActivity;

import java.util.ArrayList;

public class SurnameAdapter extends BaseAdapter {
    public Context context;
    private LayoutInflater mInflater;
    private ArrayList<Person> persons;
	/**
	 * Taken from the context by a cast, so a context of any other type throws ClassCastException
	 * in the constructor.
	 */
	private RootsMenuActivity activity;

    public SurnameAdapter(Context context, ArrayList<Person> persons) {
        mInflater = LayoutInflater.from(context);	
        this.persons = persons;
        activity = (RootsMenuActivity)context;
    }

    public int getCount() {
    	return persons.size();
    }

    public Object getItem(int position) {
        return persons.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	Person person = (Person)(getItem(position));
        // No recycling: each call inflates a new row and ignores convertView.
        convertView = mInflater.inflate(R.layout.surname_list_cell, null);
        TextView dates = (TextView)convertView.findViewById(R.id.dates);
        String birthyear = person.birthyear;
        // A year of "0" shows as a blank, so birth "0" with death "1901" gives "  - 1901".
        if (birthyear.equals("0")) birthyear = " ";
        String deathyear = person.deathyear;
        if (deathyear.equals("0")) deathyear = " ";
        String dateString = birthyear + " - " + deathyear;
        dates.setText(dateString);
        TextView surname = (TextView)convertView.findViewById(R.id.fullName);
        // Unlike the search adapter, this does not append a record number.
        surname.setText(CommonAPI.formatName(person,0));
        
        // set the left side background color
        ImageView colorThingy = (ImageView)convertView.findViewById(R.id.nameListColor);
    	// Any color outside 0 to 14 leaves resourceID at 0, so the layout's own background stays.
    	int resourceID = 0;
        switch (person.color) {
    	case 0:
    		resourceID = R.drawable.name_list_color0;
    		break;
    	case 1:
    		resourceID = R.drawable.name_list_color1;
    		break;
    	case 2:
    		resourceID = R.drawable.name_list_color2;
    		break;
    	case 3:
    		resourceID = R.drawable.name_list_color3;
    		break;
    	case 4:
    		resourceID = R.drawable.name_list_color4;
    		break;
    	case 5:
    		resourceID = R.drawable.name_list_color5;
    		break;
    	case 6:
    		resourceID = R.drawable.name_list_color6;
    		break;
    	case 7:
    		resourceID = R.drawable.name_list_color7;
    		break;
    	case 8:
    		resourceID = R.drawable.name_list_color8;
    		break;
    	case 9:
    		resourceID = R.drawable.name_list_color9;
    		break;
    	case 10:
    		resourceID = R.drawable.name_list_color10;
    		break;
    	case 11:
    		resourceID = R.drawable.name_list_color11;
    		break;
    	case 12:
    		resourceID = R.drawable.name_list_color12;
    		break;
    	case 13:
    		resourceID = R.drawable.name_list_color13;
    		break;
    	case 14:
    		resourceID = R.drawable.name_list_color14;
    		break;
    	}
    	if (resourceID != 0) {
    		colorThingy.setBackgroundResource(resourceID);
    	}

    	// The tag must hold the Person, because the click handler below reads the person back from
    	// it.
    	convertView.setTag(person);

        convertView.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v) {
            	Person tagPerson = (Person)v.getTag();
        		// set it so that the View activity comes up with the clicked person as
        		// root person.
            	SavedStates.rootPersonID = tagPerson.personID;
            	ViewActivity.startViewForIndex(activity, ViewActivity.kPedigreeIndex, true);
            }
        });
        
        return convertView;
    }
}
