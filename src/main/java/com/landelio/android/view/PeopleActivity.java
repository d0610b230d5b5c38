/*
 * Shows one person's detail screen: a header cell styled like a pedigree cell, a list built by
 * IndividualAdapter, and an overlay bar that switches between notes, sources and media panels.
 * onCreate starts an AsyncTask. It shows a progress dialog, loads the person named by
 * SavedStates.rootPersonID in the background, and builds the screen in onPostExecute. The
 * currentNote, currentSources and currentMedia fields start as that person's data and can be
 * replaced through setNotesSourcesMedia. The toggle methods and showNumbers read them. The static
 * CommonAPI.eventIsDNAtest is set by toggleNotes and read by showNumbers to decide the notes
 * count.
 */
package com.landelio.android.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landelio.android.CommonAPI;
import com.landelio.android.R;
import com.landelio.android.SavedStates;
import com.landelio.android.Utility.DateFunctions;
import com.landelio.android.Utility.Utility;
import com.landelio.android.classes.AutoResizeTextView;
import com.landelio.android.common.Citation;
import com.landelio.android.common.Event;
import com.landelio.android.common.Multimedia;
import com.landelio.android.common.NameTableActivity;
import com.landelio.android.common.NameTableView;
import com.landelio.android.common.Person;

import java.util.ArrayList;

public class PeopleActivity extends ViewActivity implements View.OnClickListener
{
	Button backButton;
	RelativeLayout bar;
	ArrayList<Citation> currentSources;
	ArrayList<Multimedia> currentMedia;
	String currentNote;
	Button notesToggle;
	Button sourcesToggle;
	Button mediaToggle;
	TextView notesToggleText;
	TextView sourceToggleText;
	TextView mediaToggleText;
	RelativeLayout sources;
	RelativeLayout media;
	RelativeLayout notes;
	TextView detailsText;
	TextView notesText;
	TextView nameTextView;
	/**
	 * A value of -1 means no source has been picked; toggleSources then shows the details of index
	 * 0.
	 */
	int currentSourcesIndex = -1;
	/**
	 * A value of -1 means no media item has been picked; toggleMedia then shows the thumbnail of
	 * index 0.
	 */
	int currentMediaIndex = -1;
	ImageView thumbnail;
	View greyDrop;
	ImageView photo;
	Person rootPerson;
	private TextView title;
	private ProgressDialog m_dialog;
	/**
	 * The last view passed to toggleNotes, toggleMedia or toggleSources.
	 */
	View currentSubView;
	private AsyncTask<Void, Void, Void> loadingTask;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState, R.layout.individual);

		// The spacer's width is set to 0 in portrait, or when Utility.isSmartphoneOrTablet returns
		// false; onPostExecute still inflates the name table into it if it exists.
		if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				|| (!Utility.isSmartphoneOrTablet(this, context)))
		{
			RelativeLayout spacer = (RelativeLayout) this.findViewById(R.id.spacer);
			ViewGroup.LayoutParams params = spacer.getLayoutParams();
			((RelativeLayout.LayoutParams) params).width = 0;
			spacer.setLayoutParams(params);
		}

		// A custom title view for the dialog, styled as white 20sp text on black.
		title = new TextView(this);
		title.setText("Loading Data");
		title.setBackgroundColor(Color.BLACK);
		title.setPadding(10, 10, 10, 10);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.WHITE);
		title.setTextSize(20);

		m_dialog = new ProgressDialog(this);
		m_dialog.setCustomTitle(title);

		backButton = (Button) findViewById(R.id.hideBarButton);
		backButton.setVisibility(View.INVISIBLE);
		greyDrop = this.findViewById(R.id.greyDrop);
		greyDrop.setVisibility(View.INVISIBLE);
		detailsText = (TextView) findViewById(R.id.sourcesDetailText);

		loadingTask = new AsyncTask<Void, Void, Void>()
		{

			@Override
			protected void onPreExecute()
			{
				// The person is fetched here on the UI thread only to build the message;
				// doInBackground fetches it again.
				m_dialog.setMessage("Loading " + CommonAPI.formatName(CommonAPI.fetchPerson(SavedStates.rootPersonID), 0));
				m_dialog.setIndeterminate(true);
				m_dialog.setCancelable(false);
				m_dialog.show();
			}

			@Override
			protected Void doInBackground(Void... params)
			{
				// Loads the person's note, media and sources and looks up the bar views. Only
				// notesToggle is given this activity as its click listener.
				rootPerson = CommonAPI.fetchPerson(SavedStates.rootPersonID);
				currentNote = rootPerson.note;
				currentMedia = rootPerson.media;

				currentSources = rootPerson.sources;

				bar = (RelativeLayout) findViewById(R.id.barButtons);
				notesToggle = (Button) Utility.findChildOfLayoutById(bar, R.id.notesToggle);
				notesToggle.setOnClickListener(PeopleActivity.this);
				sourcesToggle = (Button) Utility.findChildOfLayoutById(bar, R.id.sourceToggle);
				mediaToggle = (Button) Utility.findChildOfLayoutById(bar, R.id.mediaToggle);
				notesToggleText = (TextView) Utility.findChildOfLayoutById(bar, R.id.notesToggleText);
				sourceToggleText = (TextView) Utility.findChildOfLayoutById(bar, R.id.sourceToggleText);
				mediaToggleText = (TextView) Utility.findChildOfLayoutById(bar, R.id.mediaToggleText);
				sources = (RelativeLayout) findViewById(R.id.sources);
				media = (RelativeLayout) findViewById(R.id.media);
				notes = (RelativeLayout) findViewById(R.id.notes);
				nameTextView = (TextView) findViewById(R.id.nameHeading);

				return null;
			}

			public void onPostExecute(Void arg0)
			{
				// Runs on the UI thread after loading and styles the header the same way
				// PedigreeCell does, using the large drawables.
				ImageView littleImage = (ImageView) PeopleActivity.this.findViewById(R.id.person_image);
				thumbnail = (ImageView) PeopleActivity.this.findViewById(R.id.thumbnailImage);
				notesText = (TextView) findViewById(R.id.notesText);
				ListView listView = (ListView) findViewById(R.id.list);
				RelativeLayout layout = (RelativeLayout) findViewById(R.id.activityMainLayout);
				AutoResizeTextView personName = (AutoResizeTextView) findViewById(R.id.person_name);
				personName.setAndResizeText(CommonAPI.formatName(rootPerson, 0));
				TextView personDate = ((TextView) findViewById(R.id.person_date));
				personDate.setText(DateFunctions.formattedDateForPerson(rootPerson));
				
				ImageView imageView = (ImageView) findViewById(R.id.pedigree_background);
			
				int resourceID = 0;
				int textColor = R.color.white;
				// Colour 0 gives black text; codes outside 0 to 14 keep the layout's background
				// and white text.
				switch(rootPerson.color)
				{
					case 0:
						resourceID = R.drawable.big_name_pedigree_background0;
						textColor = R.color.black;
						break;
					case 1:
						resourceID = R.drawable.big_name_pedigree_background1;
						break;
					case 2:
						resourceID = R.drawable.big_name_pedigree_background2;
						break;
					case 3:
						resourceID = R.drawable.big_name_pedigree_background3;
						break;
					case 4:
						resourceID = R.drawable.big_name_pedigree_background4;
						break;
					case 5:
						resourceID = R.drawable.big_name_pedigree_background5;
						break;
					case 6:
						resourceID = R.drawable.big_name_pedigree_background6;
						break;
					case 7:
						resourceID = R.drawable.big_name_pedigree_background7;
						break;
					case 8:
						resourceID = R.drawable.big_name_pedigree_background8;
						break;
					case 9:
						resourceID = R.drawable.big_name_pedigree_background9;
						break;
					case 10:
						resourceID = R.drawable.big_name_pedigree_background10;
						break;
					case 11:
						resourceID = R.drawable.big_name_pedigree_background11;
						break;
					case 12:
						resourceID = R.drawable.big_name_pedigree_background12;
						break;
					case 13:
						resourceID = R.drawable.big_name_pedigree_background13;
						break;
					case 14:
						resourceID = R.drawable.big_name_pedigree_background14;
						break;					
				}

				if (resourceID != 0)
					imageView.setBackgroundResource(resourceID);
			
				personName.setTextColor(getResources().getColor(textColor));
				personDate.setTextColor(getResources().getColor(R.color.grey_dark));

				Bitmap drawme = rootPerson.photo();
				if (drawme != null)
					littleImage.setImageBitmap(drawme);
				else // put placeholder image..
				{
					if (rootPerson.sex.equals("1"))
						littleImage.setBackgroundResource(R.drawable.image_placeholder_woman_large);
				}

				// The adapter gets a fresh fetch of the root person rather than the rootPerson
				// field.
				listView.setAdapter(new IndividualAdapter(PeopleActivity.this, layout, CommonAPI.fetchPerson(SavedStates.rootPersonID)));

				RelativeLayout spacer = (RelativeLayout) PeopleActivity.this.findViewById(R.id.spacer);
				// The spacer may be absent from the layout. When present, the name table is
				// inflated into it and then wrapped by NameTableView.
				if (spacer != null)
				{
					LayoutInflater inflater = LayoutInflater.from(PeopleActivity.this);
					View view = inflater.inflate(R.layout.name_table_sub, spacer);
					new NameTableView(PeopleActivity.this, view);
				}
				// Checked because onDestroy also dismisses the dialog.
				if (m_dialog.isShowing())
					m_dialog.dismiss();

			}

		};
		loadingTask.execute();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// A cancelled AsyncTask does not run onPostExecute, so no screen is built on a destroyed
		// activity.
		loadingTask.cancel(true);
		m_dialog.dismiss();
	}

	/**
	 * This only replaces the data; the open panel is not redrawn until a toggle method or
	 * showNumbers runs. A null name is shown as empty text.
	 */
	public void setNotesSourcesMedia(String name, String newNote, ArrayList<Citation> newSource, ArrayList<Multimedia> newMedia)
	{
		currentNote = newNote;
		currentSources = newSource;
		currentMedia = newMedia;
		if (name == null)
			name = "";
		nameTextView.setText(name);
	}

	public void headerListButtonClicked(View v)
	{
		Intent newIntent = new Intent().setClass(this, NameTableActivity.class);
		startActivity(newIntent);
	}

	/**
	 * Writes the counts on the toggle buttons. A null media or source list leaves its old count.
	 * The notes count is 1 for a non-empty note or when the DNA flag is set, and 0 otherwise.
	 */
	public void showNumbers()
	{
		if (currentMedia != null)
			mediaToggleText.setText(currentMedia.size() + "");

		if (currentNote != null && !currentNote.equals(""))
			notesToggleText.setText("1");
		else
			notesToggleText.setText("0");

		if (CommonAPI.eventIsDNAtest)
			notesToggleText.setText("1");
		
		if (currentSources != null)
			sourceToggleText.setText(currentSources.size() + "");
	}

	/**
	 * A Person tag shows the note as HTML. An Event tag whose name contains "DNA " adds the event
	 * details as plain text after the note. Any other tag leaves notesText unchanged. The DNA flag
	 * is set before showNumbers, so the notes count reflects it.
	 */
	public void toggleNotes(View v)
	{
		backButton.setVisibility(View.VISIBLE);
		bar.setVisibility(View.VISIBLE);
		notes.setVisibility(View.VISIBLE);
		sources.setVisibility(View.INVISIBLE);
		media.setVisibility(View.INVISIBLE);
		this.notesToggle.setBackgroundResource(R.drawable.notes_toggle_pressed);
		this.mediaToggle.setBackgroundResource(R.drawable.media_toggle);
		this.sourcesToggle.setBackgroundResource(R.drawable.source_toggle);
		greyDrop.setVisibility(View.VISIBLE);
		nameTextView.setVisibility(View.VISIBLE);
		if (v.getTag() instanceof Person)
		{
			CommonAPI.eventIsDNAtest = false;
			// Newlines become <br> so line breaks survive HTML rendering. The result is stored
			// back, so a second call finds no newlines left to convert.
			currentNote = currentNote.replaceAll("\\n", "<br>");
			notesText.setText(Html.fromHtml(currentNote));
		} else if (v.getTag() instanceof Event)
		{
			Event event = (Event) v.getTag();
			if (event.eventName.contains("DNA "))
			{
				String eventDetails = event.Details;
				if (eventDetails == null)
					eventDetails = "";
				CommonAPI.eventIsDNAtest = true;
				notesText.setText(Html.fromHtml(currentNote) + "\n\n" + eventDetails);
			} else {
				CommonAPI.eventIsDNAtest = false;
				notesText.setText(Html.fromHtml(currentNote));
			}
			Log.i("PeopleActivity", currentNote);
		}
		showNumbers();
		currentSubView = v;
	}

	/**
	 * Builds a new MediaAdapter on every call. The thumbnail shows item 0 on first use and is
	 * cleared when the saved index is past the end of the list.
	 */
	public void toggleMedia(View v)
	{
		backButton.setVisibility(View.VISIBLE);
		bar.setVisibility(View.VISIBLE);
		media.setVisibility(View.VISIBLE);
		notes.setVisibility(View.INVISIBLE);
		sources.setVisibility(View.INVISIBLE);
		mediaToggle.setBackgroundResource(R.drawable.media_toggle_pressed);
		notesToggle.setBackgroundResource(R.drawable.notes_toggle);
		sourcesToggle.setBackgroundResource(R.drawable.source_toggle);
		greyDrop.setVisibility(View.VISIBLE);
		nameTextView.setVisibility(View.VISIBLE);

		showNumbers();
		currentSubView = v;

		ListView mediaListView = (ListView) Utility.findDescendantOfLayoutById(media, R.id.mediaListView);
		mediaListView.setAdapter(new MediaAdapter(this, media, currentMedia));

		if (currentMediaIndex == -1)
			setThumbnailForIndex(0);
		else if (currentMediaIndex > (currentMedia.size() - 1))
		{
			thumbnail.setImageBitmap(null);
		}
	}

	/**
	 * Builds a new SourcesAdapter on every call and, while no source has been picked, shows the
	 * footnote of index 0.
	 */
	public void toggleSources(View v)
	{
		backButton.setVisibility(View.VISIBLE);
		bar.setVisibility(View.VISIBLE);
		sources.setVisibility(View.VISIBLE);
		notes.setVisibility(View.INVISIBLE);
		media.setVisibility(View.INVISIBLE);
		sourcesToggle.setBackgroundResource(R.drawable.source_toggle_pressed);
		notesToggle.setBackgroundResource(R.drawable.notes_toggle);
		mediaToggle.setBackgroundResource(R.drawable.media_toggle);
		greyDrop.setVisibility(View.VISIBLE);
		nameTextView.setVisibility(View.VISIBLE);

		showNumbers();

		ListView sourcesListView = (ListView) Utility.findDescendantOfLayoutById(sources, R.id.sourcesListView);
		sourcesListView.setAdapter(new SourcesAdapter(this, sources, currentSources));

		if (currentSourcesIndex == -1)
			setSourceDetailsForIndex(0);
		currentSubView = v;
	}

	/**
	 * Hides the overlay and every panel; the note, source and media data stay as they are.
	 */
	public void hideNotesSourcesMedia(View v)
	{
		backButton.setVisibility(View.INVISIBLE);
		bar.setVisibility(View.INVISIBLE);
		sources.setVisibility(View.INVISIBLE);
		notes.setVisibility(View.INVISIBLE);
		media.setVisibility(View.INVISIBLE);
		greyDrop.setVisibility(View.INVISIBLE);
		nameTextView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Only notesToggle has this activity as its listener, so only that button reaches toggleNotes
	 * here.
	 */
	@Override
	public void onClick(View v)
	{
		if (v == this.notesToggle)
			toggleNotes(v);
	}

	/**
	 * An index out of range, a null list or a null thumbnail clears the image.
	 */
	public void setThumbnailForIndex(int i)
	{
		if (currentMedia != null && currentMedia.size() > i)
		{
			Multimedia media = currentMedia.get(i);
			ViewGroup.LayoutParams params = thumbnail.getLayoutParams();
			thumbnail.setImageBitmap(media.thumbnail);
			thumbnail.setLayoutParams(params);
		}
		else
			thumbnail.setImageBitmap(null);
	}

	/**
	 * The footnote is rendered as HTML; an index past the end, or a null list, empties the details
	 * text.
	 */
	public void setSourceDetailsForIndex(int index)
	{
		if (currentSources != null && currentSources.size() > index)
		{
			detailsText.setText(Html.fromHtml(currentSources.get(index).footnote()));
		}
		else
			detailsText.setText("");
	}

	public void setSourceDetails(String citation)
	{
		detailsText.setText(Html.fromHtml(citation));
	}

	/**
	 * An index past the end does nothing here, while setThumbnailForIndex would clear the image.
	 */
	public void setMediaDetailsForIndex(int index)
	{
		if (currentMedia != null && currentMedia.size() > index)
		{
			setThumbnailForIndex(index);
		}
	}
}
