/*
 * Builds a list view of one person's record in five headed sections: facts, spouses, children,
 * parents and siblings. When the person has details, a row summarising their own notes, media and
 * sources comes before the facts. The constructor fetches any missing relation lists and stores
 * them on the Person. getCount lays out the rows and records where each heading falls, and getItem
 * and getView use those positions to map a row back to a heading string, an Event or a Person.
 * Rows with something to open get this adapter as click listener, and onClick opens a panel in the
 * hosting PeopleActivity or a popup for a related person.
 */
package com.landelio.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landelio.android.CommonAPI;
import com.landelio.android.R;
import com.landelio.android.common.Event;
import com.landelio.android.common.Person;
import com.landelio.android.common.Place;

import org.apache.commons.lang3.StringUtils;

public class IndividualAdapter extends BaseAdapter implements View.OnClickListener {
	public Context context;
	private ViewActivity activity;
	private PopupView popupView;
	private LayoutInflater mInflater;
	private Person person;
	RelativeLayout relativeLayout;
	/**
	 * Row positions of the section headings. The facts heading is always row 0 and getCount sets
	 * the others, so getItem and getView depend on getCount having run for the current data.
	 */
	private int factsHeadingIndex = 0;
	private int spousesHeadingIndex;
	private int childrenHeadingIndex;
	private int parentsHeadingIndex;
	private int siblingsHeadingIndex;
	/**
	 * Bit flags combined in hideIconsInContentView, where only whether the result is non-zero
	 * matters.
	 */
	private static final int HAS_NOTES = 1;
	private static final int HAS_SOURCES = 2;
	private static final int HAS_MEDIA = 4;
	/**
	 * Cached at construction. When true, row 1 is the person's own notes, media and sources row,
	 * and every fact moves down one row.
	 */
	boolean personDetails;
	
	public IndividualAdapter(Context c, RelativeLayout rl, Person p) {
		context = c;
		// The context must be a ViewActivity, or this cast throws ClassCastException.
		activity = (ViewActivity)c;
		relativeLayout = rl;
		mInflater = LayoutInflater.from(c);
		person = p;
		personDetails = person.hasDetails();
		
		// Missing relation lists are fetched once and written back to the Person, so later
		// adapters for the same object reuse them. getCount needs every list to be non-null after
		// this.
		if (p.facts == null)
			p.facts = CommonAPI.fetchFacts(p.personID);
		if (p.spouses == null)
			p.spouses = CommonAPI.fetchSpouses(p);
		if (p.children == null)
			p.children = CommonAPI.fetchChildren(p);
		if (p.parents == null)
			p.parents = CommonAPI.fetchParents(p);
		if (p.siblings == null){
			p.siblings = CommonAPI.fetchSiblings(p);
		}
		
		/* a person must not be listed as their own sibling;
		 * remove this sibling if found here
		 */
		for (Person sibling : p.siblings){
			// Matches on personID and removes only the first match. The break also stops the
			// for-each from going on over a list it has just changed, which would throw
			// ConcurrentModificationException.
			if (p.personID == sibling.personID){
				p.siblings.remove(sibling);
				break;
			}
		}
	}

	@Override
	public int getCount() {
	    // Starts at 1 for the facts heading. Example: 3 facts with details, 1 spouse, 2 children,
	    // 2 parents and 1 sibling put the headings at 5, 7, 10 and 13 and give a count of 15. The
	    // details row is row 1 and the facts are rows 2 to 4.
	    int count = 1;
	    
		count += person.facts.size();
		if (personDetails)
		    count++;
		spousesHeadingIndex = count++;
		count += person.spouses.size();
		childrenHeadingIndex = count++;
		count += person.children.size();
		parentsHeadingIndex = count++;
		count += person.parents.size();
		siblingsHeadingIndex = count++;
		count += person.siblings.size();

		return count;
	}

	@Override
	public Object getItem(int index) {
		Object item;
		
		if (index == factsHeadingIndex)
			item = "Facts";
		else if (index == spousesHeadingIndex)
			item = "Spouse(s)";
		else if (index == childrenHeadingIndex)
			item = "Children";
		else if (index == parentsHeadingIndex)
			item = "Parents";
		else if (index == siblingsHeadingIndex)
			item = "Siblings";
		else if (index < spousesHeadingIndex) {
			// Rows before the spouses heading are facts. With details on, row 1 returns the Person
			// itself and facts start at row 2, so in the getCount example row 3 becomes facts
			// index 1.
			if (personDetails) {
			    if (index == 1)
			        return person;
			    index--;
			}
			index--;
			item = person.facts.get(index);
		}
		else if (index < childrenHeadingIndex) {
			index -= spousesHeadingIndex + 1;
			item = person.spouses.get(index);
		}
		else if (index < parentsHeadingIndex) {
			index -= childrenHeadingIndex + 1;
			item = person.children.get(index);
		}
		else if (index < siblingsHeadingIndex) {
			index -= parentsHeadingIndex + 1;
			item = person.parents.get(index);
		}
		else {
			// Steps past the heading. An index beyond the end is clamped to the last sibling
			// instead of throwing.
			index -= siblingsHeadingIndex + 1;
			if (index >= person.siblings.size())
				index = person.siblings.size() - 1;
			item = person.siblings.get(index);
		}
		return item;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}
	
	private void hideIconsInContentView(View contentView, boolean hasNotes, boolean hasMedia, boolean hasSources){
	    ImageView v = (ImageView)contentView.findViewById(R.id.noteIcon);
	    if (!hasNotes)
	        v.setVisibility(View.INVISIBLE);
	    v = (ImageView)contentView.findViewById(R.id.mediaIcon);
	    if (!hasMedia)
	        v.setVisibility(View.INVISIBLE);
	    v = (ImageView)contentView.findViewById(R.id.sourcesIcon);
	    if (!hasSources)
	        v.setVisibility(View.INVISIBLE);

	    // The arrow is hidden only when there is nothing to open.
	    v = (ImageView)contentView.findViewById(R.id.goRight);
	    if (!hasNotes && !hasMedia && !hasSources)
	        v.setVisibility(View.INVISIBLE);
	    
	    int flags = 0;
	    if (hasNotes)
	        flags |= HAS_NOTES;
	    if (hasSources)
            flags |= HAS_SOURCES;
	    if (hasMedia)
	        flags |= HAS_MEDIA;
	    
	    // Only rows with at least one kind of content respond to clicks.
	    if (flags != 0)
	        contentView.setOnClickListener(this);
	}

	@Override
	public View getView(int index, View contentView, ViewGroup viewGroup) {
		Object item = getItem(index);
		
		boolean hasNotes = false;
		boolean hasMedia = false;
		boolean hasSources = false;
		// Headings are the only String items. They get no click listener and a placeholder tag.
		if (item.getClass() == String.class) {
			contentView = mInflater.inflate(R.layout.section_heading, null);

			TextView heading = (TextView)contentView.findViewById(R.id.alpha);
			heading.setText((String) item);
			
			contentView.setTag(new Character(' '));
		}
		else if (index == 1 && personDetails) {
		    // Builds a phrase from what the person has. All three give "note, media and sources",
		    // note and media give "note and media", and sources alone give "sources". person.note,
		    // media and sources must not be null.
		    String s = "";
			if (person.note.length() > 0) {
				hasNotes = true;
				s = "note";
			}
			
			if (person.media.size() > 0) {
				hasMedia = true;
				if (s.length() > 0) {
					if (person.sources.size() > 0)
					    s += ", media";
					else
						s += " and media";
				}
				else
					s += "media";
			}
			
			if (person.sources.size() > 0) {
				hasSources = true;
				if (s.length() > 0)
					s += " and sources";
				else
					s += "sources";
			}

			s = "Click to view " + s + " for " + CommonAPI.formatName(person, 0);
			
			contentView = mInflater.inflate(R.layout.event_cell, null);
			
			TextView placeName = (TextView)contentView.findViewById(R.id.placeName);
			placeName.setText("");
			TextView fullName = (TextView)contentView.findViewById(R.id.fullName);
			contentView.setTag(person);
			hideIconsInContentView(contentView, hasNotes, hasMedia, hasSources);

			fullName.setText(s);
		}
		else if (item.getClass() == Event.class) {
			
			contentView = mInflater.inflate(R.layout.event_cell, null);
			
			TextView placeName = (TextView)contentView.findViewById(R.id.placeName);
			placeName.setText("");
			TextView fullName = (TextView)contentView.findViewById(R.id.fullName);

			// Repeats the offset from getItem to recover the fact index.
			if (personDetails)
			    index--;
			index--;
			Event event = person.facts.get(index);
			
			String eventDate = event.Date.string();
			if (eventDate.length() > 0)
			    fullName.setText(event.eventName + " - " + event.Date.string());
			else
				fullName.setText(event.eventName);
			
            // The shared CommonAPI.eventIsDNAtest flag is overwritten for each event row drawn, so
            // it reflects the last row rendered.
            if (event.eventName.contains("DNA "))
            	CommonAPI.eventIsDNAtest = true;
            else
                CommonAPI.eventIsDNAtest = false;
            
            if (CommonAPI.eventIsDNAtest) {
            	String s = "Test Type - ";
                String eventDetails = event.Details;
                    if (eventDetails == null)
                        eventDetails = "";
                    
                    if (eventDetails.length() > 0) {
                        // If the details contain no <type> element, the second line is left blank.
                        // Empty details show just the "Test Type - " prefix.
                        eventDetails = StringUtils.substringBetween(eventDetails, "<type>","</type>");
                        if (eventDetails != null)
                            s += eventDetails;
                        else
                            s = "";
                    }
                    placeName.setText(s);
            }
            else {
                String spouseOrPrincipal = CommonAPI.getSpouseOrPrinciple(person.personID, event, event.isWitness);
                String placeText = event.PlaceName;
                if (placeText == null)
                    placeText = "";
                
                // Joins details, spouse or principal, site name and place name, adding separators
                // only between non-empty parts. With all four present as D, C, A and B the text is
                // "D - C - A, B".
                if (event.SiteID > 0) {
                    Place place = CommonAPI.fetchPlace(event.SiteID);
                    if (placeText.length() > 0)
                        placeText = ", " + placeText;
                    placeText = place.Name + placeText;
                }
                if (spouseOrPrincipal.length() > 0) {
                    if (placeText.length() > 0)
                        placeText = " - " + placeText;
                    placeText = spouseOrPrincipal + placeText;
                }
            
                String eventDetails = event.Details;
                    if (eventDetails == null)
                        eventDetails = "";
                    
                    if (eventDetails.length() > 0) {
                        if (placeText.length() > 0)
                            placeText = " - " + placeText;
                        placeText = eventDetails + placeText;
                    }
                    placeName.setText(placeText);
            }
            
            if (event.hasDetails()) {
        		if (event.Note.length() > 0)
        			hasNotes = true;
        		if (event.media.size() > 0)
        			hasMedia = true;
        		if (event.sources.size() > 0)
        			hasSources = true;
        	}
            // DNA events always count as having notes, so their row is clickable and shows the
            // arrow.
            if (CommonAPI.eventIsDNAtest)
                hasNotes = true;
            contentView.setTag(event);
			hideIconsInContentView(contentView, hasNotes, hasMedia, hasSources);
		}
		else if (item.getClass() == Person.class) {
			Person p = (Person)item;
			
			contentView = mInflater.inflate(R.layout.individual_cell_light, null);
			
			TextView fullName = (TextView)contentView.findViewById(R.id.fullName);
			fullName.setText(CommonAPI.formatName(p, 0));
			contentView.setTag(item);
			// Related-person rows are always clickable.
			contentView.setOnClickListener(this);
		}
		// Falls back to a blank view for an item that matched no branch.
		if (contentView == null || item == null)
			contentView = new View(context);
		
		return contentView;
	}

	@Override
	public void onClick(final View v) {
		final Object item = v.getTag();
			// The check uses the exact class, so a subclass of PeopleActivity does not handle
			// clicks here.
			if (activity.getClass() == PeopleActivity.class) {
			    PeopleActivity peopleActivity = (PeopleActivity)activity;
				if (item.getClass() == Person.class) {
					Person p = (Person)item;
					// Reference equality picks out the details row, which is tagged with this
					// adapter's own person. Any other Person opens a popup.
					if (p == person) {
						peopleActivity.setNotesSourcesMedia(CommonAPI.formatName(person, 0), person.note, person.sources, person.media);
						    // Opens the first non-empty panel, in the order notes, sources, media.
						    if (person.note != null && person.note.length() > 0)
						        peopleActivity.toggleNotes(v);
		                    else if (person.sources != null && person.sources.size() > 0)
		                        peopleActivity.toggleSources(v);
		                    else if (person.media != null && person.media.size() != 0)
		                        peopleActivity.toggleMedia(v);
					}
					else
						popupView = new PopupView(context, p, relativeLayout, v);
				}
				else if (item.getClass() == Event.class) {
					Event event = (Event)item;
					String eventTitle;
					String eventDate = event.Date.string();
                    if (eventDate.length() > 0)
                    	eventTitle = event.eventName + " - " + event.Date.string();
                    else
                        eventTitle = event.eventName;
					peopleActivity.setNotesSourcesMedia(eventTitle, event.Note, event.sources, event.media);
                    if (event.Note != null && event.Note.length() > 0)
                        peopleActivity.toggleNotes(v);
                    else if (event.sources != null && event.sources.size() > 0)
                        peopleActivity.toggleSources(v);
                    else if (event.media != null && event.media.size() != 0)
                        peopleActivity.toggleMedia(v);
                    else if (event.eventName.contains("DNA "))
                        peopleActivity.toggleNotes(v);
				}
			}
			else if (activity.getClass() == FamilyActivity.class) {
			}
	}
}
