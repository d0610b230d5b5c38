/*
 * Filters a list of strings as the user types into an EditText, waiting 400 ms after the last
 * change before searching. onResume stores the list and the listener and attaches a TextWatcher.
 * Each edit reschedules searchRunnable on the Handler, which reports matches through
 * RealTimeSearchUpdate. onPause clears the list and the listener and detaches the watcher, so a
 * search still pending at that point reports nothing.
 */
package com.landelio.android.lists;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class RealTimeSearchEngine {
	
	List<String> fullDataSet;
	/**
	 * Created on the constructing thread's Looper, so searches and listener calls run on that
	 * thread, here the UI thread where the activities build the engine.
	 */
	Handler delaySearchHandler = new Handler();
	RealTimeSearchUpdate listener;
	
	String currentText = "";
	EditText etSearchText;
	TextWatcher textWatcher;
	
	Runnable searchRunnable = new Runnable() {
		
		@Override
		public void run() {
			getSetSearchresults();						
		}
		
		private void getSetSearchresults() {
			//Nothing to do once the engine has been paused
			if (fullDataSet == null || listener == null) {
				return;
			}
			
			List<String> resultList = new ArrayList<String>();
			
			Iterator<String> iterator = fullDataSet.iterator();
			
			while (iterator.hasNext()) {
				String object = iterator.next();
				
				// With empty text the full list itself is reported; an empty fullDataSet skips the
				// loop and reports an empty list.
				if (currentText.length() < 1) {
					listener.onUpdate(fullDataSet);
					return;
				}
				else {
					// Case-insensitive substring match: "ar" keeps both "Paris" and "Arles".
					if(StringUtils.contains(object.toLowerCase(), currentText.toLowerCase())) {
						resultList.add(object);
					}
				}
			}
			
			listener.onUpdate(resultList);			
		}				
	};
			
	public void onResume(EditText etSearchText, List<String> fullDataSet, RealTimeSearchUpdate listener) {
		this.fullDataSet = fullDataSet;
		this.listener = listener;
		this.etSearchText = etSearchText;
		
		setEditTextWatcher(etSearchText);		
	}
	
	private void setEditTextWatcher(EditText etSearchText) {
		
		textWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				currentText = s.toString();
				
				//Restart the delay before searching
				delaySearchHandler.removeCallbacks(searchRunnable);
				// Typing "p", "pa" and "par" within 400 ms cancels the earlier runs, leaving one
				// search for "par".
				delaySearchHandler.postDelayed(searchRunnable, 400);
			}
		};
		etSearchText.addTextChangedListener(textWatcher);

	}

	public interface RealTimeSearchUpdate{
		void onUpdate(List<String> updatedResultList);		
	}
	
	public void onPause(){
		// A pending search then exits early. The text watcher is removed, since the next resume
		// attaches a new engine's watcher to the same EditText.
		fullDataSet = null;
		listener = null;
		etSearchText.removeTextChangedListener(textWatcher);
	}
}
