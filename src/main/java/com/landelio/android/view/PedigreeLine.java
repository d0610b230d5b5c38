/*
 * Draws one connector line in a pedigree chart by adding a Button, with an up or down line
 * drawable, to toP. Its size and margins come from the positions of the two cells' background
 * images, measured relative to fromP. lineType is a bit mask: REAR_STARTER picks the horizontal
 * start, and UP_GOING_TYPE or DOWN_GOING_TYPE picks the vertical span, with up winning if both are
 * set.
 */
package com.landelio.android.view;

import android.content.Context;
import android.graphics.Point;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.landelio.android.R;
import com.landelio.android.Utility.Utility;

public class PedigreeLine
{
	/**
	 * Flags combine with OR; for example UP_GOING_TYPE | REAR_STARTER is 5.
	 */
	public final static int UP_GOING_TYPE = 1;
	public final static int DOWN_GOING_TYPE = 2;
	public final static int REAR_STARTER = 4;
	
	public PedigreeLine(Context ctx, int lineType, int fromContainerID, int toContainerID, RelativeLayout toP, RelativeLayout fromP, int xOffset, int yOffset)
	{
		Button sampleLine = (Button) toP.findViewById(R.id.sampleLine);
		RelativeLayout fromContainer = (RelativeLayout) fromP.findViewById(fromContainerID);
		ImageView fromImageView = (ImageView) Utility.findChildOfLayoutById(fromContainer, R.id.pedigree_background);
		// Both containers are looked up in fromP, not toP.
		RelativeLayout toContainer = (RelativeLayout) fromP.findViewById(toContainerID);
		ImageView toImageView = (ImageView) Utility.findChildOfLayoutById(toContainer, R.id.pedigree_background);
		int leftMargin = 0;
		int topMargin = 0;
		int height = 0;
		int width=0;

		// If neither vertical flag is set, this down drawable is kept and height stays 0.
		int lineDrawable = R.drawable.going_down;
		Point toPoint = Utility.getViewPositionInViewgroup(toImageView, fromP);
		Point fromPoint = Utility.getViewPositionInViewgroup(fromImageView, fromP);

		// Rear-starter lines begin xOffset inside the source image's right edge; other lines
		// begin xOffset right of its left edge. For example, fromPoint.x 100, image width 200,
		// xOffset 20 and toPoint.x 400 give leftMargin 280 and width 120.
		if ((lineType & REAR_STARTER) != 0)
		{
			leftMargin = fromPoint.x + fromImageView.getWidth() - xOffset;
			width = toPoint.x - leftMargin;
		} else {
			width = toPoint.x - fromPoint.x - xOffset;
			leftMargin = fromPoint.x + xOffset;
		}
		
		if ((lineType & UP_GOING_TYPE) != 0)
		{
			lineDrawable = R.drawable.going_up;
			// For example, toPoint.y 100, yOffset 10 and fromPoint.y 300 give topMargin 110 and
			// height 190.
			topMargin = toPoint.y + yOffset;
			height = fromPoint.y - toPoint.y - yOffset;
		} else if ((lineType & DOWN_GOING_TYPE) != 0)
		{
			// The line starts at the bottom of the source image; fromPoint.y 100, image height 80,
			// toPoint.y 400 and yOffset 10 give topMargin 180 and height 230.
			topMargin = fromPoint.y + fromImageView.getHeight();
			height = toPoint.y - topMargin + yOffset;
		}
		
		// The header_height dimension is subtracted after the vertical case, so it shifts every
		// line up by the same amount.
		topMargin -= ctx.getResources().getDimensionPixelOffset(R.dimen.header_height);		
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.leftMargin = leftMargin;
		params.topMargin = topMargin;
		
		// The Button only carries the line drawable; it has no click listener.
		Button line = new Button(ctx);
		line.setBackgroundResource(lineDrawable);
		toP.addView(line, params);
	}
}
