package com.landelio.android.lists;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;

import com.landelio.android.ActionBarHandler;
import com.landelio.android.CommonAPI;
import com.landelio.android.R;
import com.landelio.android.common.Research;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TodoListActivity extends ListsActivity implements AdapterView.OnItemClickListener {
	private ListView listView;
	private ArrayList<Research> filteredTodoList;
	/**
	 * Full unfiltered list, fetched once in onCreate; every refilter starts again from it.
	 */
	private ArrayList<Research> todoList;
	private TodoListAdapter todoListAdapter;
	private Spinner tasksOptions, priorityOptions;
	private Research researchForWebView;
	private String researchToSendSerialized;
	/**
	 * True at construction and cleared by each spinner's first selection callback, which is
	 * skipped so that attaching the listener does not trigger a refilter.
	 */
	private boolean firstTimeOnTasksSpinner=true, firstTimeOnPrioritySpinner=true;
	private ImageButton open, complete, pending, problem;
	/**
	 * True means items with that status code (open 0, complete 1, pending 2, problem 3) are kept;
	 * only statusButtonPushed changes them.
	 */
	private boolean includeOpenStatus = true,
			includeCompleteStatus = true,
			includePendingStatus = true,
			includeProblemStatus = true;
    private int lastRowClickedOnValue;
    private SharedPreferences mPrefs; 
    /**
     * Hold the inverse of the include flags (clicked means excluded); these, not the include
     * flags, are saved to preferences and the instance state.
     */
    private boolean openClicked=false, completeClicked=false, pendingClicked=false, problemClicked=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aaa_todo_view);
		
		todoList = CommonAPI.fetchToDoArray();
		filteredTodoList = new ArrayList<Research>(todoList);
		
		// Activity-private preferences; onPause writes the keys read here and in setViews.
		mPrefs = getPreferences(MODE_PRIVATE);
		openClicked = mPrefs.getBoolean("openClicked", false);
		completeClicked = mPrefs.getBoolean("completeClicked", false);
		pendingClicked = mPrefs.getBoolean("pendingClicked", false);
		problemClicked = mPrefs.getBoolean("problemClicked", false);
		
	    // When present, instance state overrides the preference values loaded just above.
	    if (savedInstanceState != null) {
	    	// onCreate has been called before, so we have a previous state to restore
	    	openClicked = savedInstanceState.getBoolean("openClicked");
	    	completeClicked = savedInstanceState.getBoolean("completeClicked");
	    	pendingClicked = savedInstanceState.getBoolean("pendingClicked");
	    	problemClicked = savedInstanceState.getBoolean("problemClicked");
	    }
	}
	
	/**
	 * Called from both onStart and onResume, so the view fields are set before setViews and
	 * onPause use them.
	 */
	private void findViews() {
		super.setupToggleButtons();
	
		listView = (ListView) findViewById(R.id.listView1);
		tasksOptions = (Spinner) findViewById(R.id.tasksOptions);
		priorityOptions = (Spinner) findViewById(R.id.priorityOptions);
		
		open = (ImageButton) findViewById(R.id.open);
		complete = (ImageButton) findViewById(R.id.complete);
		pending = (ImageButton) findViewById(R.id.pending);
		problem = (ImageButton) findViewById(R.id.problem);
	}
	
	private void setViews() {
		setListAdapter(filteredTodoList);
	    listView.setOnItemClickListener(this);
	    
	    // A saved value of -1 means no row has been tapped, so the list keeps its default scroll
	    // position.
	    lastRowClickedOnValue = mPrefs.getInt("lastRowClickedOnValue", -1);
		if (lastRowClickedOnValue!=-1) listView.setSelection(lastRowClickedOnValue);
		
		tasksOptions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (firstTimeOnTasksSpinner) {
					firstTimeOnTasksSpinner=false;
				} else {
					filterResults();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		
		priorityOptions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (firstTimeOnPrioritySpinner) {
					firstTimeOnPrioritySpinner=false;
				} else {
					filterResults();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		
		// Restores the saved spinner choices, defaulting to the first entry of each.
		tasksOptions.setSelection(mPrefs.getInt("tasksOptions", 0));
		priorityOptions.setSelection(mPrefs.getInt("priorityOptions", 0));
		
		// Replays saved exclusions. Each call flips an include flag and refilters the list, so only a
		// status still included is flipped; a later resume finds it already excluded.
		if (openClicked && includeOpenStatus) {
			statusButtonPushed(open);
		}
		if (completeClicked && includeCompleteStatus) {
			statusButtonPushed(complete);
		}
		if (pendingClicked && includePendingStatus) {
			statusButtonPushed(pending);
		}
		if (problemClicked && includeProblemStatus) {
			statusButtonPushed(problem);
		}
		
	}
	
	private void updateInfo(final Research research) {
		// Records history before the info screen starts; the item travels as a serialized string
		// under the key serializedObject.
		CommonAPI.setupHistoryForIndex(CLASS_TYPE_LIST, kToDoInfoIndex);
    	Intent intent = new Intent(this, TodoInfoActivity.class);
    	Bundle bundle = new Bundle();
    	researchToSendSerialized = CommonAPI.serialize(Research.class, research);
    	bundle.putString("serializedObject", researchToSendSerialized);
    	intent.putExtras(bundle);
    	startActivity(intent);    	
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// These four keys are read back in onCreate when the activity is recreated.
		savedInstanceState.putBoolean("openClicked", openClicked);
		savedInstanceState.putBoolean("completeClicked", completeClicked);
		savedInstanceState.putBoolean("pendingClicked", pendingClicked);
		savedInstanceState.putBoolean("problemClicked", problemClicked);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		findViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		findViews();
		actionBarHandler = new ActionBarHandler(this);
		actionBarHandler.setupListeners();
		// setViews runs on every resume, so the adapter is rebuilt from filteredTodoList each
		// time.
		setViews();
	}	
	
	@Override
	protected void onPause() {
		super.onPause();
		SharedPreferences.Editor ed = mPrefs.edit();
		ed.putBoolean("openClicked", openClicked);
		ed.putBoolean("completeClicked", completeClicked);
		ed.putBoolean("pendingClicked", pendingClicked);
		ed.putBoolean("problemClicked", problemClicked);
		// Spinner positions and the last tapped row are read back in setViews on the next resume;
		// commit writes synchronously before the pause finishes.
		ed.putInt("tasksOptions", tasksOptions.getSelectedItemPosition());
		ed.putInt("priorityOptions", priorityOptions.getSelectedItemPosition());
		ed.putInt("lastRowClickedOnValue", lastRowClickedOnValue);
		ed.commit();
	}
	
	private void setListAdapter(List<Research> todoList) {
		// Always true here, so the adapter inflates the phone row layout.
		boolean isAPhone = true;
		// the adapter keeps its own copy so clearing it does not empty the filtered list
		todoListAdapter = new TodoListAdapter(this, R.layout.aaa_todorow_phone, new ArrayList<Research>(todoList), isAPhone);
		listView.setAdapter(todoListAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parentView, View rowView, int position, long id) {
		// The row position indexes filteredTodoList directly; this holds because filterResults
		// fills the adapter from that list in the same order.
		researchForWebView = filteredTodoList.get(position);
		// Saved in onPause and used by setViews to scroll back to this row.
		lastRowClickedOnValue = listView.getPositionForView(rowView);
		updateInfo(researchForWebView);
		CommonAPI.nameOfWhatWasClickedOnLast = researchForWebView.name;
	}
	
	private void filterTodoListByOwnerType(ArrayList<Integer> ownerTypesToSend) {
		for (Research research : todoList) {
			for (int ownerType: ownerTypesToSend) {
				if (research.ownerType==ownerType) {
					filteredTodoList.add(research);
				}
			}
		}
	}
	
	/**
	 * Keeps items whose shown priority (stored + 1) is at most the given value; for example, 3
	 * drops items shown with priority 4 and 5.
	 */
	private void filterTodoListByPriority(int priority) {
		Iterator<Research> ftlIterator = filteredTodoList.iterator();
		
		while (ftlIterator.hasNext()) {
			Research research = ftlIterator.next();
			if (research.priority + 1 > priority) {
				ftlIterator.remove();
			}
		}
	}
	
	/**
	 * Removes each item whose status is not in the list, so an empty list removes everything.
	 * Removing through the iterator avoids the ConcurrentModificationException an enhanced for
	 * loop would raise.
	 */
	private void filterTodoListByStatuses(ArrayList<Integer> statusesToSend) {
		Iterator<Research> ftlIterator = filteredTodoList.iterator();
		
		while (ftlIterator.hasNext()) {
			Research research = ftlIterator.next();
			
			boolean doesNotExist = true;
			for (int status : statusesToSend) {
				if (research.status==status) {
					doesNotExist=false;
				}
			}
			if (doesNotExist) {
				ftlIterator.remove();
			}
		}
	
	}
	
	private void filterResults() {
    	// Rebuilds from the full list each time, applying owner type, then priority, then status.
    	filteredTodoList.clear();
    	
    	ArrayList<Integer> ownerTypesToSend = new ArrayList<Integer>();
    	ArrayList<Integer> statusesToSend = new ArrayList<Integer>();
    	
    	Boolean todoListWasFiltered = true;
    	
		// Task labels map to owner codes: General 8, Individual 0, Family 1, and both 0 and 1 for
		// the combined label. A label matching none of these leaves the code list empty, so no
		// items are added.
		if (tasksOptions.getSelectedItem().toString().equalsIgnoreCase("All tasks")) {
			todoListWasFiltered = false;
		} else {
			if (tasksOptions.getSelectedItem().toString().equalsIgnoreCase("General tasks")) {
				ownerTypesToSend.add(8);
			} else if (tasksOptions.getSelectedItem().toString().equalsIgnoreCase("Individual tasks")) {
				ownerTypesToSend.add(0);
			} else if (tasksOptions.getSelectedItem().toString().equalsIgnoreCase("Family tasks")) {
				ownerTypesToSend.add(1);
			} else if (tasksOptions.getSelectedItem().toString().equalsIgnoreCase("Individual and family tasks")) {
				ownerTypesToSend.add(0);
				ownerTypesToSend.add(1);
			}
		}
		
		if (todoListWasFiltered) {
			filterTodoListByOwnerType(ownerTypesToSend);
		} else {
			// All tasks replaces the field with a fresh copy of the full list instead of filling
			// the cleared one.
			filteredTodoList = new ArrayList<Research>(todoList);
		}
		
		// Each label sets the largest shown priority to keep; for example, 3 and above keeps
		// stored priorities 0 to 2. A label matching none applies no limit.
		if (!priorityOptions.getSelectedItem().toString().equalsIgnoreCase("All")) {
			if (priorityOptions.getSelectedItem().toString().equalsIgnoreCase("1")) {
				filterTodoListByPriority(1);
			} else if (priorityOptions.getSelectedItem().toString().equalsIgnoreCase("2 and above")) {
				filterTodoListByPriority(2);
			} else if (priorityOptions.getSelectedItem().toString().equalsIgnoreCase("3 and above")) {
				filterTodoListByPriority(3);
			} else if (priorityOptions.getSelectedItem().toString().equalsIgnoreCase("4 and above")) {
				filterTodoListByPriority(4);
			} else if (priorityOptions.getSelectedItem().toString().equalsIgnoreCase("5 and above")) {
				filterTodoListByPriority(5);
			} else if (priorityOptions.getSelectedItem().toString().equalsIgnoreCase("6 and above")) {
				filterTodoListByPriority(6);
			} else if (priorityOptions.getSelectedItem().toString().equalsIgnoreCase("7 and above")) {
				filterTodoListByPriority(7);
			} else if (priorityOptions.getSelectedItem().toString().equalsIgnoreCase("8 and above")) {
				filterTodoListByPriority(8);
			}
		}

		// Reused to record whether any status is excluded; with all four included, the status pass
		// is skipped.
		todoListWasFiltered = false;
		
		if (includeOpenStatus) {
			statusesToSend.add(0);
		} else {
			todoListWasFiltered = true;
		}
		if (includeCompleteStatus) {
			statusesToSend.add(1);
		} else {
			todoListWasFiltered = true;
		}
		if (includePendingStatus) {
			statusesToSend.add(2);
		} else {
			todoListWasFiltered = true;
		}
		if (includeProblemStatus) {
			statusesToSend.add(3);
		} else {
			todoListWasFiltered = true;
		}
		if (todoListWasFiltered) {
			filterTodoListByStatuses(statusesToSend);
		}
		
		// The adapter holds its own list, so it is cleared and refilled item by item in
		// filteredTodoList order.
		todoListAdapter.clear();
		for (Research research : filteredTodoList) {
			todoListAdapter.add(research);
		}
		
		// Refreshes the rows on the UI thread.
		runOnUiThread(new Runnable() { 
			public void run() {
				todoListAdapter.notifyDataSetChanged();         
			}
		});  
	}
	
	/**
	 * Accepts both the on and the Off id of each status pair. It flips that status's include flag,
	 * shows the on button only while the status is included, sets the clicked flag to the opposite
	 * of the include flag, and then refilters. A view with any other id still triggers a refilter.
	 */
	public void statusButtonPushed(View view) {
		ImageButton iv = (ImageButton) view;
	    if (iv.getId()==R.id.open || iv.getId()==R.id.openOff) {
	    	includeOpenStatus=!includeOpenStatus;
	    	if (includeOpenStatus) {
	    		open.setVisibility(View.VISIBLE);
	    		openClicked = false;
	    	} else {
	    		open.setVisibility(View.INVISIBLE);
	    		openClicked = true;
	    	}
	    } else if (iv.getId()==R.id.complete || iv.getId()==R.id.completeOff) {
	    	includeCompleteStatus=!includeCompleteStatus;
	    	if (includeCompleteStatus) {
	    		complete.setVisibility(View.VISIBLE);
	    		completeClicked = false;
	    	} else {
	    		complete.setVisibility(View.INVISIBLE);
	    		completeClicked = true;
	    	}
	    } else if (iv.getId()==R.id.pending || iv.getId()==R.id.pendingOff) {
	    	includePendingStatus=!includePendingStatus;
	    	if (includePendingStatus) {
	    		pending.setVisibility(View.VISIBLE);
	    		pendingClicked = false;
	    	} else {
	    		pending.setVisibility(View.INVISIBLE);
	    		pendingClicked = true;
	    	}
	    } else if (iv.getId()==R.id.problem || iv.getId()==R.id.problemOff) {
	    	includeProblemStatus=!includeProblemStatus;
	    	if (includeProblemStatus) {
	    		problem.setVisibility(View.VISIBLE);
	    		problemClicked = false;
	    	} else {
	    		problem.setVisibility(View.INVISIBLE);
	    		problemClicked = true;
	    	}
	    }

		filterResults();
	}

}
