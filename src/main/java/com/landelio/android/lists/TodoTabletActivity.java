package com.landelio.android.lists;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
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

public class TodoTabletActivity extends ListsActivity implements AdapterView.OnItemClickListener {
	private ImageButton 		toDoTab;
	
	private ListView 			listView;
	private WebView 			wvResearchData;
	
	private Spinner 			tasksOptions;
	
	private Spinner 			priorityOptions;
	/**
	 * These are set per activity instance. The first selection callback each spinner delivers is
	 * ignored, and later ones re-run filterResults.
	 */
	private boolean 			firstTimeOnTasksSpinner = true;
	private boolean 			firstTimeOnPrioritySpinner = true;
	
	private ImageButton 		open;
	private ImageButton 		complete;
	private ImageButton 		pending;
	private ImageButton 		problem;
	
	private ImageButton 		openOff;
	private ImageButton 		completeOff;
	private ImageButton 		pendingOff;
	private ImageButton 		problemOff;	
	
	/**
	 * True while tasks of that status are shown (0 open, 1 completed, 2 pending, 3 problem). Only
	 * statusButtonPushed flips them.
	 */
	private boolean 			includeOpenStatus = true;
	private boolean 			includeCompleteStatus = true;
	private boolean 			includePendingStatus = true;
	private boolean 			includeProblemStatus = true;
	
	/**
	 * Every task fetched in onCreate. The filters read it but never change it.
	 */
	private ArrayList<Research> todoList;
	/**
	 * Tasks currently listed. List row positions index into it, because the adapter is only ever
	 * filled from it, in the same order.
	 */
	private ArrayList<Research> filteredTodoList; 
	private TodoListAdapter 	todoListAdapter;
	
	private Research 			firstResearchShown;
	private Research 			researchForWebView;
	
	/**
	 * True while the matching status is excluded, the opposite of its include flag. These flags
	 * are what gets persisted and replayed.
	 */
	private boolean 			openClicked = false;
	private boolean				completeClicked = false;
	private boolean				pendingClicked = false;
	private boolean				problemClicked = false;
	
	private SharedPreferences mPrefs;
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {  
	    super.onCreate(savedInstanceState, R.layout.aaa_todo_view_tablet); 
	    
	    todoList = CommonAPI.fetchToDoArray();
	    filteredTodoList = new ArrayList<Research>(todoList);
	    
	    // Preferences private to this activity. They are written in onPause and read here and in
	    // setViews.
	    mPrefs = getPreferences(Context.MODE_PRIVATE);
	    
	    openClicked = mPrefs.getBoolean("openClicked", false);	    
	    completeClicked = mPrefs.getBoolean("completeClicked", false);
	    pendingClicked = mPrefs.getBoolean("pendingClicked", false);
	    problemClicked = mPrefs.getBoolean("problemClicked", false);	
	    
	    // A saved instance state overrides the preferences for the toggle flags.
	    if (savedInstanceState != null) {
	    	openClicked = savedInstanceState.getBoolean("openClicked");	    
		    completeClicked = savedInstanceState.getBoolean("completeClicked");
		    pendingClicked = savedInstanceState.getBoolean("pendingClicked");
		    problemClicked = savedInstanceState.getBoolean("problemClicked");	
	    }
	}
	
	/**
	 * Called from both onStart and onResume. It rebinds every view field from the current layout.
	 */
	private void findViews() { 
		setupToggleButtons();
		
		toDoTab = (ImageButton) findViewById(R.id.toDoTab);
				
		listView = (ListView) findViewById(R.id.listView1);
		wvResearchData = (WebView)findViewById(R.id.wvResearchData);
		
		tasksOptions = (Spinner)findViewById(R.id.tasksOptions);
		
		priorityOptions = (Spinner)findViewById(R.id.priorityOptions);
		
		open = (ImageButton) findViewById(R.id.open);
		complete = (ImageButton) findViewById(R.id.complete);
		pending = (ImageButton) findViewById(R.id.pending);
		problem = (ImageButton) findViewById(R.id.problem);
		
		openOff = (ImageButton) findViewById(R.id.openOff);
		completeOff = (ImageButton) findViewById(R.id.completeOff);
		pendingOff = (ImageButton) findViewById(R.id.pendingOff);
		problemOff = (ImageButton) findViewById(R.id.problemOff);
	}

	/**
	 * Runs on every resume. The spinner selection callbacks may re-run filterResults, and the
	 * toggle replay below calls it once for each status it flips.
	 */
	private void setViews() { 
		toDoTab.setVisibility(View.INVISIBLE);
				
		setFirstTimeViewingTab();
		
		setListAdapter(filteredTodoList);
		
		listView.setOnItemClickListener(this);
		// This runs before the spinner listeners and toggle replay, so the details pane is filled
		// from the list as it stands before the restored filters apply.
		updateViewsOnFirstHitOfActivity();
		
		tasksOptions.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (firstTimeOnTasksSpinner){
					firstTimeOnTasksSpinner = false;
				}
				else
					filterResults();				
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}			
		});
		
		priorityOptions.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (firstTimeOnPrioritySpinner){
					firstTimeOnPrioritySpinner = false;
				}
				else
					filterResults();			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}			
		});
		
		// Restores the positions saved in onPause. Position 0 is the default when nothing has been
		// saved yet.
		tasksOptions.setSelection(mPrefs.getInt("tasksOptions", 0));
		priorityOptions.setSelection(mPrefs.getInt("priorityOptions", 0));
		
		// Each replay toggles the include flag once, so a status stored as switched off ends up
		// excluded again. A status already excluded by an earlier resume is not toggled back.
		if (openClicked && includeOpenStatus)
			statusButtonPushed(open);
		
		if (completeClicked && includeCompleteStatus)
			statusButtonPushed(complete);
		
		if (pendingClicked && includePendingStatus)
			statusButtonPushed(pending);
		
		if (problemClicked && includeProblemStatus)
			statusButtonPushed(problem);		
	}
	
	/**
	 * Marks every other tab as unvisited in the shared CommonAPI flags. The to-do tab's own flag
	 * is handled by updateViewsOnFirstHitOfActivity.
	 */
	private void setFirstTimeViewingTab(){
		CommonAPI.firstTimeOnAddressTab = true;
		CommonAPI.firstTimeOnCorrespondenceTab= true;
		CommonAPI.firstTimeOnMediaTab= true;
		CommonAPI.firstTimeOnPlaceTab= true;
		CommonAPI.firstTimeOnRepositoryTab= true;
		CommonAPI.firstTimeOnResearchTab=true;
		CommonAPI.firstTimeOnSourceTab=true;
	}
	
	/**
	 * Builds an HTML page for one task and loads it into the web view: the CommonAPI summary, the
	 * name, a status label, the priority shown one-based, three dates and the details. For
	 * example, status 2 with stored priority 3 gives "Pending- 4". A status outside 0 to 3 leaves
	 * the label empty.
	 */
	private void updateInfo(Research r)
	{
		String masterHtml = "";
		masterHtml = masterHtml + CommonAPI.fetchResearchForString(r);
		
		masterHtml += "<b>Task:</b> " + ":" + TextUtils.htmlEncode(r.name) + " <br>";
		String status = "";
		switch(r.status)
		{
		case 0:
			status = "Open";
			break;
		case 1:
			status = "Completed";
			break;
		case 2:
			status = "Pending";
			break;
		case 3:
			status = "Problem";
			break;
		default:
		}
		int priorityAdd1 = r.priority + 1;
			
		masterHtml = masterHtml + "<br><b>Status/Priority:</b>" +  status + "- " +  priorityAdd1 + " <br>";
		masterHtml = masterHtml + "<br><b>Dates:</b><br>";
		
		masterHtml = masterHtml + " <b>Started: </b>" + r.date1.string() + "<br>";
		masterHtml = masterHtml + " <b>Recent work: </b>" + r.date2.string() + "<br>";
		masterHtml = masterHtml + " <b>Completed: </b>" + r.date3.string() + "<br>";
		
		// Encoding happens before newlines become <br/> tags, so the inserted tags are not
		// escaped.
		String details = TextUtils.htmlEncode(r.details);
		
		if (details.length()>0)
			details = details.replace("\n", "<br/>");
	
		masterHtml = masterHtml + "<br><b>Details:</b><br> "+ details + "<br>";
		// The transparent body lets the web view's own background show through.
		String html = "<html><head><style>body{background-color:transparent;}</style> </head><body>"+ masterHtml +"</body></html>";
		wvResearchData.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		findViews();
	}
	
	@Override	
	protected void onResume() {
		super.onResume();
		
		// Views are looked up here as well as in onStart, before setViews uses them.
		findViews();
		actionBarHandler = new ActionBarHandler(this);
		actionBarHandler.setupListeners();		
		
		setViews();
	}
	
	@Override	
	protected void onPause() {
		super.onPause();
		
		// Spinner positions are saved only here, not in the instance bundle. commit writes
		// synchronously.
		SharedPreferences.Editor ed = mPrefs.edit();
		ed.putBoolean("openClicked", openClicked);
		ed.putBoolean("completeClicked", completeClicked);
		ed.putBoolean("pendingClicked", pendingClicked);
		ed.putBoolean("problemClicked", problemClicked);	
		ed.putInt("tasksOptions", tasksOptions.getSelectedItemPosition());
		ed.putInt("priorityOptions", priorityOptions.getSelectedItemPosition());	
		ed.commit();
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	  super.onSaveInstanceState(savedInstanceState);
	  savedInstanceState.putBoolean("openClicked", openClicked);
	  savedInstanceState.putBoolean("completeClicked", completeClicked);
	  savedInstanceState.putBoolean("pendingClicked", pendingClicked);
	  savedInstanceState.putBoolean("problemClicked", problemClicked);
	}
	
	/**
	 * The adapter gets its own copy, so replacing filteredTodoList later does not change what it
	 * holds. filterResults refills it with clear and addAll.
	 */
	private void setListAdapter(List<Research> data) {		
		boolean isAPhone = false;
		todoListAdapter = new TodoListAdapter(this, R.layout.aaa_todorow, new ArrayList<Research>(data), isAPhone);
		listView.setAdapter(todoListAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		// The position maps straight into filteredTodoList because the adapter holds the same
		// tasks in the same order.
		researchForWebView = filteredTodoList.get(position);
		updateInfo(researchForWebView );
		// The remembered name lets updateViewsOnFirstHitOfActivity reselect this task on the next
		// visit.
		if (researchForWebView != null)
			CommonAPI.nameOfWhatWasClickedOnLast = researchForWebView.name;		
	}
	
	/**
	 * Case-insensitive match on the last clicked name. If several tasks share the name, the last
	 * one in the list is shown. On the first visit the first task is shown instead.
	 */
	private void updateViewsOnFirstHitOfActivity(){
		for (Research r: filteredTodoList)
		{
			if (r.name.equalsIgnoreCase(CommonAPI.nameOfWhatWasClickedOnLast))
				firstResearchShown = r;			
		}
		
		// On the first visit, the shared flag overrides the name match and is then cleared, so
		// later visits use the remembered name. An empty list leaves nothing shown.
		if (CommonAPI.firstTimeOnToDoTab)
		{
			firstResearchShown = filteredTodoList.isEmpty() ? null : filteredTodoList.get(0);
			if (firstResearchShown != null)
				CommonAPI.nameOfWhatWasClickedOnLast = firstResearchShown.name;
			CommonAPI.firstTimeOnToDoTab = false;
		}
		
		if (firstResearchShown != null)
			updateInfo(firstResearchShown);
	}
	
	private void filterTodoListByOwnerType(ArrayList<Integer> ownerTypes){		
		for (Research r: todoList)
		{
			for (int type: ownerTypes){
				if (r.ownerType == type){
					filteredTodoList.add(r);						
				}
			}
		}
	}
	
	/**
	 * Keeps only tasks whose shown priority (the zero-based one + 1) is at or below the limit. For
	 * example, a limit of 2 keeps stored priorities 0 and 1.
	 */
	private void filterTodoListByPriority(int priorityFilter){
		// Iterator.remove avoids a ConcurrentModificationException while deleting during the walk.
		Iterator<Research> ftlIterator = filteredTodoList.iterator();
		 
		while (ftlIterator.hasNext()) {
			Research r = ftlIterator.next();
			
	        if (r.priority + 1 > priorityFilter) {
	        	ftlIterator.remove();
	        } 			
		}
	}
	
	/**
	 * Removes tasks whose status is not in the list. An empty list would remove every task.
	 */
	private void filterTodoListByStatuses(ArrayList<Integer> statuses){				
		Iterator<Research> ftlIterator = filteredTodoList.iterator();
		 
		while (ftlIterator.hasNext()) {
			Research r = ftlIterator.next(); 
			boolean doesNotExist = true;
			
			for (int status: statuses){
	
				if (r.status == status)
				{
					doesNotExist = false;
				}
			}
			
			if (doesNotExist){
				ftlIterator.remove();
			}
	    }
	}
		
	private void filterResults(){
		filteredTodoList.clear();
		ArrayList<Integer> ownerTypesToSend = new ArrayList<Integer>();
		ArrayList<Integer> statusesToSend = new ArrayList<Integer>();
		
		Boolean todoListWasFiltered = true;
		
		// Matches on the spinner's label text, ignoring case. A label not listed here leaves the
		// owner-type list empty, so no task passes.
		if (tasksOptions.getSelectedItem().toString().equalsIgnoreCase("All tasks")){
			todoListWasFiltered = false;
		}		
		else if (tasksOptions.getSelectedItem().toString().equalsIgnoreCase("General tasks")){
			ownerTypesToSend.add(8);
		}
		else if (tasksOptions.getSelectedItem().toString().equalsIgnoreCase("Individual tasks")){
			ownerTypesToSend.add(0);
		}
		else if (tasksOptions.getSelectedItem().toString().equalsIgnoreCase("Family tasks")){
			ownerTypesToSend.add(1);
		}
		else if (tasksOptions.getSelectedItem().toString().equalsIgnoreCase("Individual and family tasks")){
			ownerTypesToSend.add(0);
			ownerTypesToSend.add(1);			
		}
		
		if (todoListWasFiltered)
		{
			filterTodoListByOwnerType(ownerTypesToSend);
		}
		else
			filteredTodoList = new ArrayList<Research>(todoList);
		
		// Label "1" gives limit 1 and "N and above" gives limit N. An unlisted label applies no
		// priority filter.
		if (!priorityOptions.getSelectedItem().toString().equalsIgnoreCase("All")){		
			if (priorityOptions.getSelectedItem().toString().equalsIgnoreCase("1"))
				filterTodoListByPriority(1);
			else if (priorityOptions.getSelectedItem().toString().equalsIgnoreCase("2 and above"))
				filterTodoListByPriority(2);
			else if (priorityOptions.getSelectedItem().toString().equalsIgnoreCase("3 and above"))
				filterTodoListByPriority(3);
			else if (priorityOptions.getSelectedItem().toString().equalsIgnoreCase("4 and above"))
				filterTodoListByPriority(4);
			else if (priorityOptions.getSelectedItem().toString().equalsIgnoreCase("5 and above"))
				filterTodoListByPriority(5);
			else if (priorityOptions.getSelectedItem().toString().equalsIgnoreCase("6 and above"))
				filterTodoListByPriority(6);
			else if (priorityOptions.getSelectedItem().toString().equalsIgnoreCase("7 and above"))
				filterTodoListByPriority(7);
			else if (priorityOptions.getSelectedItem().toString().equalsIgnoreCase("8 and above"))
				filterTodoListByPriority(8);
		}
		
		// The flag is reused to mark whether any status is excluded. With all four statuses
		// included, the status pass is skipped.
		todoListWasFiltered = false;
		
		if (includeOpenStatus)
			statusesToSend.add(0);
		else
			todoListWasFiltered = true;
		
		if (includeCompleteStatus)
			statusesToSend.add(1);
		else
			todoListWasFiltered = true;
		
		if (includePendingStatus)
			statusesToSend.add(2);
		else
			todoListWasFiltered = true;
		
		if (includeProblemStatus)
			statusesToSend.add(3);
		else
			todoListWasFiltered = true;
		
		if (todoListWasFiltered)
		{
			filterTodoListByStatuses(statusesToSend);
		}
		
		// The adapter keeps its own list, so it is emptied and refilled rather than rebound.
		todoListAdapter.clear();
		todoListAdapter.addAll(filteredTodoList);
			
		// runOnUiThread runs this at once when already on the UI thread and posts it otherwise.
		runOnUiThread(new Runnable() {
	        @Override
	        public void run() {          
	        	todoListAdapter.notifyDataSetChanged();
	        }
		});
	}
	
	/**
	 * Toggle handler for the four status buttons; a button and its Off twin flip the same include
	 * flag. A shown status keeps the main button visible with its clicked flag false, and an
	 * excluded one hides it and sets the flag. Any other view id only re-runs the filter.
	 */
	public void statusButtonPushed(View v){
		ImageButton btn = (ImageButton) v;
		
		if (btn.getId() == R.id.open || btn.getId() == R.id.openOff){
			includeOpenStatus =! includeOpenStatus;
			
			if (includeOpenStatus){
				open.setVisibility(View.VISIBLE);
				openClicked = false;
			}
			else{
				open.setVisibility(View.INVISIBLE);
				openClicked = true;
			}
		}
		else if (btn.getId() == R.id.complete || btn.getId() == R.id.completeOff){
			includeCompleteStatus =! includeCompleteStatus; 
			
			if (includeCompleteStatus){
				complete.setVisibility(View.VISIBLE);
				completeClicked = false;
			}
			else{
				complete.setVisibility(View.INVISIBLE);
				completeClicked = true;
			}
		}
		else if (btn.getId() == R.id.pending|| btn.getId() == R.id.pendingOff){
			includePendingStatus =! includePendingStatus;
			
			if (includePendingStatus){
				pending.setVisibility(View.VISIBLE);
				pendingClicked = false;
			}
			else{
				pending.setVisibility(View.INVISIBLE);
				pendingClicked = true;
			}
		}
		else if (btn.getId() == R.id.problem || btn.getId() == R.id.problemOff){
			includeProblemStatus =! includeProblemStatus;
			
			if (includeProblemStatus){
				problem.setVisibility(View.VISIBLE);
				problemClicked = false;
			}
			else{
				problem.setVisibility(View.INVISIBLE);
				problemClicked = true;
			}
		}
		
		filterResults();
	}
}
