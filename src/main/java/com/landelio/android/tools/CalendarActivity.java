/*
 * Shows one month as a 6 by 7 grid of day numbers that starts on Sunday, with the tail of the
 * previous month and the head of the next month shaded. The state is currentMonthIndex
 * (zero-based) and currentYear, and every change to either is followed by displayDays. displayDays
 * writes the month label, has recalculateDays fill dayValues and darkDays, then pushes each of the
 * 42 cells to its view through setOneDayDisplay. The year comes from the yearText field on the
 * keyboard's Done action. The month comes from MonthPicker, which setMonth starts and
 * onActivityResult reads back as a month name.
 */
package com.landelio.android.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landelio.android.R;
import com.landelio.android.SavedStates;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class CalendarActivity extends ToolsActivity {
	/**
	 * Month names sit at indices 1 to 12, with a placeholder label at 0, so a zero-based Calendar
	 * month m is shown as months[m + 1] and is mapped back by getMonthIndexForString.
	 */
	public static final String[] months = {
		"Month", "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"
	};
    /**
     * Resource names of the 42 grid cells in row-major order, where the first digit is the row (0
     * to 5) and the second is the column (0 to 6); setOneDayDisplay maps cell indices to views in
     * this same order.
     */
    public static final String[] dayTextViewIDs = {
        "day00", "day01", "day02", "day03", "day04", "day05", "day06",
        "day10", "day11", "day12", "day13", "day14", "day15", "day16",
        "day20", "day21", "day22", "day23", "day24", "day25", "day26",
        "day30", "day31", "day32", "day33", "day34", "day35", "day36",
        "day40", "day41", "day42", "day43", "day44", "day45", "day46",
        "day50", "day51", "day52", "day53", "day54", "day55", "day56",
    };
    /**
     * Weekday constants in grid column order, Sunday first, so indexOf of a Calendar.DAY_OF_WEEK
     * value gives its column, 0 to 6.
     */
    private static List<Integer> daysPositions = new LinkedList<Integer>();
static {
    daysPositions.add(Calendar.SUNDAY);
    daysPositions.add(Calendar.MONDAY);
    daysPositions.add(Calendar.TUESDAY);
    daysPositions.add(Calendar.WEDNESDAY);
    daysPositions.add(Calendar.THURSDAY);
    daysPositions.add(Calendar.FRIDAY);
    daysPositions.add(Calendar.SATURDAY);
}

    ImageButton calendarButton;
    TextView monthText;
    EditText yearText;

    /**
     * Request code for the MonthPicker launch; onActivityResult acts only on replies that carry
     * it.
     */
    public final static int ACTIVITY_SELECT_MONTH = 1;
    /**
     * Result code MonthPicker sets when a month is tapped; any other result code is ignored.
     */
    public final static int ACTIVITY_RESULT_SELECTED = 2;


    /**
     * Zero-based like Calendar.MONTH, so 0 is January; onCreate replaces both this and currentYear
     * with today's values before the first draw.
     */
    int currentMonthIndex = 0;
    int currentYear = 1980;
    /**
     * One entry per grid cell, 6 rows of 7: dayValues holds the day number and darkDays marks the
     * cells that belong to the previous or next month.
     */
    private int[] dayValues = new int[42];
    private boolean[] darkDays = new boolean[42];

    @Override
    public void onCreate(Bundle savedInstanceState) {
		ContentResolver cr = getContentResolver();
		String[] columns = {BaseColumns._ID, MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE};
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
		if (cursor != null)
			cursor.close();
		
        // Only the landscape branch looks up a tab button for this screen, and it hides it; with
        // the phone layout calendarButton stays null.
        if (SavedStates.canShowLandscape) {
            super.onCreate(savedInstanceState, R.layout.calendar);
            calendarButton = (ImageButton)this.findViewById(R.id.calendarTab);
            calendarButton.setVisibility(View.INVISIBLE); 
        } else {
            super.onCreate(savedInstanceState, R.layout.calendar_phone);    	
        }
        yearText = (EditText) this.findViewById(R.id.yearText);
        yearText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
        	// Reacts only to the Done action; for any other action it returns false, so the system
        	// applies its default handling.
        	@Override
        	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        		boolean handled = false;
        		
        		if (actionId == EditorInfo.IME_ACTION_DONE) {
        			// If the text is not a number, the field and the grid show 1970. The keyboard
        			// stays open in that case.
        			try {
        				String text = yearText.getText().toString();
        				// Any text parseInt accepts, such as a negative number, becomes the year
        				// as it is; anything else, including an empty field, throws and goes to
        				// the catch.
        				currentYear = Integer.parseInt(text);
        				
        				InputMethodManager imm =
        					(InputMethodManager)getSystemService(
        						Context.INPUT_METHOD_SERVICE);
        				imm.hideSoftInputFromWindow(yearText.getWindowToken(),
        					0);
        			} catch (Exception e) {
        				yearText.setText("1970");
        				currentYear = 1970;
        			}
        			
        			displayDays();
        			handled = true;
        		}
        		
        		return handled;
        	}
        });
        // Clears the field on every touch event it receives, not just the first, and returns false
        // so the EditText still handles the touch itself.
        yearText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				yearText.setText("");
				return false;
			}
        	
        });
        // Starts on the current month and year in the device's default time zone and locale.
        Calendar c = Calendar.getInstance();
        currentMonthIndex = c.get(Calendar.MONTH);
        currentYear = c.get(Calendar.YEAR);

        // monthText must be assigned before displayDays runs, because displayDays writes the month
        // name into it.
        monthText = (TextView) this.findViewById(R.id.monthText);
        displayDays();
    }

    /**
     * Opens MonthPicker for a result; the chosen name arrives in onActivityResult, which then
     * redraws the grid.
     */
    public void setMonth(View v) {
        Intent i = new Intent(this, MonthPicker.class);
        startActivityForResult(i, ACTIVITY_SELECT_MONTH); 
    }

    /**
     * Returns the zero-based index of a name in months; for example "March" matches at i = 3 and
     * returns 2. A name that matches nothing, including the placeholder, returns 0, which is
     * January, and a null month throws NullPointerException.
     */
    public int getMonthIndexForString(String month) {
    	// months[] starts at 1 = January; the loop accounts for that.
    	int returnValue = 0;

        for (int i = 1; i < 13; i++) {
            if (month.equals(months[i])) {
                returnValue = i - 1;
                break;
            }
        }

        return returnValue;
    }

    /**
     * Returns a Calendar set to midnight on the 1st of the given zero-based month and year. If any
     * set throws, the catch falls back to currentYear and currentMonthIndex and does not set the
     * day.
     */
    public Calendar calendarForFirstDayOfMonth(int month, int year) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.clear(Calendar.MINUTE);
            calendar.clear(Calendar.SECOND);
            calendar.clear(Calendar.MILLISECOND);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
        } catch(Exception e) {
            calendar.set(Calendar.YEAR, currentYear);
            calendar.set(Calendar.MONTH, currentMonthIndex);
        }

        return calendar;
    }

    /**
     * Fills dayValues and darkDays from currentMonthIndex and currentYear. Example: a 30-day month
     * whose 1st is a Wednesday and follows a 31-day month gives firstDayPosition 3. Cells 0 to 2
     * get 29, 30 and 31 (dark), cells 3 to 32 get 1 to 30, and cells 33 to 41 get 1 to 9 (dark).
     */
    private void recalculateDays() {
        Calendar calendar = calendarForFirstDayOfMonth(currentMonthIndex, currentYear);
        int firstDateOfMonthDay = calendar.get(Calendar.DAY_OF_WEEK);
        int lastDateOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        calendar.set(Calendar.DAY_OF_MONTH, lastDateOfMonth);
        // roll moves MONTH back by one and leaves YEAR unchanged, so January lands on December of
        // the same year, which still has 31 days like the December before it.
        calendar.roll(Calendar.MONTH, false);
        int lastDateOfPrevMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Column of the 1st, 0 for Sunday to 6 for Saturday; it is also the number of leading
        // cells taken from the previous month.
        int firstDayPosition = daysPositions.indexOf(Integer.valueOf(firstDateOfMonthDay));
        // put previous months days in first
        int prevMonthDay = lastDateOfPrevMonth;

        // Fills cells from firstDayPosition - 1 down to 0 with the previous month's last days,
        // counting backward; when the 1st is a Sunday the loop does not run.
        for (int i = firstDayPosition - 1; i >= 0; i--) {
            dayValues[i] = prevMonthDay--;
            darkDays[i] = true;
        }

        // put our days in
        for (int i = 1; i < lastDateOfMonth + 1; i++) {
            // Day i goes to cell firstDayPosition + i - 1, so the 1st lands in column
            // firstDayPosition of row 0.
            dayValues[firstDayPosition - 1 + i] = i;
            darkDays[firstDayPosition - 1 + i] = false;
        }
        // put next months days in last
        int nextMonthDay = 1;
        // The remaining cells get 1, 2 and onward of the next month. The widest case, a 31-day
        // month starting on Saturday, uses cells 6 to 36, so the month always fits in 42 cells.
        for (int i = lastDateOfMonth + firstDayPosition; i < dayValues.length; i++) {
            dayValues[i] = nextMonthDay++;
            darkDays[i] = true;
        }
    }

    /**
     * Redraws the label and all 42 cells from the current month and year; call it after changing
     * either of them.
     */
    private void displayDays() {
        // The + 1 skips the placeholder at months[0], since currentMonthIndex is zero-based.
        monthText.setText("" + months[currentMonthIndex + 1]);
        recalculateDays();
        for (int i = 0; i < 42; i++) {
            setOneDayDisplay(i, dayValues[i], darkDays[i]);
        }
    }

    /**
     * Writes one cell. The index (0 to 41) picks view day<row><column>, with row = index / 7 and
     * column = index % 7; for example 15 gives day21. An index outside that range falls to the
     * default and writes to day00.
     */
    private void setOneDayDisplay(int dayViewIndex, int dayOfMonth, boolean darkIt) {
        TextView dayTextView;
        switch (dayViewIndex) {
            case 1: dayTextView = (TextView) findViewById(R.id.day01); break;
            case 2: dayTextView = (TextView) findViewById(R.id.day02); break;
            case 3: dayTextView = (TextView) findViewById(R.id.day03); break;
            case 4: dayTextView = (TextView) findViewById(R.id.day04); break;
            case 5: dayTextView = (TextView) findViewById(R.id.day05); break;
            case 6: dayTextView = (TextView) findViewById(R.id.day06); break;
            case 7: dayTextView = (TextView) findViewById(R.id.day10); break;
            case 8: dayTextView = (TextView) findViewById(R.id.day11); break;
            case 9: dayTextView = (TextView) findViewById(R.id.day12); break;
            case 10: dayTextView = (TextView) findViewById(R.id.day13); break;
            case 11: dayTextView = (TextView) findViewById(R.id.day14); break;
            case 12: dayTextView = (TextView) findViewById(R.id.day15); break;
            case 13: dayTextView = (TextView) findViewById(R.id.day16); break;
            case 14: dayTextView = (TextView) findViewById(R.id.day20); break;
            case 15: dayTextView = (TextView) findViewById(R.id.day21); break;
            case 16: dayTextView = (TextView) findViewById(R.id.day22); break;
            case 17: dayTextView = (TextView) findViewById(R.id.day23); break;
            case 18: dayTextView = (TextView) findViewById(R.id.day24); break;
            case 19: dayTextView = (TextView) findViewById(R.id.day25); break;
            case 20: dayTextView = (TextView) findViewById(R.id.day26); break;
            case 21: dayTextView = (TextView) findViewById(R.id.day30); break;
            case 22: dayTextView = (TextView) findViewById(R.id.day31); break;
            case 23: dayTextView = (TextView) findViewById(R.id.day32); break;
            case 24: dayTextView = (TextView) findViewById(R.id.day33); break;
            case 25: dayTextView = (TextView) findViewById(R.id.day34); break;
            case 26: dayTextView = (TextView) findViewById(R.id.day35); break;
            case 27: dayTextView = (TextView) findViewById(R.id.day36); break;
            case 28: dayTextView = (TextView) findViewById(R.id.day40); break;
            case 29: dayTextView = (TextView) findViewById(R.id.day41); break;
            case 30: dayTextView = (TextView) findViewById(R.id.day42); break;
            case 31: dayTextView = (TextView) findViewById(R.id.day43); break;
            case 32: dayTextView = (TextView) findViewById(R.id.day44); break;
            case 33: dayTextView = (TextView) findViewById(R.id.day45); break;
            case 34: dayTextView = (TextView) findViewById(R.id.day46); break;
            case 35: dayTextView = (TextView) findViewById(R.id.day50); break;
            case 36: dayTextView = (TextView) findViewById(R.id.day51); break;
            case 37: dayTextView = (TextView) findViewById(R.id.day52); break;
            case 38: dayTextView = (TextView) findViewById(R.id.day53); break;
            case 39: dayTextView = (TextView) findViewById(R.id.day54); break;
            case 40: dayTextView = (TextView) findViewById(R.id.day55); break;
            case 41: dayTextView = (TextView) findViewById(R.id.day56); break;
            case 0: 
            default: dayTextView = (TextView) findViewById(R.id.day00); break;
        }
        dayTextView.setText("" + dayOfMonth);
        // The shading goes on the cell's parent, which must be a LinearLayout or this cast throws;
        // dark cells get black_dim and the others get clear.
        LinearLayout parent = (LinearLayout) dayTextView.getParent();

        int colorResource = R.color.clear;
        if (darkIt) {
            colorResource = R.color.black_dim;
        }
        parent.setBackgroundResource(colorResource);
    }

    @Override
    protected void onActivityResult (int requestCode,
            int responseCode,
            Intent data) {

        // data is null when the picker returns without setting a result Intent, for example when
        // it is closed with Back.
        if (data != null) {
            Bundle extras = data.getExtras();
        
            // Only a month picked in MonthPicker changes the state, and the year is kept as it is.
            if ((requestCode == ACTIVITY_SELECT_MONTH) && (responseCode == ACTIVITY_RESULT_SELECTED)) {
                String month = extras.getString(MonthPicker.MONTH_KEY);
                currentMonthIndex = getMonthIndexForString(month);
                displayDays();
            } 
        }
    }
}
