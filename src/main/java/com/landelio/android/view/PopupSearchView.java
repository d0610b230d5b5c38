/*
 * Builds a search panel and places it straight into the caller's layout rather than in a window.
 * The panel has a name or an id variant, each with two layouts, and clicking the activity's
 * overlay view removes it again. The constructor needs an Activity as its context, and the overlay
 * and the panel's add and remove calls act on the same mainLayout.
 */
package com.landelio.android.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.landelio.android.R;
import com.landelio.android.Utility.Utility;

public class PopupSearchView
{
	private Activity activity; 
    private Context context;
	
    private PopupWindow popupWindow;
    public View contentView;
    private RelativeLayout hiddenListView;

    private RelativeLayout mainLayout;
    private View bigBlackOverlayButton;
    
    private boolean isNameView;
    
	public PopupSearchView(Context context, RelativeLayout mainlayout, View anchorView, boolean nameView) 
	{	
		super();
		this.context = context;
		// The context must be an Activity, or this cast throws ClassCastException.
		this.activity = (Activity)context;
		
		this.mainLayout = mainlayout;
		isNameView = nameView;
		
		// The overlay is looked up in the activity's own layout, not in the panel, so that layout
		// must contain blackButtonA or the next line throws NullPointerException.
		bigBlackOverlayButton = (View)activity.findViewById(R.id.blackButtonA);
		bigBlackOverlayButton.setVisibility(View.VISIBLE);
		// The click undoes what the constructor did: it takes contentView back out of mainLayout
		// and hides the overlay. It dismisses popupWindow only when that field is set.
		bigBlackOverlayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view)
			{
				mainLayout.removeView(contentView);
				bigBlackOverlayButton.setVisibility(View.INVISIBLE);
				
				if (popupWindow != null)
				{
					popupWindow.dismiss();
				}
				
			}
		});
		
		LayoutInflater inflater = LayoutInflater.from(context);
		// The two flags pick one of four layouts: the name or id variant, and then the layout
		// without the _phone suffix when Utility.isSmartphoneOrTablet returns true.
		if (isNameView)
		{
			if (Utility.isSmartphoneOrTablet(activity, context))
			{
				contentView = inflater.inflate(R.layout.popup_search_name, null);
			}
			else
			{
				contentView = inflater.inflate(R.layout.popup_search_name_phone, null);
			}
		}
		else
		{
			if (Utility.isSmartphoneOrTablet(activity, context))
			{
				contentView = inflater.inflate(R.layout.popup_search_id, null);
			}
			else
			{
				contentView = inflater.inflate(R.layout.popup_search_id_phone, null);
			}
		}
		
		// The panel was inflated with a null root, so it is attached only here, as the last child
		// of mainlayout.
		mainlayout.addView(contentView);
	}
}
