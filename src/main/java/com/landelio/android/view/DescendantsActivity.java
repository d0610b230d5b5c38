/*
 * Shows the root person's descendants as a list, one row per person, grouped into rounded boxes by
 * generation. onCreate shows a modal progress dialog and starts a background task. The task
 * fetches the descendants and marks each person's box position, then sets EfficientAdapter on the
 * list and dismisses the dialog. The root person and the generation count are kept in SavedStates.
 * Every navigation action updates them and then replaces this activity with a fresh instance,
 * whose onCreate reads them again. The numberOfGenerations field must be set before the task runs,
 * because both the fetch and the adapter's button and corner rules use it.
 */
package com.landelio.android.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landelio.android.CommonAPI;
import com.landelio.android.R;
import com.landelio.android.SavedStates;
import com.landelio.android.Utility.Utility;
import com.landelio.android.common.NameTableActivity;
import com.landelio.android.common.NameTableView;
import com.landelio.android.common.Person;

import java.util.ArrayList;

public class DescendantsActivity extends ViewActivity implements View.OnClickListener {
	private static final String TAG = "DescendantsActivity";
	private ListView listView;
	private TextView title;
	private TextView currentGenerationCount;
	/**
	 * The initial 4 is overwritten from SavedStates in onCreate before the task starts, so the
	 * saved value is what the task and the adapter use.
	 */
	private int numberOfGenerations = 4;
	private ProgressDialog m_dialog;
	private PopupWindow popupWindow;
	private AsyncTask<Void, Void, Void> loadingTask;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (SavedStates.canShowLandscape) {
			super.onCreate(savedInstanceState, R.layout.descendants);
		} else {
			super.onCreate(savedInstanceState, R.layout.descendants_phone);
		}

		title = new TextView(this);
		title.setText("Loading Data");
		title.setBackgroundColor(Color.BLACK);
		title.setPadding(10, 10, 10, 10);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.WHITE);
		title.setTextSize(20);

		m_dialog = new ProgressDialog(this);
		m_dialog.setCustomTitle(title);
		currentGenerationCount = (TextView) findViewById(R.id.currentGenerationCount);
		currentGenerationCount.setText("" + SavedStates.generationsInDescendantsList);

		// The root person is fetched on the UI thread here, only to name them in the dialog
		// message; the task fetches them again.
		m_dialog.setMessage("Loading " + CommonAPI.formatName(CommonAPI.fetchPerson(SavedStates.rootPersonID), 0));
		m_dialog.setIndeterminate(true);
		// Not cancelable by the user. Only onPostExecute, or onDestroy, dismisses it.
		m_dialog.setCancelable(false);
		m_dialog.show();

		listView = (ListView) findViewById(R.id.listView);
		// Must be assigned before execute() below, since doInBackground reads it to limit the
		// fetch depth.
		numberOfGenerations = SavedStates.generationsInDescendantsList;

		loadingTask = new AsyncTask<Void, Void, Void>() {
			private ArrayList<Person> peopleArray;
			@Override
			protected Void doInBackground(Void... params) {
				// Runs off the UI thread. Box positions are computed here, before the adapter
				// exists, because getView reads boxPosition when drawing corners.
				peopleArray = CommonAPI.fetchDescendants(CommonAPI.fetchPerson(SavedStates.rootPersonID), numberOfGenerations);
				setBoxPositionsInPersons(peopleArray);
				return null;
			}

			// Runs on the UI thread after doInBackground, so it may touch views; it does not run
			// once the task is cancelled in onDestroy.
			public void onPostExecute(Void arg0) {
				EfficientAdapter myAdapter = new EfficientAdapter(DescendantsActivity.this, peopleArray);
				listView.setAdapter(myAdapter);
				listView.setDivider(getResources().getDrawable(R.drawable.blackrectangle));

				// Only layouts that contain a spacer view get the embedded name table.
				RelativeLayout layout = (RelativeLayout) findViewById(R.id.spacer);
				if (layout != null) {
					View view = LayoutInflater.from(DescendantsActivity.this).inflate(R.layout.name_table_sub, layout);
					new NameTableView(DescendantsActivity.this, view);
				}

				if (m_dialog.isShowing()) {
					m_dialog.dismiss();
				}
			}
		};

		loadingTask.execute();
	}

	/**
	 * The tag is set in getView only for persons with a nonzero parentID who are in generation 1
	 * or are spouses, so this re-roots the list one level up.
	 */
	public void leftButtonClicked(View v) {
		// find new root person Id
		restartDescendantsActivityWithNewRootPerson(CommonAPI.fetchParentID(((Person) v.getTag()).personID));
	}

	/**
	 * Re-roots so the tapped last-generation person stays visible and their children come into
	 * view. With 4 generations, two parent steps give a root two levels above the tapped person,
	 * so the tapped person appears in generation 3. With 2 generations the tapped person becomes
	 * the root, and with 1 their first child does.
	 */
	public void rightButtonClicked(View v) {

		int generations = SavedStates.generationsInDescendantsList;
		Person currentPerson = (Person) v.getTag();
		if (generations == 1) {
			currentPerson = CommonAPI.fetchChildren(currentPerson).get(0);
		}
		while (generations > 2) {
			currentPerson = CommonAPI.fetchPerson(CommonAPI.fetchParentID(currentPerson.personID));
			generations--;
		}

		restartDescendantsActivityWithNewRootPerson(currentPerson.personID);
	}

	public void headerListButtonClicked(View v) {
		Intent newIntent = new Intent().setClass(this, NameTableActivity.class);
		startActivity(newIntent);
	}

	/**
	 * Shows the generation picker below the tapped button. bigBlackButton is made visible behind
	 * it so that a tap elsewhere closes the picker through tappedBigBlackObscuringButton.
	 */
	public void generationButtonClicked(View v) {

		LayoutInflater inflater;
		inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.generations_select, null);

		bigBlackButton.setVisibility(View.VISIBLE);
		popupWindow = new PopupWindow(popupView, 100, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.showAsDropDown(v, 0, 0);
	}

	/**
	 * The tag of each picker entry is the generation count as a string. Choosing the current count
	 * only closes the picker; any other count is saved and the activity restarts.
	 */
	public void button1touched(View v) {

		String tag = (String) v.getTag();
		int generations = Integer.parseInt(tag);
		if (generations != SavedStates.generationsInDescendantsList) {
			currentGenerationCount.setText((String) v.getTag());
			SavedStates.generationsInDescendantsList = Integer.parseInt((String) v.getTag());
			restartDescendantsActivity();
		}
		bigBlackButton.setVisibility(View.INVISIBLE);
		popupWindow.dismiss();
	}

	/**
	 * The overlay is made visible only by generationButtonClicked, which also creates popupWindow.
	 */
	@Override
	public void tappedBigBlackObscuringButton(View v) {
		super.tappedBigBlackObscuringButton(v);
		bigBlackButton.setVisibility(View.INVISIBLE);
		popupWindow.dismiss();
	}

	/**
	 * Finishes this instance after starting the new one, so a restart replaces the screen rather
	 * than stacking onto it. The new onCreate reloads everything from SavedStates.
	 */
	private void restartDescendantsActivity() {
		Intent newIntent = new Intent().setClass(this, DescendantsActivity.class);
		startActivity(newIntent);
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	private void restartDescendantsActivityWithNewRootPerson(int personID) {
		// Set before restarting because the new instance's onCreate reads rootPersonID.
		SavedStates.rootPersonID = personID;
		restartDescendantsActivity();
	}

	/**
	 * Assumes persons of one generation are consecutive in the list. A one-person run gets 3. A
	 * longer run gets 1 on its first person, 0 in the middle and 2 on its last. Example:
	 * generations 1,2,2,2,3 give positions 3,1,0,2,3.
	 */
	public void setBoxPositionsInPersons(ArrayList<Person> persons) {
		// 0 = inside box, 1 = top of box, 2 = bottom of box, 3 = single-entry box
		int currentGeneration = -1;
		int currentGenerationCount = 0;
		Person previousPerson = null;
		Person testPerson = null;
		for (int i = 0; i < persons.size(); i++) {
			testPerson = persons.get(i);
			if (testPerson.generation != currentGeneration) {
				// A run that ended on a middle entry (0) is closed by marking its last person as
				// the bottom.
				if (previousPerson != null && previousPerson.boxPosition == 0) {
					previousPerson.boxPosition = 2;
				}
				currentGeneration = testPerson.generation;
				currentGenerationCount = 0;
				// Starts as a single-entry box; the next person of the same generation upgrades
				// this one to 1.
				testPerson.boxPosition = 3;
			} else {
				currentGenerationCount++;
				if (currentGenerationCount == 1) {
					previousPerson.boxPosition = 1;
				}
				testPerson.boxPosition = 0;
			}
			previousPerson = testPerson;
		}
		// The last run has no following generation change to close it, so it is closed here.
		if (testPerson.boxPosition == 0) {
			testPerson.boxPosition = 2;
		} else if (testPerson.boxPosition == 1) {
			testPerson.boxPosition = 3;
		}

		for (int i = 0; i < persons.size(); i++) {
		}

	}

	/**
	 * Builds a row for each person from the list produced by the loading task, in list order.
	 */
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		private ArrayList<Person> mPeople;

		public EfficientAdapter(Context context, ArrayList<Person> _people) {
			mInflater = LayoutInflater.from(context);
			mPeople = _people;
		}

		public int getCount() {
			return mPeople.size();
		}

		public Object getItem(int position) {
			return mPeople.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new row on every call rather than reusing convertView. Generations 2 to 6 get
		 * their own row layouts, and every other generation gets the generation-1 layout. Any
		 * exception is logged, and whatever convertView holds at that moment is returned.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				Person currentPerson = mPeople.get(position);

				if (currentPerson != null) {
					switch (currentPerson.generation) {
					case 2:
						convertView = mInflater.inflate(R.layout.descendant_row_2, null);
						break;
					case 3:
						convertView = mInflater.inflate(R.layout.descendant_row_3, null);
						break;
					case 4:
						convertView = mInflater.inflate(R.layout.descendant_row_4, null);
						break;
					case 5:
						convertView = mInflater.inflate(R.layout.descendant_row_5, null);
						break;
					case 6:
						convertView = mInflater.inflate(R.layout.descendant_row_6, null);
						break;
					default:
						convertView = mInflater.inflate(R.layout.descendant_row_1, null);
					}

					setRoundedCornersInLayoutForView(convertView, currentPerson);

					ImageButton leftButton = (ImageButton) convertView.findViewById(R.id.leftButton);
					// The left button re-roots to the parent, so it appears only where a parent
					// exists and the row is the root generation or a spouse.
					if (currentPerson.parentID != 0 && (currentPerson.generation == 1 || currentPerson.isSpouse)) {
						leftButton.setTag(currentPerson);
					} else {
						leftButton.setVisibility(View.INVISIBLE);
					}

					ImageButton rightButton = (ImageButton) convertView.findViewById(R.id.rightButton);
					// The right button appears only on last-generation rows that have children
					// beyond the shown depth.
					if (currentPerson.generation == numberOfGenerations && currentPerson.children != null && currentPerson.children.size() > 0) {
						rightButton.setTag(currentPerson);
					} else {
						rightButton.setVisibility(View.INVISIBLE);
					}

					TextView generationNumber = (TextView) convertView.findViewById(R.id.generationNumber);

					if (currentPerson.isSpouse) {
						generationNumber.setText(" + ");
					}

					// The same color resource tints both the generation marker and the name.
					int color = Utility.colorForPerson(currentPerson);
					generationNumber.setTextColor(getResources().getColor(color));

					convertView.setTag(currentPerson);
					convertView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Person tappedPerson = (Person) v.getTag();
							Log.d("ConvertView", CommonAPI.formatName(tappedPerson, 0));
						}
					});

					TextView text = (TextView) convertView.findViewById(R.id.nameText);
					TextView date = (TextView) convertView.findViewById(R.id.dateText);

					text.setText(CommonAPI.formatName(mPeople.get(position), 0));
					text.setTextColor(getResources().getColor(color));
					String birthyear = mPeople.get(position).birthyear;
					// A year stored as "0" is shown blank, so an unknown birth year reads like " -
					// 1900".
					if (birthyear.equals("0")) {
						birthyear = " ";
					}

					String deathyear = mPeople.get(position).deathyear;
					if (deathyear.equals("0")) {
						deathyear = " ";
					}

					String dateString = birthyear + " - " + deathyear;
					date.setText(dateString);

					convertView.setTag(currentPerson);
					// Row taps go to the activity's onClick, which opens a PopupView for the row's
					// person.
					convertView.setOnClickListener(DescendantsActivity.this);
				}

			} catch (Exception e) {
				Log.d(TAG, "problem with getView");
			}
			return convertView;
		}

		/**
		 * Draws the box edge on the left marker from boxPosition. Top, bottom and single entries
		 * get the matching circle drawable. Any other value gets a flat grey chosen by generation,
		 * with grey1 for generation 1 and for any generation above 6. A right-hand circle is
		 * chosen only for the last shown generation, and blank otherwise.
		 */
		public void setRoundedCornersInLayoutForView(View v, Person person) {
			RelativeLayout relativeLayout = (RelativeLayout) v;
			LinearLayout mainLayout = (LinearLayout) Utility.findChildOfLayoutById(relativeLayout, R.id.mainCellLayout);
			Log.v("GENz", CommonAPI.formatName(person, 0) + ":" + person.boxPosition);
			LinearLayout textholder = (LinearLayout) Utility.findDescendantOfLayoutById(mainLayout, R.id.textholder);
			TextView circleHolder = (TextView) Utility.findDescendantOfLayoutById(textholder, R.id.generationNumber);
			ImageView circleHolderRight = (ImageView) Utility.findDescendantOfLayoutById(mainLayout, R.id.circleHolderRight);
			int circleHolderRightResource = R.drawable.blank;
			switch (person.boxPosition) {
			default:
				// no corners = inside box
				switch (person.generation) {
				default:
					circleHolder.setBackgroundResource(R.color.grey1);
					circleHolderRight.setBackgroundResource(R.color.grey1);
					break;
				case 2:
					circleHolder.setBackgroundResource(R.color.grey2);
					circleHolderRight.setBackgroundResource(R.color.grey2);
					break;
				case 3:
					circleHolder.setBackgroundResource(R.color.grey3);
					circleHolderRight.setBackgroundResource(R.color.grey3);
					break;
				case 4:
					circleHolder.setBackgroundResource(R.color.grey4);
					circleHolderRight.setBackgroundResource(R.color.grey4);
					break;
				case 5:
					circleHolder.setBackgroundResource(R.color.grey5);
					circleHolderRight.setBackgroundResource(R.color.grey5);
					break;
				case 6:
					circleHolder.setBackgroundResource(R.color.grey6);
					circleHolderRight.setBackgroundResource(R.color.grey6);
					break;
				}
				break;
			case 1:
				circleHolder.setBackgroundResource(R.drawable.top_circle);
				if (person.generation == numberOfGenerations) {
					circleHolderRightResource = R.drawable.top_circle_right;
				}
				break;
			case 2:
				circleHolder.setBackgroundResource(R.drawable.bottom_circle);
				if (person.generation == numberOfGenerations) {
					circleHolderRightResource = R.drawable.bottom_circle_right;
				}
				break;
			case 3:
				circleHolder.setBackgroundResource(R.drawable.full_circle);
				if (person.generation == numberOfGenerations) {
					circleHolderRightResource = R.drawable.full_circle_right;
				}
				break;
			}
			// Runs after the switch for every box position, so the right holder ends with the
			// circle chosen above or blank.
			circleHolderRight.setBackgroundResource(circleHolderRightResource);

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingTask != null) {
			// A cancelled AsyncTask does not run onPostExecute, so no adapter is set on a destroyed
			// activity.
			loadingTask.cancel(true);
		}
		// The dialog belongs to this activity's window, so it is dismissed even when loading never
		// finished.
		m_dialog.dismiss();
	}

	/**
	 * Only views tagged with a Person open a popup. Rows are tagged in getView, so other clickable
	 * views are ignored.
	 */
	public void onClick(View view) {
		Object tag = view.getTag();
		if (tag.getClass() == Person.class) {
			Person ourPerson = (Person) tag;
			new PopupView(this, ourPerson, mainActivityLayout, view);
		}
	}

}
