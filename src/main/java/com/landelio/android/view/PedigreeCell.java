/*
 * Fills one pedigree chart cell with a person's data: formatted name and date, a background and
 * text colour chosen from the person's colour code, a photo or placeholder, and the visibility of
 * the left and right navigation buttons. The constructor does all of this work. Taps on the
 * background, name, date or photo open a PopupView for the person. The left button appears only on
 * the root-person cell and is passed to the hosting activity's goLeft. The constructor may store
 * fetched parents on the Person, so later cells for the same person reuse that list.
 */
package com.landelio.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landelio.android.CommonAPI;
import com.landelio.android.R;
import com.landelio.android.Utility.DateFunctions;
import com.landelio.android.Utility.Utility;
import com.landelio.android.classes.AutoResizeTextView;
import com.landelio.android.common.Person;

public class PedigreeCell implements View.OnClickListener
{
	/**
	 * Looked up only when the cell layout is R.id.rootPerson; in every other cell it stays null,
	 * so the left-button setup is skipped there.
	 */
	Button goLeftButton;
	/**
	 * Set only for the root cell: it is the container around the cell, which is where the left
	 * button lives.
	 */
	public RelativeLayout parentLayout;
	private ImageView imageView;
	private Person person;
	private RelativeLayout layout;
	private Activity parentActivity;
	private Context context;
	private ImageView littleImage=null;
	private ViewGroup.LayoutParams params; 
	/**
	 * Holds the most recent popup only; each tap on the cell replaces it with a new PopupView.
	 */
	public PopupView popupView;

	/**
	 * The context is cast to Activity, and relativeLayout must hold children with the ids looked
	 * up below, or the casts and calls on them fail.
	 */
	public PedigreeCell(Context cntxt, RelativeLayout relativeLayout, Person cellPerson)
	{
		if (relativeLayout.getId() == R.id.rootPerson)
		{
			parentLayout = (RelativeLayout) relativeLayout.getParent();
			goLeftButton = (Button) Utility.findChildOfLayoutById(parentLayout, R.id.goLeftButton);
		}
		
		parentActivity = (Activity) cntxt;
		context = cntxt;
		person = cellPerson;
		layout = relativeLayout;
				
		imageView = (ImageView) Utility.findChildOfLayoutById(relativeLayout, R.id.pedigree_background);
		littleImage = (ImageView) Utility.findChildOfLayoutById(relativeLayout, R.id.person_image);
		

		if (goLeftButton != null)
		{
			Person savedChild = CommonAPI.fetchSavedChild(person);
			// A saved child with personID 0 is treated the same as no saved child, so the button
			// is hidden.
			if ((savedChild == null) || (savedChild.personID == 0))
			{
				goLeftButton.setVisibility(View.INVISIBLE);
			} else {
				goLeftButton.setVisibility(View.VISIBLE);
				goLeftButton.setOnClickListener(this);
				// The tag carries the person so the activity's goLeft handler can tell which cell
				// was tapped.
				goLeftButton.setTag(person);
			}
		}
		
		Button goRightButton = (Button) Utility.findChildOfLayoutById(relativeLayout, R.id.goRightButton);
		if (goRightButton != null)
		{
			// Parents are fetched only once and cached on the Person; the right button gets only a
			// tag here and no listener.
			if (person.parents == null)
				person.parents = CommonAPI.fetchParents(person);
			if (person.parents.size() <= 0)
			{
				goRightButton.setVisibility(View.INVISIBLE);
			} else {
				goRightButton.setVisibility(View.VISIBLE);
				goRightButton.setTag(person);
			}
		}

		LinearLayout llCellInfo = (LinearLayout) Utility.findChildOfLayoutById(relativeLayout, R.id.llCellInfo);
		RelativeLayout relativeLayoutName = (RelativeLayout)  Utility.findChildOfLayoutById(llCellInfo, R.id.rl_person_name);
		AutoResizeTextView name = (AutoResizeTextView) Utility.findChildOfLayoutById(relativeLayoutName, R.id.person_name);
		TextView date = (TextView) Utility.findChildOfLayoutById(llCellInfo, R.id.person_date);
		
		name.setAndResizeText(CommonAPI.formatName(person, 0));
		name.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL); 
		date.setText(DateFunctions.formattedDateForPerson(person));
		
		// Colour 0 gets a light background with black text, and 1 to 14 get white text. Any other
		// value keeps resourceID at 0, so the layout's own background stays and the text is white.
		int resourceID = 0;
		int textColor = R.color.white;
		switch(person.color)
		{
			case 0:
				resourceID = R.drawable.name_pedigree_background0;
				textColor = R.color.black;
				break;
			case 1:
				resourceID = R.drawable.name_pedigree_background1;
				break;
			case 2:
				resourceID = R.drawable.name_pedigree_background2;
				break;
			case 3:
				resourceID = R.drawable.name_pedigree_background3;
				break;
			case 4:
				resourceID = R.drawable.name_pedigree_background4;
				break;
			case 5:
				resourceID = R.drawable.name_pedigree_background5;
				break;
			case 6:
				resourceID = R.drawable.name_pedigree_background6;
				break;
			case 7:
				resourceID = R.drawable.name_pedigree_background7;
				break;
			case 8:
				resourceID = R.drawable.name_pedigree_background8;
				break;
			case 9:
				resourceID = R.drawable.name_pedigree_background9;
				break;
			case 10:
				resourceID = R.drawable.name_pedigree_background10;
				break;
			case 11:
				resourceID = R.drawable.name_pedigree_background11;
				break;
			case 12:
				resourceID = R.drawable.name_pedigree_background12;
				break;
			case 13:
				resourceID = R.drawable.name_pedigree_background13;
				break;
			case 14:
				resourceID = R.drawable.name_pedigree_background14;
				break;
		}
		name.setTextColor(cntxt.getResources().getColor(textColor));
		date.setTextColor(cntxt.getResources().getColor(R.color.grey_dark));
		
		if (resourceID != 0)
			imageView.setBackgroundResource(resourceID);
				
		Bitmap drawme = person.photo();
		if (drawme != null)
		{
			// The layout params are read before setting the bitmap and put back afterwards, so the
			// photo keeps the size the layout gave it.
			params = littleImage.getLayoutParams();
			littleImage.setImageBitmap(drawme);
			littleImage.setLayoutParams(params);
		} 
		else // put placeholder image..
		{
			// Only sex "1" gets the woman placeholder; for any other value the image view keeps
			// whatever the layout defines.
			if (person.sex.equals("1"))
				littleImage.setBackgroundResource(R.drawable.image_placeholder_woman);
		}
		
		imageView.setOnClickListener(this);
		name.setOnClickListener(this);
		date.setOnClickListener(this);
		littleImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		if (view == goLeftButton)
		{
			// The exact class is compared, so a subclass of either activity gets no goLeft call.
			if (parentActivity.getClass() == PedigreeActivity.class)
				((PedigreeActivity) parentActivity).goLeft(view);
			else if (parentActivity.getClass() == FamilyActivity.class)
				((FamilyActivity) parentActivity).goLeft(view);
		} else {
			// Any other registered view, whether background, name, date or photo, opens a popup
			// for this person and passes it the tapped view.
			popupView = new PopupView(context, person, layout, view);
		}
	}
}
