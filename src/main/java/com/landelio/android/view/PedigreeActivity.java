/*
 * Shows a pedigree chart for the person whose ID is in SavedStates.rootPersonID: the root,
 * parents, grandparents and, unless the phone portrait layout is used, great-grandparents.
 * onCreate picks a layout and waits for the first global layout pass before starting an AsyncTask.
 * That task fetches the root person in the background, then on the UI thread resolves each
 * ancestor with getParent. It builds a PedigreeCell and a connecting PedigreeLine for every
 * ancestor found and hides each slot left empty. The ancestor fields stay set afterwards so
 * goRight can compare a tapped view's tag against them to re-root the chart on a parent, while
 * goLeft re-roots on a saved child. A non-cancelable progress dialog covers the load and is
 * dismissed in onPostExecute or onDestroy.
 */
package com.landelio.android.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landelio.android.CommonAPI;
import com.landelio.android.R;
import com.landelio.android.SavedStates;
import com.landelio.android.common.NameTableActivity;
import com.landelio.android.common.NameTableView;
import com.landelio.android.common.Person;

import java.util.ArrayList;

public class PedigreeActivity extends ViewActivity {
	Person rootPerson;
	Person father;
	Person fathersFather;
	/**
	 * The great-grandparent fields stay null whenever showGreatGrandparents is false, because they
	 * are only assigned inside blocks guarded by that flag; the hide step and goRight use the same
	 * flag before reading them.
	 */
	Person fathersFathersFather = null;
	Person fathersFathersMother = null;
	Person fathersMother;
	Person fathersMothersFather = null;
	Person fathersMothersMother = null;
	Person mother;
	Person mothersFather;
	Person mothersFathersFather = null;
	Person mothersFathersMother = null;
	Person mothersMother;
	Person mothersMothersFather = null;
	Person mothersMothersMother = null;
	public RelativeLayout mainActivityLayoutTWO;
	Handler handler;
	private AsyncTask<Void, Void, Void> loadingTask;
	private ProgressDialog m_dialog;
	private TextView title;
	/**
	 * Starts true and is cleared only when the phone layout is chosen. It decides whether the
	 * outer generation is fetched and hidden, and which column goRight treats as the outermost
	 * one.
	 */
	boolean showGreatGrandparents = true;
	/**
	 * The global layout listener is never removed and fires on every layout pass, so this flag is
	 * what stops each later pass from starting another loading task and building the cells a
	 * second time.
	 */
	boolean layedOutOnce = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Layout choice: a big tablet gets the big-screen layout, otherwise canShowLandscape
		// selects the regular pedigree layout, and only the remaining phone case turns off
		// great-grandparents. In that case findViewById is never called for any great-grandparent
		// ID.
		if (CommonAPI.isBigTablet(getApplicationContext())) {
			super.onCreate(savedInstanceState, R.layout.pedigree_big_screen);
		} else {
			if (SavedStates.canShowLandscape) {
				super.onCreate(savedInstanceState, R.layout.pedigree);
			} else {
				super.onCreate(savedInstanceState, R.layout.pedigree_phone);

				showGreatGrandparents = false;
			}
		}

		// This TextView becomes the dialog's custom title, so the "Loading Data" header is styled
		// here rather than by the dialog theme.
		title = new TextView(this);
		title.setText("Loading Data");
		title.setBackgroundColor(Color.BLACK);
		title.setPadding(10, 10, 10, 10);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.WHITE);
		title.setTextSize(20);

		// The dialog is only built here; it is shown in onPreExecute, after the first layout pass
		// has started the task.
		m_dialog = new ProgressDialog(this);
		m_dialog.setCustomTitle(title);

		// This layout's tree observer triggers loading, and the same layout is passed to every
		// PedigreeLine.
		mainActivityLayoutTWO = (RelativeLayout) findViewById(R.id.activityMainLayoutTWO);
		ViewTreeObserver vto = mainActivityLayoutTWO.getViewTreeObserver();

		// Build the tree only once, after the layout has been measured
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				if (!layedOutOnce) {
					layedOutOnce = true;

					loadingTask = new AsyncTask<Void, Void, Void>() {
						@Override
						protected void onPreExecute() {
							// Runs on the UI thread before doInBackground. The name in the message
							// comes from its own fetchPerson call, so the root person is fetched
							// twice in total: once here and once in doInBackground.
							m_dialog.setMessage("Loading "
									+ CommonAPI.formatName(CommonAPI
											.fetchPerson(SavedStates.rootPersonID),
											0));

							m_dialog.setIndeterminate(true);
							// With cancel disabled, the user cannot close the dialog; it goes away
							// only at the end of onPostExecute or in onDestroy.
							m_dialog.setCancelable(false);
							m_dialog.show();
						}

						@Override
						protected Void doInBackground(Void... params) {
							// Only the root person is fetched off the UI thread; every
							// fetchParents call made through getParent happens later in
							// onPostExecute on the UI thread.
							rootPerson = CommonAPI
									.fetchPerson(SavedStates.rootPersonID);

							return null;
						}

						@Override
						public void onPostExecute(Void result) {

							// Runs on the UI thread once doInBackground returns, so views can be
							// looked up and cells attached here.
							RelativeLayout rootPersonLayout = (RelativeLayout) findViewById(R.id.rootPerson);

							RelativeLayout lineLayoutLayer = (RelativeLayout) findViewById(R.id.lineLayout);

							PedigreeCell rootPersonCell = new PedigreeCell(
									PedigreeActivity.this, rootPersonLayout,
									rootPerson);

							// Each deeper generation is looked up only through a non-null person,
							// so a missing father leaves his parents and grandparents null as
							// well, and the hide step below then makes all of those slots
							// invisible.
							father = getParent(rootPerson, true);

							if (father != null) {
								PedigreeCell fatherCell = new PedigreeCell(
										PedigreeActivity.this,
										(RelativeLayout) findViewById(R.id.father),
										father);

								// Across the tree, UP_GOING_TYPE links a person to their father and
								// DOWN_GOING_TYPE to their mother at the parent and grandparent
								// levels. With REAR_STARTER added they serve the great-grandparent
								// links, so new links should follow the same pattern.
								PedigreeLine fatherLine = new PedigreeLine(
										PedigreeActivity.this, PedigreeLine.UP_GOING_TYPE,
										R.id.rootPerson, R.id.father,
										lineLayoutLayer, mainActivityLayoutTWO,
										(int) getResources()
												.getDimension(
														R.dimen.pedigree_line_x_offset_root),
										(int) getResources()
												.getDimension(
														R.dimen.pedigree_line_y_offset));

								// Grandparent links use the root x offset too; only the type flags
								// differ between generations.
								fathersFather = getParent(father, true);

								if (fathersFather != null) {
									PedigreeLine fathersFatherLine = new PedigreeLine(
											PedigreeActivity.this, PedigreeLine.UP_GOING_TYPE,
											R.id.father, R.id.fathersFather,
											lineLayoutLayer,
											mainActivityLayoutTWO,
											(int) getResources()
													.getDimension(
															R.dimen.pedigree_line_x_offset_root),
											(int) getResources()
													.getDimension(
															R.dimen.pedigree_line_y_offset));

									PedigreeCell fathersFatherCell = new PedigreeCell(
											PedigreeActivity.this,
											(RelativeLayout) findViewById(R.id.fathersFather),
											fathersFather);

									// The outer generation is fetched only when the layout has
									// slots for it; with the flag off these fields keep their null
									// defaults.
									if (showGreatGrandparents) {

										fathersFathersFather = getParent(
												fathersFather, true);

										if (fathersFathersFather != null) {
											// REAR_STARTER is combined with the direction type by
											// bitwise OR, so the constructor receives both flags
											// in one int.
											PedigreeLine fathersFathersFatherLine = new PedigreeLine(
													PedigreeActivity.this,
													PedigreeLine.UP_GOING_TYPE | PedigreeLine.REAR_STARTER,
													R.id.fathersFather,
													R.id.fathersFathersFather,
													lineLayoutLayer,
													mainActivityLayoutTWO,
													(int) getResources()
															.getDimension(
																	R.dimen.pedigree_line_x_offset_root),
													(int) getResources()
															.getDimension(
																	R.dimen.pedigree_line_y_offset));

											PedigreeCell fathersFathersFatherCell = new PedigreeCell(
													PedigreeActivity.this,
													(RelativeLayout) findViewById(R.id.fathersFathersFather),
													fathersFathersFather);
										}

										fathersFathersMother = getParent(
												fathersFather, false);

										if (fathersFathersMother != null) {
											PedigreeLine fathersFathersMotherLine = new PedigreeLine(
													PedigreeActivity.this,
													PedigreeLine.DOWN_GOING_TYPE | PedigreeLine.REAR_STARTER,
													R.id.fathersFather,
													R.id.fathersFathersMother,
													lineLayoutLayer,
													mainActivityLayoutTWO,
													(int) getResources()
															.getDimension(
																	R.dimen.pedigree_line_x_offset_root),
													(int) getResources()
															.getDimension(
																	R.dimen.pedigree_line_y_offset));

											PedigreeCell fathersFathersMotherCell = new PedigreeCell(
													PedigreeActivity.this,
													(RelativeLayout) findViewById(R.id.fathersFathersMother),
													fathersFathersMother);
										}
									}
								}

								// The paternal grandmother is looked up even when the paternal
								// grandfather is missing; the two grandparent branches are
								// independent.
								fathersMother = getParent(father, false);

								if (fathersMother != null) {
									PedigreeLine fathersMotherLine = new PedigreeLine(
											PedigreeActivity.this, PedigreeLine.DOWN_GOING_TYPE,
											R.id.father, R.id.fathersMother,
											lineLayoutLayer,
											mainActivityLayoutTWO,
											(int) getResources()
													.getDimension(
															R.dimen.pedigree_line_x_offset_root),
											(int) getResources()
													.getDimension(
															R.dimen.pedigree_line_y_offset));

									PedigreeCell fathersMotherCell = new PedigreeCell(
											PedigreeActivity.this,
											(RelativeLayout) findViewById(R.id.fathersMother),
											fathersMother);

									if (showGreatGrandparents) {
										fathersMothersFather = getParent(
												fathersMother, true);

										if (fathersMothersFather != null) {
											PedigreeLine fathersMothersFatherLine = new PedigreeLine(
													PedigreeActivity.this,
													PedigreeLine.UP_GOING_TYPE | PedigreeLine.REAR_STARTER,
													R.id.fathersMother,
													R.id.fathersMothersFather,
													lineLayoutLayer,
													mainActivityLayoutTWO,
													(int) getResources()
															.getDimension(
																	R.dimen.pedigree_line_x_offset_root),
													(int) getResources()
															.getDimension(
																	R.dimen.pedigree_line_y_offset));

											PedigreeCell fathersMothersFatherCell = new PedigreeCell(
													PedigreeActivity.this,
													(RelativeLayout) findViewById(R.id.fathersMothersFather),
													fathersMothersFather);
										}

										fathersMothersMother = getParent(
												fathersMother, false);

										if (fathersMothersMother != null) {
											PedigreeLine fathersMothersMotherLine = new PedigreeLine(
													PedigreeActivity.this,
													PedigreeLine.DOWN_GOING_TYPE | PedigreeLine.REAR_STARTER,
													R.id.fathersMother,
													R.id.fathersMothersMother,
													lineLayoutLayer,
													mainActivityLayoutTWO,
													(int) getResources()
															.getDimension(
																	R.dimen.pedigree_line_x_offset_root),
													(int) getResources()
															.getDimension(
																	R.dimen.pedigree_line_y_offset));

											PedigreeCell fathersMothersMotherCell = new PedigreeCell(
													PedigreeActivity.this,
													(RelativeLayout) findViewById(R.id.fathersMothersMother),
													fathersMothersMother);
										}
									}
								}
							}

							// The mother's side mirrors the father's side with the same line types
							// and offsets, reading the mother's slot IDs instead.
							mother = getParent(rootPerson, false);

							if (mother != null) {
								PedigreeLine motherLine = new PedigreeLine(
										PedigreeActivity.this, PedigreeLine.DOWN_GOING_TYPE,
										R.id.rootPerson, R.id.mother,
										lineLayoutLayer, mainActivityLayoutTWO,
										(int) getResources()
												.getDimension(
														R.dimen.pedigree_line_x_offset_root),
										(int) getResources()
												.getDimension(
														R.dimen.pedigree_line_y_offset));

								PedigreeCell motherCell = new PedigreeCell(
										PedigreeActivity.this,
										(RelativeLayout) findViewById(R.id.mother),
										mother);

								mothersFather = getParent(mother, true);

								if (mothersFather != null) {
									PedigreeLine mothersFatherLine = new PedigreeLine(
											PedigreeActivity.this, PedigreeLine.UP_GOING_TYPE,
											R.id.mother, R.id.mothersFather,
											lineLayoutLayer,
											mainActivityLayoutTWO,
											(int) getResources()
													.getDimension(
															R.dimen.pedigree_line_x_offset_root),
											(int) getResources()
													.getDimension(
															R.dimen.pedigree_line_y_offset));

									PedigreeCell mothersFatherCell = new PedigreeCell(
											PedigreeActivity.this,
											(RelativeLayout) findViewById(R.id.mothersFather),
											mothersFather);

									if (showGreatGrandparents) {
										mothersFathersFather = getParent(
												mothersFather, true);

										if (mothersFathersFather != null) {
											PedigreeLine mothersFathersFatherLine = new PedigreeLine(
													PedigreeActivity.this,
													PedigreeLine.UP_GOING_TYPE | PedigreeLine.REAR_STARTER,
													R.id.mothersFather,
													R.id.mothersFathersFather,
													lineLayoutLayer,
													mainActivityLayoutTWO,
													(int) getResources()
															.getDimension(
																	R.dimen.pedigree_line_x_offset_root),
													(int) getResources()
															.getDimension(
																	R.dimen.pedigree_line_y_offset));

											PedigreeCell mothersFathersFatherCell = new PedigreeCell(
													PedigreeActivity.this,
													(RelativeLayout) findViewById(R.id.mothersFathersFather),
													mothersFathersFather);
										}

										mothersFathersMother = getParent(
												mothersFather, false);

										if (mothersFathersMother != null) {
											PedigreeLine mothersFathersMotherLine = new PedigreeLine(
													PedigreeActivity.this,
													PedigreeLine.DOWN_GOING_TYPE | PedigreeLine.REAR_STARTER,
													R.id.mothersFather,
													R.id.mothersFathersMother,
													lineLayoutLayer,
													mainActivityLayoutTWO,
													(int) getResources()
															.getDimension(
																	R.dimen.pedigree_line_x_offset_root),
													(int) getResources()
															.getDimension(
																	R.dimen.pedigree_line_y_offset));

											PedigreeCell mothersFathersMotherCell = new PedigreeCell(
													PedigreeActivity.this,
													(RelativeLayout) findViewById(R.id.mothersFathersMother),
													mothersFathersMother);
										}
									}
								}

								mothersMother = getParent(mother, false);

								if (mothersMother != null) {
									PedigreeLine mothersMotherLine = new PedigreeLine(
											PedigreeActivity.this, PedigreeLine.DOWN_GOING_TYPE,
											R.id.mother, R.id.mothersMother,
											lineLayoutLayer,
											mainActivityLayoutTWO,
											(int) getResources()
													.getDimension(
															R.dimen.pedigree_line_x_offset_root),
											(int) getResources()
													.getDimension(
															R.dimen.pedigree_line_y_offset));

									PedigreeCell mothersMotherCell = new PedigreeCell(
											PedigreeActivity.this,
											(RelativeLayout) findViewById(R.id.mothersMother),
											mothersMother);

									if (showGreatGrandparents) {
										mothersMothersFather = getParent(
												mothersMother, true);

										if (mothersMothersFather != null) {
											PedigreeLine mothersMothersFatherLine = new PedigreeLine(
													PedigreeActivity.this,
													PedigreeLine.UP_GOING_TYPE | PedigreeLine.REAR_STARTER,
													R.id.mothersMother,
													R.id.mothersMothersFather,
													lineLayoutLayer,
													mainActivityLayoutTWO,
													(int) getResources()
															.getDimension(
																	R.dimen.pedigree_line_x_offset_root),
													(int) getResources()
															.getDimension(
																	R.dimen.pedigree_line_y_offset));

											PedigreeCell mothersMothersFatherCell = new PedigreeCell(
													PedigreeActivity.this,
													(RelativeLayout) findViewById(R.id.mothersMothersFather),
													mothersMothersFather);
										}

										mothersMothersMother = getParent(
												mothersMother, false);

										if (mothersMothersMother != null) {
											PedigreeLine mothersMothersMotherLine = new PedigreeLine(
													PedigreeActivity.this,
													PedigreeLine.DOWN_GOING_TYPE | PedigreeLine.REAR_STARTER,
													R.id.mothersMother,
													R.id.mothersMothersMother,
													lineLayoutLayer,
													mainActivityLayoutTWO,
													(int) getResources()
															.getDimension(
																	R.dimen.pedigree_line_x_offset_root),
													(int) getResources()
															.getDimension(
																	R.dimen.pedigree_line_y_offset));

											PedigreeCell mothersMothersMotherCell = new PedigreeCell(
													PedigreeActivity.this,
													(RelativeLayout) findViewById(R.id.mothersMothersMother),
													mothersMothersMother);
										}
									}
								}
							}

							// Each slot whose person is still null is set INVISIBLE instead of
							// GONE, so the empty slot still takes up its space and the cells
							// around it keep their positions.
							if (father == null) {
								findViewById(R.id.father).setVisibility(
										View.INVISIBLE);
							}

							if (fathersFather == null) {
								findViewById(R.id.fathersFather)
										.setVisibility(View.INVISIBLE);
							}

							if (fathersMother == null) {
								findViewById(R.id.fathersMother).setVisibility(
										View.INVISIBLE);
							}

							// This block uses the same guard as the lookups, so great-grandparent
							// views are only touched when the layout was chosen with them.
							if (showGreatGrandparents) {
								if (fathersFathersFather == null) {
									findViewById(R.id.fathersFathersFather)
											.setVisibility(View.INVISIBLE);
								}

								if (fathersFathersMother == null) {
									findViewById(R.id.fathersFathersMother)
											.setVisibility(View.INVISIBLE);
								}

								if (fathersMothersFather == null) {
									findViewById(R.id.fathersMothersFather)
											.setVisibility(View.INVISIBLE);
								}

								if (fathersMothersMother == null) {
									findViewById(R.id.fathersMothersMother)
											.setVisibility(View.INVISIBLE);
								}
							}

							if (mother == null) {
								findViewById(R.id.mother).setVisibility(
										View.INVISIBLE);
							}

							if (mothersFather == null) {
								findViewById(R.id.mothersFather).setVisibility(
										View.INVISIBLE);
							}

							if (mothersMother == null) {
								findViewById(R.id.mothersMother).setVisibility(
										View.INVISIBLE);
							}

							if (showGreatGrandparents) {
								if (mothersFathersFather == null) {
									findViewById(R.id.mothersFathersFather)
											.setVisibility(View.INVISIBLE);
								}

								if (mothersFathersMother == null) {
									findViewById(R.id.mothersFathersMother)
											.setVisibility(View.INVISIBLE);
								}

								if (mothersMothersFather == null) {
									findViewById(R.id.mothersMothersFather)
											.setVisibility(View.INVISIBLE);
								}

								if (mothersMothersMother == null) {
									findViewById(R.id.mothersMothersMother)
											.setVisibility(View.INVISIBLE);
								}
							}

							// Only layouts that contain a spacer view get the name table inflated
							// into it; other layouts return null here and skip it.
							RelativeLayout view = (RelativeLayout) findViewById(R.id.spacer);

							if (view != null) {
								View child = LayoutInflater.from(
										PedigreeActivity.this).inflate(
										R.layout.name_table_sub, view);

								NameTableView nameView = new NameTableView(
										PedigreeActivity.this, child);
							}

							// The isShowing check lets onDestroy dismiss the dialog later without
							// depending on whether this step ran first.
							if (m_dialog.isShowing()) {
								m_dialog.dismiss();
							}
						}
					};

					// Execution starts from inside the layout callback, so the cells are built
					// only after the layout has been measured at least once.
					loadingTask.execute();
				}
			}
		});

		// History for the pedigree index is set up only on the first visit; the same step also
		// clears the help view's first-time flag.
		if (CommonAPI.firstTimeOnPedigreeView) {
			CommonAPI.setupHistoryForIndex(CLASS_TYPE_VIEW, kPedigreeIndex);

			CommonAPI.firstTimeOnPedigreeView = false;
			CommonAPI.firstTimeOnHelpView = false;
		}
	}

	// Sex "0" is male, "1" is female
	private Person getParent(Person person, boolean getFather) {
		ArrayList<Person> parents;
		Person parent;
		Person testParent;

		// The first parent whose sex matches the requested side is returned. For example, with
		// parents [sex "1", sex "0"] and getFather true, index 0 fails both tests and index 1 is
		// returned. Other sex values are skipped, and null comes back when nothing matches,
		// including for an empty list. The list and each sex string must be non-null.
		parents = CommonAPI.fetchParents(person);
		parent = null;

		// Because of the break, a second parent of the same sex is never considered; list order
		// decides which one is returned.
		for (int i = 0; i < parents.size(); i++) {
			testParent = parents.get(i);

			if (testParent.sex.equals("0") && getFather) {
				parent = testParent;
				break;
			}

			if (testParent.sex.equals("1") && !getFather) {
				parent = testParent;
				break;
			}
		}

		return parent;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A cancelled AsyncTask does not run onPostExecute, so no cells are built on a destroyed
		// activity.
		if (loadingTask != null) {
			loadingTask.cancel(true);
		}
		// The dialog is attached to this activity's window, so it is dismissed here whether or not
		// loading finished.
		m_dialog.dismiss();
	}

	/**
	 * Opens the name table on top of this activity without finishing it, so going back returns to
	 * the chart.
	 */
	public void headerListButtonClicked(View v) {
		Intent newIntent = new Intent().setClass(this, NameTableActivity.class);
		startActivity(newIntent);
	}

	@Override
	public void tappedBigBlackObscuringButton(View view) {
		// After the superclass has handled the tap, the tapped view itself is hidden.
		super.tappedBigBlackObscuringButton(view);

		view.setVisibility(View.INVISIBLE);
	}
	public void goLeft(View view) {
		// The tapped view's tag must hold a Person. The chart is re-rooted on that person's saved
		// child only when one exists and its personID is non-zero, and the pedigree view is
		// started again with the new root.
		Person currentPerson = (Person) view.getTag();

		Person child = CommonAPI.fetchSavedChild(currentPerson);

		if (child != null) {
			if (child.personID != 0) {
				SavedStates.rootPersonID = child.personID;

				ViewActivity.startViewForIndex(this, kPedigreeIndex, true);
			}
		}
	}

	// Only people in the outermost column move the tree to the right
	public void goRight(View view) {
		// The outermost column is matched with ==, so the tag must be the very Person object
		// stored in an ancestor field; an equal but separate object does not match.
		Person testPerson = (Person) view.getTag();

		// -1 means "no move". For example, with great-grandparents shown, tapping a grandparent
		// cell matches none of the eight branches, newId stays -1 and nothing happens.
		int newId = -1;

		if (testPerson != null) {
			// Tapping mothersMothersFather sets newId to the mother's ID. The mother becomes the
			// new root, and the tapped person becomes her mother's father, one column nearer the
			// centre.
			if (showGreatGrandparents) {
				if (testPerson == fathersFathersFather) {
					newId = father.personID;
				} else if (testPerson == fathersFathersMother) {
					newId = father.personID;
				} else if (testPerson == fathersMothersFather) {
					newId = father.personID;
				} else if (testPerson == fathersMothersMother) {
					newId = father.personID;
				} else if (testPerson == mothersFathersFather) {
					newId = mother.personID;
				} else if (testPerson == mothersFathersMother) {
					newId = mother.personID;
				} else if (testPerson == mothersMothersFather) {
					newId = mother.personID;
				} else if (testPerson == mothersMothersMother) {
					newId = mother.personID;
				}
			} else {
				if (testPerson == fathersFather) {
					newId = father.personID;
				} else if (testPerson == fathersMother) {
					newId = father.personID;
				} else if (testPerson == mothersFather) {
					newId = mother.personID;
				} else if (testPerson == mothersMother) {
					newId = mother.personID;
				}
			}

			// A null tag or a non-outermost cell never reaches this point with a real ID, so
			// rootPersonID changes only when a mapping was found.
			if (newId != -1) {

				SavedStates.rootPersonID = newId;

				ViewActivity.startViewForIndex(this, kPedigreeIndex, true);
			}
		}
	}
}
