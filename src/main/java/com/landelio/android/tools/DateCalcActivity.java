/*
 * Takes two of three fields (start date, end date and age) and computes the third with MagicDate
 * and MagicAge. A single TextWatcher shared by all three fields parses them again on each change
 * and decides, for each calculation, whether its two inputs are present and of a usable style.
 * Each calculation has a light ImageView and a dark ImageButton, and the watcher shows the dark
 * one only when that calculation can run. Each calculate method parses its inputs afresh and
 * writes the result into the third field, and that write fires the watcher again so the buttons
 * update.
 */
package com.landelio.android.tools;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.landelio.android.R;
import com.landelio.android.SavedStates;
import com.landelio.android.common.MagicDate;
import com.landelio.android.magic.MagicAge;

public class DateCalcActivity extends ToolsActivity {
	/**
	 * Looked up, and hidden, only for the landscape layout; with the phone layout it stays null.
	 */
	ImageButton dateCalculatorButton;
	/**
	 * The light and dark views of each calculation are toggled as a pair so that exactly one of
	 * them is visible, and the dark one means the calculation is available.
	 */
	ImageView calculateFromAge;
	ImageButton calculateFromAgeDark;
	ImageView calculateFromEnd;
	ImageButton calculateFromEndDark;
	ImageView calculateFromStart;
	ImageButton calculateFromStartDark;
	
	EditText startDateText;
	EditText endDateText;
	EditText ageText;
	
	/**
	 * Hold the most recent parse; the watcher and the calculate methods both overwrite them.
	 */
	MagicDate endDate = null;
	MagicDate startDate = null;
	MagicAge age = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (SavedStates.canShowLandscape) {
            super.onCreate(savedInstanceState, R.layout.date_calc);
            dateCalculatorButton = (ImageButton)this.findViewById(R.id.dateCalculatorTab);
            dateCalculatorButton.setVisibility(View.INVISIBLE); 
        } else {
            super.onCreate(savedInstanceState, R.layout.date_calc_phone);    	
        }
 
        startDateText = (EditText) this.findViewById(R.id.startDate);
        endDateText = (EditText) this.findViewById(R.id.endDate);
        ageText = (EditText) this.findViewById(R.id.age);
        calculateFromAge = (ImageView) this.findViewById(R.id.calulatorAgeLight);
        calculateFromAgeDark = (ImageButton) this.findViewById(R.id.calulatorAgeDark);
        calculateFromEnd = (ImageView) this.findViewById(R.id.calculatorEndDate);
        calculateFromEndDark = (ImageButton) this.findViewById(R.id.calculatorEndDateDark);
        calculateFromStart = (ImageView) this.findViewById(R.id.calculateFromStart);
        calculateFromStartDark = (ImageButton) this.findViewById(R.id.calculateFromStartDark);
        
        // Starts with every calculation shown as unavailable, which matches empty fields; the
        // watcher takes over once any field changes.
        setupTextListeners();
        clearCalculcatorButtons();
        
    }
    
    void clearCalculcatorButtons() {
        calculateFromAgeDark.setVisibility(View.INVISIBLE);
        calculateFromEndDark.setVisibility(View.INVISIBLE);
        calculateFromStartDark.setVisibility(View.INVISIBLE);
        calculateFromAge.setVisibility(View.VISIBLE);
        calculateFromEnd.setVisibility(View.VISIBLE);
        calculateFromStart.setVisibility(View.VISIBLE);  	
    }
    
    void setupTextListeners() {
    	TextWatcher myWatcher = new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			// Runs on every change to any of the three fields, including the setText calls in the
			// calculate methods, and logs all three contents under the tag DateCalc. Each pair
			// check stands alone, so when all three fields are filled all three calculations can
			// be active at once.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.i("DateCalc", "Start Date: " + startDateText.getText().toString());
				Log.i("DateCalc", "End Date: " + endDateText.getText().toString());
				Log.i("DateCalc", "Age Text: " + ageText.getText().toString());
				boolean showStartCalcButton = false;
				boolean showEndCalcButton = false;
				boolean showAgeCalcButton = false;
				
				// If Start Date and End Date both have text, the age can be calculated
				if ((startDateText.getText().toString().length() > 0) && (endDateText.getText().toString().length() > 0)) {
					endDate = new MagicDate();
					endDate.setString(endDateText.getText().toString());
					startDate = new MagicDate();
					startDate.setString(startDateText.getText().toString());
					
					// A parsed value whose style is dsFreeForm or asInvalid keeps the matching button
					// inactive even when its text is not empty.
					if ((startDate.style != MagicDate.dsFreeForm) && (endDate.style != MagicDate.dsFreeForm)) {	
						showAgeCalcButton = true;
					}
				}
				
				// If Start Date and Age both have text, the end date can be calculated
				if ((startDateText.getText().toString().length() > 0) && (ageText.getText().toString().length() > 0)) {
					age = new MagicAge();
					age.setString(ageText.getText().toString());
					startDate = new MagicDate();
					startDate.setString(startDateText.getText().toString());

					if ((startDate.style != MagicDate.dsFreeForm) && (age.style != MagicDate.asInvalid)) {	
						showEndCalcButton = true;
					}
				}
				
				// If End Date and Age both have text, the start date can be calculated
				if ((endDateText.getText().toString().length() > 0) && (ageText.getText().toString().length() > 0)) {
					age = new MagicAge();
					age.setString(ageText.getText().toString());
					endDate = new MagicDate();
					endDate.setString(endDateText.getText().toString());

					if ((endDate.style != MagicDate.dsFreeForm) && (age.style != MagicDate.asInvalid)) {	
						showStartCalcButton = true;
					}
				}
				
				
				// showStartCalcButton comes from the end date and age pair, so this pair shows
				// whether the start date can be computed.
				if (showStartCalcButton) {
					calculateFromStart.setVisibility(View.INVISIBLE);
					calculateFromStartDark.setVisibility(View.VISIBLE);
				} else {
					calculateFromStart.setVisibility(View.VISIBLE);
					calculateFromStartDark.setVisibility(View.INVISIBLE);
				}
				
				if (showEndCalcButton) {
					calculateFromEnd.setVisibility(View.INVISIBLE);
					calculateFromEndDark.setVisibility(View.VISIBLE);
				} else {
					calculateFromEnd.setVisibility(View.VISIBLE);
					calculateFromEndDark.setVisibility(View.INVISIBLE);
				}
				
				if (showAgeCalcButton) {
					calculateFromAge.setVisibility(View.INVISIBLE);
					calculateFromAgeDark.setVisibility(View.VISIBLE);
				} else {
					calculateFromAge.setVisibility(View.VISIBLE);
					calculateFromAgeDark.setVisibility(View.INVISIBLE);
				}
			}
    	};
    	
    	startDateText.addTextChangedListener(myWatcher);
    	endDateText.addTextChangedListener(myWatcher);
    	ageText.addTextChangedListener(myWatcher);
    	
    }
    
    /**
     * Parses both date fields afresh instead of reusing the watcher's parse, then writes the
     * computed age into the age field, which fires the watcher again.
     */
    public void calculateFromAge(View v) {
    	endDate = new MagicDate();
    	startDate = new MagicDate();
    	endDate.setString(endDateText.getText().toString());
    	startDate.setString(startDateText.getText().toString());
    	age = endDate.calculateAge(startDate);
    	ageText.setText(age.string());
    }

    /**
     * Computes the start date as the end date minus the age and writes it into the start field.
     */
    public void calculateFromStartDate(View v) {
    	endDate = new MagicDate();
    	age = new MagicAge();
    	endDate.setString(endDateText.getText().toString());
    	age.setString(ageText.getText().toString());
    	startDate = endDate.subtractAge(age);
    	startDateText.setText(startDate.string());
    }

    /**
     * Computes the end date as the start date plus the age and writes it into the end field.
     */
    public void calculateFromEndDate(View v) {
    	startDate = new MagicDate();
    	age = new MagicAge();
    	startDate.setString(startDateText.getText().toString());
    	age.setString(ageText.getText().toString());
    	endDate = startDate.addAge(age);
    	endDateText.setText(endDate.string());
    }
}
