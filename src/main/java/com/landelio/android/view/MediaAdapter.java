/*
 * Lists a person's media items as one-line labels and, on a click, passes the tapped row's
 * position to PeopleActivity.setMediaDetailsForIndex. A label comes from the item's caption when
 * one exists. Otherwise it is built from the name, file and description, with a numbered fallback.
 */
package com.landelio.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landelio.android.R;
import com.landelio.android.common.Multimedia;

import java.util.ArrayList;

public class MediaAdapter extends BaseAdapter implements View.OnClickListener {
	public Context context;
	private PeopleActivity activity;
	private LayoutInflater mInflater;
	ArrayList<Multimedia> mediaList;
	RelativeLayout relativeLayout;
	
	public MediaAdapter(Context c, RelativeLayout rl, ArrayList<Multimedia> ma) {
		context = c;
		// The context must be a PeopleActivity, or this cast throws.
		activity = (PeopleActivity)c;
		relativeLayout = rl;
		mInflater = LayoutInflater.from(c);
		// A null list is replaced by an empty one, so getCount returns 0.
		if (ma == null)
		    mediaList = new ArrayList<Multimedia>();
		else
		    mediaList = ma;
	}

	@Override
	public int getCount() {
		return mediaList.size();
	}

	@Override
	public Object getItem(int index) {
		return mediaList.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View contentView, ViewGroup viewGroup) {
		Multimedia media = (Multimedia)getItem(index);
		contentView = mInflater.inflate(R.layout.individual_cell_light, null);
		TextView fullName = (TextView)contentView.findViewById(R.id.fullName);
		String s = "";
		boolean isCaptionNull = true;
		if (media.caption != null) {
			isCaptionNull = false;
			if (s.length() > 0)
				s += " " + media.caption;
			else
				s = media.caption;
		}
		
		// Name, file and description are used only when there is no caption, and are joined by ",
		// ". For example, name x and file y give "x, y".
		if (media.name != null && isCaptionNull) {
			if (s.length() > 0)
				s += ", " + media.name;
			else
				s = media.name;
		}
		
		if (media.mediaFile != null && isCaptionNull) {
			if (s.length() > 0)
				s += ", " + media.mediaFile;
			else
				s = media.mediaFile;
		}

		if (media.description != null && isCaptionNull) {
			String tempStr = new String(media.description);
			String trimmed = tempStr.trim();
			// Blank descriptions are skipped, but a kept description is shown untrimmed.
			if (s.length() > 0 && !trimmed.isEmpty())
				s += ", Description: " + tempStr;
			else if (!trimmed.isEmpty())
				s = tempStr;
		}

		// Numbered from one, so the first row with no text reads "Picture 1".
		if (s.isEmpty())
        	s = "Picture " + (index + 1);

		fullName.setText(s);
		// The tag carries the row position that onClick passes on.
		contentView.setTag(new Integer(index));
		contentView.setOnClickListener(this);
		return contentView;
	}

	@Override
	public void onClick(final View v) {
		final Object item = v.getTag();
		if (item.getClass() == Integer.class) {
			Integer index = (Integer)item;
			activity.setMediaDetailsForIndex(index);
		}
	}
}
