/*
 * Builds a family screen around the person whose ID is in SavedStates.rootPersonID. That person
 * and a spouse form the parent pair, their parents fill four grandparent slots, and the root's
 * children are listed in a table. onCreate picks a layout and starts a loading task that shows a
 * progress dialog and fetches the root person. Back on the UI thread, setPeople fills the person
 * fields before setFaces, showChildren, showParentsData and showGrandparentsData read them. Taps
 * open a PopupView over mainLayout, while goLeft and goRight store a new root ID and reopen this
 * view through ViewActivity.startViewForIndex.
 */
package com.landelio.android.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.landelio.android.CommonAPI;
import com.landelio.android.R;
import com.landelio.android.SavedStates;
import com.landelio.android.Utility.DateFunctions;
import com.landelio.android.Utility.Utility;
import com.landelio.android.classes.AutoResizeTextView;
import com.landelio.android.common.NameTableActivity;
import com.landelio.android.common.NameTableView;
import com.landelio.android.common.Person;

import java.util.ArrayList;

public class FamilyActivity extends ViewActivity implements OnClickListener {
	
	/**
	 * Person the screen is built around, loaded from SavedStates.rootPersonID by the loading task.
	 */
	Person rootPerson;
	RelativeLayout mainLayout;
	/**
	 * Parent and grandparent slots, written only by setPeople; a slot stays null when that
	 * relative is not found, and showParentsData and showGrandparentsData skip null slots.
	 */
	Person father = null;
	Person mother = null;
	Person fathersFather = null;
	Person fathersMother = null;
	Person mothersMother = null;
	Person mothersFather = null;
	/**
	 * Most recently opened popup; onClick does nothing until this has been set at least once.
	 */
	PopupView popupView = null;
	/**
	 * Holds this activity so the anonymous row listeners can pass it to PopupView.
	 */
	Context context;
	private ProgressDialog m_dialog;
	private TextView title;
	/**
	 * Kept as a field so onDestroy can cancel a load that is still running.
	 */
	private AsyncTask<Void,Void,Void> loadingTask;	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The same flag later picks the children row layout in showChildren, so each layout pair
		// must provide the view IDs used there.
		if(SavedStates.canShowLandscape){
			super.onCreate(savedInstanceState, R.layout.family);
		}
		else {
			super.onCreate(savedInstanceState, R.layout.family_phone);
		}
		context = this;
		
		title = new TextView(this);
		title.setText("Loading Data");
		title.setBackgroundColor(Color.BLACK);
		title.setPadding(10,10,10,10);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.WHITE);
		title.setTextSize(20);
		
		// The custom title replaces the standard dialog title; the message is only set in
		// onPreExecute, just before the dialog is shown.
		m_dialog = new ProgressDialog(this);
		m_dialog.setCustomTitle(title);
		
		loadingTask = new AsyncTask<Void, Void, Void>() {
			
			@Override
			protected void onPreExecute() {
				// Runs on the UI thread, fetching the root person once just to put its formatted
				// name in the dialog message.
				m_dialog.setMessage("Loading " + CommonAPI.formatName(CommonAPI.fetchPerson(SavedStates.rootPersonID), 0));
				m_dialog.setIndeterminate(true);
				m_dialog.setCancelable(false);
				m_dialog.show();				
			}
			@Override
			protected Void doInBackground(Void... params) {
				// The fetch is repeated in onPostExecute, and that UI-thread value is the one the
				// screen is built from.
				rootPerson = CommonAPI.fetchPerson(SavedStates.rootPersonID);
				
				return null;
			}
			@Override
			public void onPostExecute(Void arg0) {
				mainLayout = (RelativeLayout)findViewById(R.id.activityMainLayout);
				rootPerson = CommonAPI.fetchPerson(SavedStates.rootPersonID);	
				// setPeople must run first: the four calls after it read the parent and
				// grandparent fields it fills, and showChildren compares mother with rootPerson.
				setPeople();
				setFaces();
				showChildren();
				showParentsData();
				showGrandparentsData();
				
				
				RelativeLayout _view = (RelativeLayout) findViewById(R.id.activityMainLayout);
				
				final ListView list = new ListView(FamilyActivity.this);
	
				IndividualAdapter adapter = new IndividualAdapter(FamilyActivity.this, _view, CommonAPI.fetchPerson(SavedStates.rootPersonID));
									
				list.setAdapter(	adapter );
				
				// The spacer may be absent from the chosen layout, so the name table is only built
				// when it is found.
				RelativeLayout view = (RelativeLayout) findViewById(R.id.spacer);
				// Setup Name Table
				if (view != null) {

					LayoutInflater inflater = LayoutInflater.from(FamilyActivity.this);
					// With a parent given, inflate attaches the sub-layout to the spacer and
					// returns the spacer itself, which NameTableView then receives.
					View subscreenView = inflater.inflate(R.layout.name_table_sub, view);				
					
					NameTableView nameTable = new NameTableView(FamilyActivity.this, subscreenView);
				}					
			
				// Dismissed only if still showing, since onDestroy may already have closed it.
				if(m_dialog.isShowing()){
					m_dialog.dismiss();
				}							
			}
		}; // end loadingTask		
		
		loadingTask.execute();		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A cancelled AsyncTask does not run onPostExecute, so no screen is built on a destroyed
		// activity.
		loadingTask.cancel(true);
		// Closing the dialog here keeps it from outliving the activity's window when the load is
		// interrupted.
		m_dialog.dismiss();
	}
	
	/**
	 * Name table button
	 * @param v
	 */
	public void headerListButtonClicked (View v) {

		// Opens the name table screen on top of this one; the View parameter matches the
		// click-handler signature.
		Intent nameTable = new Intent().setClass(this, NameTableActivity.class);
		startActivity (nameTable);
	}
	
	@SuppressWarnings("deprecation")	
	private void showGrandparentsData() {
		if(fathersFather!= null) {
			// PedigreeCell fills the grandparent's slot in the layout with that person's data.
			PedigreeCell pedigreeCell = new PedigreeCell(this, 
					(RelativeLayout)findViewById(R.id.fathersFather), fathersFather);
		}
		if(fathersMother!= null) {
			PedigreeCell pedigreeCell = new PedigreeCell(this, 
					(RelativeLayout)findViewById(R.id.fathersMother), fathersMother);		
		}
		if(mothersFather != null) {
			PedigreeCell pedigreeCell = new PedigreeCell(this, 
					(RelativeLayout)findViewById(R.id.mothersFather), mothersFather);		
		}
		if(mothersMother != null) {
			PedigreeCell pedigreeCell = new PedigreeCell(this, 
					(RelativeLayout)findViewById(R.id.mothersMother), mothersMother);		
		}				
	}

	private void showParentsData() {
		ImageView nameBox;
		int resourceID;
		if (father != null) {
			// Facts are fetched at most once per Person and kept on it, before the date lines
			// below are built.
			if(father.facts == null)
				father.facts = CommonAPI.fetchFacts(father.personID);
			LinearLayout layout = (LinearLayout)findViewById(R.id.fatherLayout);
			layout.setTag(father);

			// color
			resourceID = 0;
			// Maps colors 0 to 14 to the matching large name box, e.g. color 3 gives
			// name_box_large3; any other value leaves resourceID at 0.
			switch (father.color) {
			case 0:
				resourceID = R.drawable.name_box_large0;
				break;
			case 1:
				resourceID = R.drawable.name_box_large1;
				break;
			case 2:
				resourceID = R.drawable.name_box_large2;
				break;
			case 3:
				resourceID = R.drawable.name_box_large3;
				break;
			case 4:
				resourceID = R.drawable.name_box_large4;
				break;
			case 5:
				resourceID = R.drawable.name_box_large5;
				break;
			case 6:
				resourceID = R.drawable.name_box_large6;
				break;
			case 7:
				resourceID = R.drawable.name_box_large7;
				break;
			case 8:
				resourceID = R.drawable.name_box_large8;
				break;
			case 9:
				resourceID = R.drawable.name_box_large9;
				break;
			case 10:
				resourceID = R.drawable.name_box_large10;
				break;
			case 11:
				resourceID = R.drawable.name_box_large11;
				break;
			case 12:
				resourceID = R.drawable.name_box_large12;
				break;
			case 13:
				resourceID = R.drawable.name_box_large13;
				break;
			case 14:
				resourceID = R.drawable.name_box_large14;
				break;
			}

			// set the background color of the tab
			if (resourceID != 0) {
				// Without a matched color, the name box and the name text keep their layout state;
				// only the B, M and D lines below are still filled.
				nameBox = (ImageView)findViewById(R.id.fatherNameBox);
				nameBox.setBackgroundResource(resourceID);

				// setup name text field
				TextView fatherNameText;
				// API 14 and later use a plain single-line view; older versions use the
				// AutoResizeTextView, which sizes the text to fit.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { 
					fatherNameText = (TextView)findViewById(R.id.fatherName2);
					fatherNameText.setText(CommonAPI.formatName(father, 0));
					fatherNameText.setLines(1);
					fatherNameText.setMaxLines(1);
				}
				else {
					fatherNameText = (AutoResizeTextView)findViewById(R.id.fatherName);
					((AutoResizeTextView)fatherNameText).setAndResizeText(CommonAPI.formatName(father, 0));
				}
				// Color 0 is drawn with black text and every other matched color with white.
				if (father.color != 0)
					fatherNameText.setTextColor(getResources().getColor(R.color.white));
				else
					fatherNameText.setTextColor(getResources().getColor(R.color.black));
			}

			
			// setup details
			TextView fatherBirth = (TextView)findViewById(R.id.fatherBirth);
			// The birth, marriage and death lines are filled whether or not the color matched.
			fatherBirth.setText("B: " + father.birthDayAbbr());
			TextView fatherMarriage = (TextView)findViewById(R.id.fatherMarriage);
			fatherMarriage.setText("M: " + father.marriageDayAbbr());
			TextView fatherDeath = (TextView)findViewById(R.id.fatherDeath);
			fatherDeath.setText("D: " + father.deathDayAbbr());
		}
		
		
		if (mother != null) {
			if(mother.facts == null)
				mother.facts = CommonAPI.fetchFacts(mother.personID);

			LinearLayout layout = (LinearLayout)findViewById(R.id.motherLayout);
			layout.setTag(mother);

			// color
			resourceID = 0;
			// Same color mapping as for the father, applied to the mother's name box.
			switch (mother.color) {
			case 0:
				resourceID = R.drawable.name_box_large0;
				break;
			case 1:
				resourceID = R.drawable.name_box_large1;
				break;
			case 2:
				resourceID = R.drawable.name_box_large2;
				break;
			case 3:
				resourceID = R.drawable.name_box_large3;
				break;
			case 4:
				resourceID = R.drawable.name_box_large4;
				break;
			case 5:
				resourceID = R.drawable.name_box_large5;
				break;
			case 6:
				resourceID = R.drawable.name_box_large6;
				break;
			case 7:
				resourceID = R.drawable.name_box_large7;
				break;
			case 8:
				resourceID = R.drawable.name_box_large8;
				break;
			case 9:
				resourceID = R.drawable.name_box_large9;
				break;
			case 10:
				resourceID = R.drawable.name_box_large10;
				break;
			case 11:
				resourceID = R.drawable.name_box_large11;
				break;
			case 12:
				resourceID = R.drawable.name_box_large12;
				break;
			case 13:
				resourceID = R.drawable.name_box_large13;
				break;
			case 14:
				resourceID = R.drawable.name_box_large14;
				break;
			}

			// set the background color of the tab
			if (resourceID != 0) {
				nameBox = (ImageView)findViewById(R.id.motherNameBox);
				nameBox.setBackgroundResource(resourceID);

				// setup name text field
				TextView motherNameText;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					motherNameText = (TextView)findViewById(R.id.motherName2);
					motherNameText.setText(CommonAPI.formatName(mother, 0));
					motherNameText.setLines(1);
					motherNameText.setMaxLines(1);
				}
				else {
					motherNameText = (AutoResizeTextView)findViewById(R.id.motherName);
					((AutoResizeTextView)motherNameText).setAndResizeText(CommonAPI.formatName(mother, 0));
				}
				if (mother.color != 0)
					motherNameText.setTextColor(getResources().getColor(R.color.white));
				else
					motherNameText.setTextColor(getResources().getColor(R.color.black));
				motherNameText.setText(CommonAPI.formatName(mother, 0));
			}

			// setup details
			TextView motherBirth = (TextView)findViewById(R.id.motherBirth);
			motherBirth.setText("B: " + mother.birthDayAbbr());
			TextView motherMarriage = (TextView)findViewById(R.id.motherMarriage);
			motherMarriage.setText("M: " + mother.marriageDayAbbr());
			TextView motherDeath = (TextView)findViewById(R.id.motherDeath);
			motherDeath.setText("D: " + mother.deathDayAbbr());
		}
	}

	/**
	 * Sex "1" puts the root in the mother slot, and any other value puts it in the father slot.
	 * The partner slot is only looked up when fetchSpouses returns at least one spouse, and
	 * fetchSavedSpouse chooses which spouse is used.
	 */
	private void setPeople() {
		ArrayList<Person> spouses = CommonAPI.fetchSpouses(rootPerson);
		
		if(rootPerson.sex.equals("1")){
			mother = rootPerson;
			if(spouses!=null && spouses.size()>0){
				father = CommonAPI.fetchSavedSpouse(rootPerson);		
			}
		}
		else {
			father = rootPerson;
			if(spouses!=null && spouses.size()>0){
				mother = CommonAPI.fetchSavedSpouse(rootPerson);	
			}
		}
		
		if(father!=null){
			ArrayList<Person> parents = CommonAPI.fetchParents(father);
			if(parents!=null){
				// Each parent goes to the grandmother slot if its sex is "1", otherwise to the
				// grandfather slot; with two parents of the same sex, the later one overwrites the
				// earlier.
				for(int a=0;a<parents.size();a++){
					Person person = parents.get(a);
					
					if(person.sex.equals("1")){
						fathersMother = person;
					}
					else {
						fathersFather = person;
					}
				}
			}
		}
		
		if(mother!=null){
			ArrayList<Person> parents = CommonAPI.fetchParents(mother);
			if(parents!=null){
				for(int a=0;a<parents.size();a++){
					Person person = parents.get(a);
					if(person.sex.equals("1")){
						mothersMother = person;
					}
					else {
						mothersFather = person;
					}
				}
			}			
		}
	}

	private void setFaces() {
		// Parent photos are addressed by their own view IDs, grandparent photos by the
		// person_image child inside each grandparent slot.
		Utility.showImage(this, father, R.id.fatherPhoto);
		Utility.showImage(this, mother, R.id.motherPhoto);
		
		Utility.showImage(this, fathersFather, R.id.fathersFather, R.id.person_image);
		Utility.showImage(this, fathersMother, R.id.fathersMother, R.id.person_image);
		Utility.showImage(this, mothersFather, R.id.mothersFather, R.id.person_image);
		Utility.showImage(this, mothersMother, R.id.mothersMother, R.id.person_image);
	}

	private void showChildren() {
		TableLayout layout = (TableLayout)findViewById(R.id.familyTableLayout);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The size() call below needs fetchChildren to return a list, even an empty one, which
		// adds no rows.
		ArrayList<Person> children = CommonAPI.fetchChildren(rootPerson);
		for(int a=0;a<children.size();a++){
			Person child = children.get(a);
			if(child.facts == null) child.facts = CommonAPI.fetchFacts(child.personID);
			
			TableRow row = null;
			if(SavedStates.canShowLandscape){
				// Inflating without attaching gives the row TableLayout parameters; addView below
				// attaches it.
				row = (TableRow) inflater.inflate(R.layout.family_children_row, layout, false);
			}
			else {
				row = (TableRow) inflater.inflate(R.layout.family_phone_children_row, layout, false);
			}

			layout.addView(row);
			
			// The click listener reads the child back from this tag to open its popup anchored at
			// the row.
			row.setTag(child);
			row.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					Person person = (Person) v.getTag();
					popupView = new PopupView(context, person, mainLayout, v);
				}
			});	
			
			LinearLayout nameGroupLayout = (LinearLayout) Utility.findChildOfTableRowById(row, R.id.nameGroup);
			
			// table row go left button
			Button button = (Button) Utility.findChildOfLayoutById(nameGroupLayout, R.id.goleftButton2);
			// goLeft reads this tag to make the child the new root.
			button.setTag(child);		
			
			// color tab
			Button colorTab = (Button) Utility.findChildOfLayoutById(nameGroupLayout, R.id.colorTab);
			// Children are numbered from 1, e.g. the third child (a = 2) shows "3".
			colorTab.setText(a+1+"");
			
			// name text
			int color = R.color.black;
			// color
			int colorTabID = 0;
			// Colors outside 0 to 14 leave colorTabID at 0, so the tab keeps its layout
			// background, and the name stays black.
			switch (child.color) {
			case 0:
				colorTabID = R.drawable.color_tab0;
				color = R.color.black;
				break;
			case 1:
				colorTabID = R.drawable.color_tab1;
				color = R.color.color1;
				break;
			case 2:
				colorTabID = R.drawable.color_tab2;
				color = R.color.color2;
				break;
			case 3:
				colorTabID = R.drawable.color_tab3;
				color = R.color.color3;
				break;
			case 4:
				colorTabID = R.drawable.color_tab4;
				color = R.color.color4;
				break;
			case 5:
				colorTabID = R.drawable.color_tab5;
				color = R.color.color5;
				break;
			case 6:
				colorTabID = R.drawable.color_tab6;
				color = R.color.color6;
				break;
			case 7:
				colorTabID = R.drawable.color_tab7;
				color = R.color.color7;
				break;
			case 8:
				colorTabID = R.drawable.color_tab8;
				color = R.color.color8;
				break;
			case 9:
				colorTabID = R.drawable.color_tab9;
				color = R.color.color9;
				break;
			case 10:
				colorTabID = R.drawable.color_tab10;
				color = R.color.color10;
				break;
			case 11:
				colorTabID = R.drawable.color_tab11;
				color = R.color.color11;
				break;
			case 12:
				colorTabID = R.drawable.color_tab12;
				color = R.color.color12;
				break;
			case 13:
				colorTabID = R.drawable.color_tab13;
				color = R.color.color13;
				break;
			case 14:
				colorTabID = R.drawable.color_tab14;
				color = R.color.color14;
				break;
			}

			// set color tab background
			if (colorTabID != 0) {
				colorTab.setBackgroundResource(colorTabID);
				// As with the parent boxes, color 0 gets black tab text and other colors white.
				if (child.color != 0)
					colorTab.setTextColor(getResources().getColor(R.color.white));
				else
					colorTab.setTextColor(getResources().getColor(R.color.black));
			}
			
			// child sex
			if(child.sex.equals("1")){
				// Only sex "1" writes "F"; other rows keep the layout's text.
				TextView sex = (TextView) Utility.findChildOfTableRowById(row, R.id.childSex);
				sex.setText("  F");
			}
			
			TextView name = (TextView) Utility.findChildOfLayoutById(nameGroupLayout, R.id.childName);
			name.setTextColor(getResources().getColor(color));
			name.setText(" " + CommonAPI.formatName(child, 0));

			// The birth, death, place and relation columns are only filled in the landscape row,
			// and each is null-checked, so a row layout without a column is skipped.
			if(SavedStates.canShowLandscape){
				// born
				TextView born = (TextView) Utility.findChildOfTableRowById(row, R.id.childBorn);
				if(born!=null){
					born.setText(" " + child.birthDayAbbr());
				}
				
				// born place
				TextView bornPlace = (TextView) Utility.findChildOfTableRowById(row, R.id.birthPlace);
				if(bornPlace!=null){
					bornPlace.setText(" " + child.birthPlace());
				}		
				
				// died
				TextView died = (TextView) Utility.findChildOfTableRowById(row, R.id.childDied);
				if(died!=null){
					died.setText(" " + child.deathDayAbbr());
				}
				
				// died place
				TextView diedPlace = (TextView) Utility.findChildOfTableRowById(row, R.id.deathPlace);
				if(diedPlace!=null){
					diedPlace.setText(" " + child.deathPlace());
				}
				
				// relation
				TextView relation = (TextView) Utility.findChildOfTableRowById(row, R.id.relation);
				if(relation!=null){
					// This identity check is true only when the root is female. Her children then
					// show their relation to their mother; otherwise the root is the father, and
					// they show their relation to him.
					if(mother == rootPerson)
						relation.setText(" " + CommonAPI.relationshipDescr(child.relationMother));
					else 
						relation.setText(" " + CommonAPI.relationshipDescr(child.relationFather));
				}				
			}
			else {
		        TextView dates = (TextView) Utility.findChildOfTableRowById(row, R.id.dates);
		        if(dates != null) {
		        	// Phone rows show one combined dates line instead of separate columns.
		        	dates.setText(DateFunctions.formattedDateForPerson(child));	        	
		        }
		          
			}
		}
	}

	public void clickedOnMom(View v) {

		// The popup is anchored at the tapped view.
		popupView = new PopupView(context, mother, mainLayout, v);
	}

	public void clickedOnDad(View v) {
		
		popupView = new PopupView(context, father, mainLayout, v);
	}


	public void onClick(View v) {

		Person testPerson = (Person) v.getTag();
		// This handler only replaces a popup that already exists, and passes no anchor view.
		if (testPerson == null || popupView == null) return;
		
		popupView = new PopupView(this, testPerson, mainLayout, null);
	}


	public void goLeft(View v) {		
		Object tag = v.getTag();
		// The exact class check turns away null tags, other objects and Person subclasses.
		if(tag == null || !tag.getClass().equals(Person.class)) {
			return;
		}
		
		Person child = (Person) tag;
		SavedStates.rootPersonID = child.personID;
		// Reopening the family view with the new ID rebuilds the screen around the child.
		ViewActivity.startViewForIndex(this, kFamilyIndex, true);
	}


	public void goRight (View v) {

		// Unlike goLeft, the tag is cast directly; only a null tag is ignored.
		Person testPerson = (Person) v.getTag();
		if (testPerson == null) return;
		SavedStates.rootPersonID = testPerson.personID;
		ViewActivity.startViewForIndex(this, kFamilyIndex, true);
	}
}
