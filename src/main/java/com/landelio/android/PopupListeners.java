/*
 * Keeps one lazily created, shared registry of PopupListener callbacks; fireListeners calls onPop
 * on each registered listener in the order they were added.
 */
package com.landelio.android;

import java.util.ArrayList;
import java.util.List;

public class PopupListeners {

	private List<PopupListener> listeners = new ArrayList<PopupListener>();
	
	private static PopupListeners singleinstance;
	
	public static PopupListeners getInstance() {
		if (singleinstance == null) {
			singleinstance = new PopupListeners();
		}
		return singleinstance;
	}
	
	public void addListener(PopupListener listener) {
		listeners.add(listener);
	}
	public void removeListener(PopupListener listener){
		listeners.remove(listener);
	}
	
    public void fireListeners() {
        // Null entries can be added, so they are skipped here instead of throwing.
        for (PopupListener listener : listeners) {
        	if (listener != null) {
        		listener.onPop();
        	}
        }
    }
	
	public interface PopupListener {
		public void onPop();
	}
}
