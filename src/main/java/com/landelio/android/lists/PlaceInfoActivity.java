package com.landelio.android.lists;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.landelio.android.ActionBarHandler;
import com.landelio.android.CommonAPI;
import com.landelio.android.R;
import com.landelio.android.common.Place;

import java.util.ArrayList;

/**
 * Phone screen for a single place. The place arrives as a serialized string, and its detail names
 * are listed below it.
 */
public class PlaceInfoActivity extends ListsActivity {

	private WebView wvTextData;
	private TextView tvTitleWeb;
		
	//Variables that received string sent from prior activity
	Bundle extras;
	private String bodyText;
	
	ArrayList<Place> placeDetailsArray;
	private Place placeReceived;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aaa_data_info_web_view);
		
		// Without extras, onStart fills in nothing and the views stay empty.
		if (getIntent().getExtras() != null) {
			extras = getIntent().getExtras();
			// Pushed once per screen, not on each start (a screen recreated on rotation has it
			// already), as onBackPressed pops the top entry once.
			if (savedInstanceState == null)
				CommonAPI.placeToSendSerializedArray.add(extras.getString("serializedObject"));
		}
	}
	
	//*****************************************************************
	//Lifecycle
	@Override
	protected void onResume() {
		super.onResume();
		
		findViews();
        actionBarHandler = new ActionBarHandler(this);
        actionBarHandler.setupListeners();		
	}
		
	private void findViews(){
		tvTitleWeb = (TextView) findViewById(R.id.tvTitleWeb);
		wvTextData = (WebView) findViewById(R.id.wvTextData);		
	}
	
	//Overriding onStart to get variables passed
	//from prior screen
	@Override
    protected void onStart() {
        super.onStart();
        
        findViews();
        
        //Get the variables from the intent
        if(extras!= null){
        	bodyText = "";
        	
        	String placeReceivedString = extras.getString("serializedObject");
        	
        	placeReceived = CommonAPI.unSerialize(Place.class, placeReceivedString);
						
			tvTitleWeb.setText(placeReceived.Name);
			       
	        //Show Normalized
			bodyText += "<b>Standardized:</b> " + TextUtils.htmlEncode(String.valueOf(placeReceived.Normalized)) + "<br>";
	        
	        //Blank line
			bodyText += "<br>";
			
			//Show Abbrev
			bodyText += "<b>Abbrev:</b> " + TextUtils.htmlEncode(String.valueOf(placeReceived.Abbrev)) + "<br>";
			        
	        //Blank line
			bodyText += "<br>";
                    
            double lat_dbl;
            double lon_dbl;
    		String lat;
    		String lon;
    		
    		// Coordinates are stored scaled by 10^7: 405000000 becomes 40.5 degrees.
    		lat_dbl = placeReceived.Latitude / 10000000.0;
    		lon_dbl = placeReceived.Longitude / 10000000.0; 
    		lat = CommonAPI.latitudeToStr(lat_dbl);
    		lon = CommonAPI.longitudeToStr(lon_dbl);
    		
    		// A zero value counts as unset and its line is left out. So a point exactly on the
    		// equator or the prime meridian shows no line.
    		if (lat_dbl != 0) {
    			//Show Latitude
    			bodyText += "<b>Latitude:</b> " + lat + "<br>";
    		}
    		if (lon_dbl != 0) {
    			//Show Longitude
    			bodyText += "<b>Longitude:</b> " + lon + "<br>";
    		}
    		        
	        //Blank line
			bodyText += "<br>";
                        
            //Show Note
            bodyText += "<br><br/><b>Note: </b>";
            
            // Note must be non-null here. An empty note leaves only the heading.
            if(placeReceived.Note.length() > 0) {
                //Convert line breaks in the note to HTML line breaks
                String note = TextUtils.htmlEncode(placeReceived.Note).replace("\n", "<br/>");
                bodyText += note;
            }
            
            //Blank line
			bodyText += "<br>";
			
			//Blank line
			bodyText += "<br>";
			    
			//Blank line
			bodyText += "<br>";
			
			//Draw line			
			bodyText +=	"<hr>";
			
			//Show heading
			bodyText += "<b>Place Details:</b> <br>";
			
			placeDetailsArray = CommonAPI.fetchPlaceDetails(placeReceived.PlaceID);
						
			for (Place place : placeDetailsArray ) {
				
			   String name = TextUtils.htmlEncode(place.Name);
			   
			   if (name.length() > 0) {
				   //Convert line breaks in the name to HTML line breaks
				   name = name.replace("\n", "<br/>");
			   }
				
				//Append to bodyText
			   bodyText += name + "<br>";
			}
			
			wvTextData.loadDataWithBaseURL(null, bodyText, "text/html", "UTF-8", null);
			
		}
	}
	
	@Override
	public void onBackPressed() {
		if(!CommonAPI.placeToSendSerializedArray.isEmpty())
	    {
		 	// Pops the entry pushed in onCreate. The guard avoids removing from an empty list.
		 	CommonAPI.placeToSendSerializedArray.remove(CommonAPI.placeToSendSerializedArray.size()-1);
	    }
	    super.onBackPressed(); 
	}
	
}
