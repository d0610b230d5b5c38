/*
 * Shows a popup of details for one Person. It inflates a layout, fills it from the Person and then
 * shows it in a PopupWindow below an anchor view; the activity's overlay view hides itself and
 * dismisses the window. Facts, parents and spouses are fetched through CommonAPI only when still
 * null and are stored back on the Person, so later popups for the same Person reuse them. Two
 * buttons set SavedStates.rootPersonID and restart a view activity through ViewActivity. The
 * parents and spouses rows fill a single shared list panel, and the done button hides that panel
 * again.
 */
package com.landelio.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landelio.android.CommonAPI;
import com.landelio.android.R;
import com.landelio.android.SavedStates;
import com.landelio.android.Utility.Utility;
import com.landelio.android.classes.AutoResizeTextView;
import com.landelio.android.common.OrientedActivity;
import com.landelio.android.common.Person;
import com.landelio.android.common.SurnameAdapter;

public class PopupView
{
	private OrientedActivity activity; 
	private Context context;
	
	private PopupWindow popupWindow;
	private View contentView;
	private Person person;
	private RelativeLayout hiddenListView;
	
	private RelativeLayout mainLayout;
	private View bigBlackOverlayButton;
	
	private TextView parentsCount;
	private TextView spousesCount;
	
	public PopupView(Context context, Person ourPerson, RelativeLayout mainlayout, View anchorView) 
	{	
		super();
		this.context = context;
		// The context must be an OrientedActivity, or this cast throws ClassCastException.
		this.activity = (OrientedActivity)context;
		
		person = ourPerson;
		this.mainLayout = mainlayout;
		
		bigBlackOverlayButton = (View)activity.findViewById(R.id.blackButton);
		bigBlackOverlayButton.setVisibility(View.VISIBLE);
		bigBlackOverlayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view)
			{
				bigBlackOverlayButton.setVisibility(View.INVISIBLE);
				
				// popupWindow is still null until the constructor reaches its creation, so this
				// check covers a click that comes earlier.
				if (popupWindow != null)
				{
					popupWindow.dismiss();
				}
			}
		});
		
		LayoutInflater inflater = LayoutInflater.from(context);
		if (Utility.isSmartphoneOrTablet(activity, context))
		{
			contentView = inflater.inflate(R.layout.popup_person, null);
		}
		else
		{
			contentView = inflater.inflate(R.layout.popup_person_phone, null);
		}
		
		// This must follow the inflation, because setupContentView finds every child inside
		// contentView. It also runs any needed CommonAPI fetches before the window is shown.
		setupContentView();
		
		BitmapDrawable bd = ((BitmapDrawable)activity.getResources().getDrawable(R.drawable.popup_background));

		// The window takes its size from the background bitmap: width is the bitmap width, and
		// height is the bitmap height plus the popup_name_height dimension. For example, a 400x300
		// bitmap and a 40 px dimension give a 400x340 window.
		int height = bd.getBitmap().getHeight() + (int)activity.getResources().getDimension(R.dimen.popup_name_height);
		int width = bd.getBitmap().getWidth();
		
		popupWindow = new PopupWindow(
	    		contentView, 
	    		width, // width
	    		height // height
	    	);
		
		popupWindow.showAsDropDown(anchorView);

		// The click handlers set in setupContentView read the hiddenListView field at click time,
		// so assigning it here, after they were created, still works. The list panel starts hidden
		// until showParents or showSpouses runs.
		hiddenListView = (RelativeLayout)contentView.findViewById(R.id.hiddenListView);
		hiddenListView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Binds person data into contentView and attaches the click handlers, fetching missing facts,
	 * parents and spouses first.
	 */
	private void setupContentView()
	{
		if (person.facts == null)
		{
			person.facts = CommonAPI.fetchFacts(person.personID);
		}
		
		ImageView personImage = (ImageView)contentView.findViewById(R.id.personImage);
		Bitmap drawme = person.photo();
		// A photo is shown at the standard picture size. Without a photo, only sex "1" gets the
		// woman placeholder, and any other value keeps the layout's default image.
		if (drawme != null)
		{
			ViewGroup.LayoutParams params = personImage.getLayoutParams();
			
			params.height = (int)activity.getResources().getDimension(R.dimen.standard_picture_height);
			params.width = (int)activity.getResources().getDimension(R.dimen.standard_picture_width);
			
			personImage.setImageBitmap(drawme);
			
			personImage.setLayoutParams(params);
		}
		else
		{
			if (person.sex.equals("1")) // woman
			{
				personImage.setBackgroundResource(R.drawable.image_placeholder_woman);
			}		
		}
		
		TextView personName = (TextView)contentView.findViewById(R.id.person_name);
		personName.setText(CommonAPI.formatName(person, 0));
		
		AutoResizeTextView birthDateResize = (AutoResizeTextView)contentView.findViewById(R.id.person_popup_birthdate);
		birthDateResize.setAndResizeText(person.birthDayAbbr());
		
		AutoResizeTextView birthPlaceResize = (AutoResizeTextView)contentView.findViewById(R.id.person_popup_birthplace);
		birthPlaceResize.setAndResizeText(person.birthPlace());
		
		AutoResizeTextView marriageDateResize = (AutoResizeTextView)contentView.findViewById(R.id.person_popup_marriagedate);
		marriageDateResize.setAndResizeText(person.marriageDayAbbr());
		
		AutoResizeTextView marriagePlaceResize = (AutoResizeTextView)contentView.findViewById(R.id.person_popup_marriageplace);
		marriagePlaceResize.setAndResizeText(person.marriagePlace());
		
		AutoResizeTextView deathDateResize = (AutoResizeTextView)contentView.findViewById(R.id.person_popup_deathdate);
		deathDateResize.setAndResizeText(person.deathDayAbbr());
		
		AutoResizeTextView deathPlaceResize = (AutoResizeTextView)contentView.findViewById(R.id.person_popup_deathplace);
		deathPlaceResize.setAndResizeText(person.deathPlace());
		
		Button setPrimary = (Button)contentView.findViewById(R.id.setPrimary);
		setPrimary.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view)
			{
				setPrimary();
			}
		});
		
		Button fullDetails = (Button)contentView.findViewById(R.id.fullDetails);
		fullDetails.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) 
			{
				fullDetails();
			}
		});
		
		RelativeLayout parentsButton = (RelativeLayout)contentView.findViewById(R.id.parents);
		parentsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view)
			{
				showParents();
			}
		});
		TextView parentsCount = (TextView)contentView.findViewById(R.id.parentCount);
		// The count shows "0" unless the cached or freshly fetched list is non-null and non-empty.
		// For example, two parents give "2", and a fetch that returns null gives "0".
		String parentCountString = "0";
		if (person.parents == null)
		{
			person.parents = CommonAPI.fetchParents(person);
		}
		if ( person.parents != null && person.parents.size() > 0)
		{
			parentCountString = String.valueOf(person.parents.size());
		}
		parentsCount.setText(parentCountString);
		
		TextView spousesCount = (TextView)contentView.findViewById(R.id.spousesCount);
		// Spouses follow the same rule as parents: they are fetched and cached when null, and
		// shown as "0" when null or empty.
		String spousesCountString = "0";
		if (person.spouses == null)
		{
			person.spouses = CommonAPI.fetchSpouses(person);
		}
		if ( person.spouses != null && person.spouses.size() > 0)
		{
			spousesCountString = String.valueOf(person.spouses.size());
		}
		spousesCount.setText(spousesCountString);
		
		RelativeLayout spouses = (RelativeLayout)contentView.findViewById(R.id.spouses);
		spouses.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view)
			{
				showSpouses();
			}
		});
		
		ImageButton doneButton = (ImageButton)contentView.findViewById(R.id.doneButton);
		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view)
			{
				// This hides only the list panel; the popup itself stays open.
				hiddenListView.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * Makes this person the root and opens the individual view with forceActivity true, which
	 * finishes the current activity.
	 */
	private void fullDetails()
	{
		SavedStates.rootPersonID = person.personID;
		ViewActivity.startViewForIndex(activity, ViewActivity.kIndividualIndex, true);
	}
	
	/**
	 * Makes this person the root and reopens the last view index with forceActivity true, so even
	 * the same view class restarts around the new root.
	 */
	private void setPrimary() 
	{
		SavedStates.rootPersonID = person.personID;
		ViewActivity.startViewForIndex(activity, SavedStates.lastViewActivity, true);
	}
	
	/**
	 * Parents and spouses share one title and one ListView, so each call replaces what the other
	 * showed. This uses the list that setupContentView already loaded.
	 */
	private void showParents()
	{
		TextView titleTextView = (TextView)contentView.findViewById(R.id.activityTitle);
		titleTextView.setText("Parents");

		ListView lv = (ListView)contentView.findViewById(R.id.list);
		SurnameAdapter adapter = new SurnameAdapter(activity, person.parents);
		lv.setAdapter(adapter);
		
		hiddenListView.setVisibility(View.VISIBLE);
	}
	
	private void showSpouses()
	{
		TextView titleTextView = (TextView)contentView.findViewById(R.id.activityTitle);
		titleTextView.setText("Spouses");
		
		ListView lv = (ListView)contentView.findViewById(R.id.list);
		SurnameAdapter adapter = new SurnameAdapter(activity, person.spouses);
		lv.setAdapter(adapter);
		
		hiddenListView.setVisibility(View.VISIBLE);
	}
}
