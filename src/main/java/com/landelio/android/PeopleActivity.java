/*
 * Shows a list of people descended from one fixed root person. A background task fetches that
 * person and four generations of descendants; on the UI thread each person becomes a two-key map
 * that a SimpleAdapter binds into rows of the list view.
 */
package com.landelio.android;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.landelio.android.common.OrientedActivity;
import com.landelio.android.common.Person;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PeopleActivity extends OrientedActivity
{
	private final static  String TAG = "PeopleActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.name_table);
		final ListView lv = (ListView)findViewById(R.id.listView);
		// The fetch runs in doInBackground so database work stays off the UI thread; peopleArray
		// is filled there and read only in onPostExecute, which AsyncTask runs afterwards on the
		// UI thread.
		AsyncTask<Void, Void, Void> at = new AsyncTask<Void, Void, Void>()
		{
			private ArrayList<Person> peopleArray;

			@Override
			protected Void doInBackground(Void... params) 
			{
				Person rootPerson = CommonAPI.fetchPerson(69);
				peopleArray = CommonAPI.fetchDescendants(rootPerson, 4);
				return null;
			}
	
			@Override
		    @SuppressLint("NewApi")
		    public void onPostExecute(Void result)
			{
				// Keys pair with view ids by position, so "text1" fills R.id.tv1 and "text2" fills
				// R.id.tv2.
				String[] from = { "text1", "text2" }; 
			    int[] to = { R.id.tv1, R.id.tv2 };
					    
			    List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>(); 
							   	
				for (int i = 0; i < peopleArray.size(); i++)
				{
				 	Person person = peopleArray.get(i);
				 	HashMap<String, String> map = new HashMap<String, String>();
				 	map.put("text1", CommonAPI.formatName(person,0));
				 	map.put("text2", person.birthyear);
				 	data.add(map);
				}
				
				SimpleAdapter adapter = new SimpleAdapter(PeopleActivity.this, data, R.layout.row_entry, from, to);
				lv.setAdapter(adapter);
		    }
		};
		
		at.execute();
	}
}
