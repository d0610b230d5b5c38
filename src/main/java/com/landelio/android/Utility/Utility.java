package com.landelio.android.Utility;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import com.landelio.android.R;
import com.landelio.android.common.OrientedActivity;
import com.landelio.android.common.Person;

/**
 * These are static view and display helpers that keep no state of their own.
 */
public class Utility {
    // Минимально допустимый dp'размер пикселей для планшета
    public static final int TABLET_MIN_DP_WEIGHT = 450;

    /**
     * Only the first character is title-cased and the rest is kept as given. An empty string
     * throws at charAt(0), and a null one at length().
     */
    public static String capitalize (String s) {
	return new StringBuffer(s.length())
	.append(Character.toTitleCase(s.charAt(0)))
	.append(s.substring(1)).toString();
    }


    /** Returns the color resource ID for a person's color index.
     * Unknown indexes get {@code R.color.color0}.
     */
    public static int colorForPerson(Person person) {
	int clr;

	// Indexes 1 to 14 each get their own colour, and zero or negative indexes fall to color0.
	switch (person.color) {
	case 1: 
	    clr = R.color.color1;
	    break;
	case 2: 
	    clr = R.color.color2;
	    break;
	case 3: 
	    clr = R.color.color3;
	    break;
	case 4: 
	    clr = R.color.color4;
	    break;
	case 5: 
	    clr = R.color.color5;
	    break;
	case 6: 
	    clr = R.color.color6;
	    break;
	case 7: 
	    clr = R.color.color7;
	    break;
	case 8: 
	    clr = R.color.color8;
	    break;
	case 9:
	    clr = R.color.color9;
	    break;
	case 10: 
	    clr = R.color.color10;
	    break;
	case 11: 
	    clr = R.color.color11;
	    break;
	case 12: 
	    clr = R.color.color12;
	    break;
	case 13: 
	    clr = R.color.color13;
	    break;
	case 14: 
	    clr = R.color.color14;
	    break;
	default:
	    clr = R.color.color0;
	    break;
	}

	return clr;
    }

    /** Returns a view who's ID matches the {@code resourceID} param
    from the supplied {@code TableRow}.

    @param layout The <code>TableRow</code> to search
    @param resourceID The ID of the View we're looking for
    @return The View with the specified ID or 
    <code>null</code> if not found
    @see View
    @see TableRow
     */
    public static View findChildOfTableRowById(TableRow layout, int resourceID) {
	View returnView = null;
	// A null layout gives null instead of throwing. Only direct children are checked, and the
	// first match in child order wins.
	if (layout != null)
	{
	    // Loop through each of the views inside the Layout
	    for (int i = 0; i < layout.getChildCount(); i++) {
		View view = layout.getChildAt(i);

		// Is this the View we're looking for?
		if (view.getId() == resourceID) {	    
		    returnView = view;
		    break;
		}
	    }
	}

	return returnView;
    }

    /** Returns a view who's ID matches the {@code resourceID} param
    from the supplied {@code RelativeLayout}.

    @param layout The <code>RelativeLayout</code> to search
    @param resourceID The ID of the View we're looking for
    @return The View with the specified ID or 
    <code>null</code> if not found
    @see View
    @see RelativeLayout
     */
    public static View findChildOfLayoutById(RelativeLayout layout, int resourceID)
    {
	View returnView = null;
	// This is the same search as the TableRow version: direct children only, and a null layout
	// gives null.
	if (layout != null)
	{
	    // Loop through each of the views inside the Layout
	    for (int i = 0; i < layout.getChildCount(); i++)
	    {
		View view = layout.getChildAt(i);

		// Is this the View we're looking for?
		if (view.getId() == resourceID)
		{	    
		    returnView = view;
		    break;
		}
	    }
	}

	return returnView;
    }

    /** Returns a view who's ID matches the {@code resourceID} param
    from the supplied {@code LinearLayout}.

    @param layout The <code>LinearLayout</code> to search
    @param resourceID The ID of the View we're looking for
    @return The View with the specified ID or 
    <code>null</code> if not found
    @see View
    @see LinearLayout
     */
    public static View findChildOfLayoutById(LinearLayout layout, int resourceID)
    {
	View returnView = null;

	// This is the same search as the TableRow version: direct children only, and a null layout
	// gives null.
	if (layout != null)
	{
	    // Loop through each of the views inside the Layout
	    for (int i = 0; i < layout.getChildCount(); i++)
	    {
		View view = layout.getChildAt(i);
		// Is this the View we're looking for?
		if (view.getId() == resourceID)
		{	    
		    returnView = view;
		    break;
		}
	    }
	}
	return returnView;
    }


    /**
     * Depth-first search that tests each child before descending into it, and returns the first
     * match.
     */
    public static View findDescendantOfLayoutById(ViewGroup layout, int resourceID)
    {
	View returnView = null;
	if (layout != null)
	{
	    // Loop through each of the views inside the Layout
	    for (int i = 0; i < layout.getChildCount(); i++)
	    {
		View view = layout.getChildAt(i);
		// Is this the View we're looking for?
		if (view.getId() == resourceID)
		{	    
		    returnView = view;
		    break;
		} 
		// only plain LinearLayout and RelativeLayout children are searched further
		if (view.getClass() == LinearLayout.class || view.getClass() == RelativeLayout.class) {
		    View testView = findDescendantOfLayoutById((ViewGroup) view, resourceID);
		    if (testView != null) {
			returnView = testView;
			break;
		    }
		}
	    }
	}

	return returnView;
    }

    public static void showImage(OrientedActivity activity, Person person,
            int resourceID) 
    {
	// A null person does nothing, and a person without a photo leaves the current image in place.
	if (person != null) 
	{
	    ImageView face = (ImageView)activity.findViewById(resourceID);
	    Bitmap drawMe = person.photo();
	    if (drawMe != null) {
		face.setImageBitmap(drawMe);
	    }
	}
    }

    public static void showImage(OrientedActivity activity, Person person,
            int layoutRelativeID, int resourceImageID) 
    {
            if (person != null)
            {
        	RelativeLayout layout = (RelativeLayout)activity.findViewById(layoutRelativeID);
                // The image view must be a direct child of that RelativeLayout, because nested
                // views are not searched.
                ImageView face = (ImageView)findChildOfLayoutById(layout, resourceImageID);
                Bitmap drawMe = person.photo();
                if (drawMe != null) 
                {
                    face.setImageBitmap(drawMe);
                }
            }
    }

    /** Проверяет: планшет это или смартфон?
     *  Возвращает true для больших (large и xlarge) экранов.
     * @param act текущий Activity
     **/
    public static boolean isSmartphoneOrTablet(Activity act, Context context) {
	int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	// SCREENLAYOUT_SIZE_LARGE and SCREENLAYOUT_SIZE_XLARGE both pass this comparison.
	return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Возвращает положение вида v внутри внешней ViewGroup outer,
     * суммируя смещения всех родителей до outer.
     */									
    public static Point getViewPositionInViewgroup(View v, ViewGroup outer) {
	// getLeft and getTop are relative to the direct parent, so each ancestor's offset is added
	// until outer is reached. Outer's own offset is not included.
	int x = v.getLeft(), y = v.getTop();
	ViewGroup parent = (ViewGroup) v.getParent();
	while (parent != null && parent != outer) {
	    x += parent.getLeft();
	    y += parent.getTop();
	    parent = (ViewGroup) parent.getParent();
	}
	return new Point(x, y);
    }

    public static void hideSoftKeyboard(Activity activity) {
	InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	// Call only while some view in the activity has focus, since getCurrentFocus() returns null
	// otherwise.
	imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }
}
