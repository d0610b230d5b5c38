package com.landelio.android.view;

import android.content.Context;
import android.graphics.Point;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.landelio.android.R;
import com.landelio.android.Utility.Utility;

/**
 * Draws one connector between two pedigree boxes. The line is a background-only Button added to
 * toP, placed by margins worked out from the two images' positions within fromP.
 */
public class PedigreeLine
{
	/**
	 * lineType is a bit mask: one direction bit, optionally ORed with REAR_STARTER. If both
	 * direction bits are set, UP_GOING_TYPE wins; if neither is set, height stays 0.
	 */
	public final static int UP_GOING_TYPE = 1;
	public final static int DOWN_GOING_TYPE = 2;
	public final static int REAR_STARTER = 4;
	
	public PedigreeLine(Context ctx, int lineType, int fromRadioButtonID, int toRadioButtonID, RelativeLayout toP, RelativeLayout fromP, int wLeftOfImg, int wRightOfImg)
	{
		Button b = (Button) toP.findViewById(R.id.sampleLine);
		RelativeLayout fromActivity = fromP;
		RelativeLayout fromContainer = (RelativeLayout) fromActivity.findViewById(fromRadioButtonID);
		ImageView fromImageView = (ImageView) Utility.findChildOfLayoutById(fromContainer, R.id.pedigree_background);
		RelativeLayout toActivity = fromP;
		RelativeLayout toContainer = (RelativeLayout) toActivity.findViewById(toRadioButtonID);
		ImageView toImageView = (ImageView) Utility.findChildOfLayoutById(toContainer, R.id.pedigree_background);
		int leftMargin = 0;
		int topMargin = 0;
		int height = 0;
		int width=0;

		int button = R.drawable.going_down;
		Point cp = Utility.getViewPositionInViewgroup(toImageView, fromP);
		Point ap = Utility.getViewPositionInViewgroup(fromImageView, fromP);

		// Rear-starter lines begin wLeftOfImg inside the source image's right edge; other lines
		// begin wLeftOfImg right of its left edge. For example, ap.x 100, image width 200,
		// wLeftOfImg 20 and cp.x 400 give leftMargin 280 and width 120.
		if ((lineType & REAR_STARTER) != 0)
		{
			leftMargin = ap.x + fromImageView.getWidth() - wLeftOfImg;
			width = cp.x - leftMargin;
		} else {
			width = cp.x - ap.x - wLeftOfImg;
			leftMargin = ap.x + wLeftOfImg;
		}
		
		if ((lineType & UP_GOING_TYPE) != 0)
		{
			button = R.drawable.going_up;
			topMargin = cp.y + wRightOfImg;
			height = ap.y - cp.y - wRightOfImg;
		} else if ((lineType & DOWN_GOING_TYPE) != 0)
		{
			topMargin = ap.y + fromImageView.getHeight();
			height = cp.y - topMargin + wRightOfImg;
		}
		
		// Positions were measured in fromP but become margins in toP, so the top is shifted up by
		// the header_height dimension.
		int resource = ctx.getResources().getDimensionPixelOffset(R.dimen.header_height);
		topMargin -= resource;		
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.leftMargin = leftMargin;
		params.topMargin = topMargin;
		
		Button imageButton = new Button(ctx);
		imageButton.setBackgroundResource(button);
		toP.addView(imageButton, params);
	}
}
