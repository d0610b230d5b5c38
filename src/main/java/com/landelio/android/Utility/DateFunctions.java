package com.landelio.android.Utility;

import com.landelio.android.common.Person;

//  This class contains various functions for evaluating dates.
//
//	Dates are represented as fixed dates (i.e. the number of days since
//	January 1, 0001, with January 1, 0001 as day 1.)
public class DateFunctions {
/**
 * Fixed day 1 is January 1, 0001 in the Gregorian calendar.
 */
public final static int GregorianEpoch = 1;
/**
 * A Julian date of January 1, 0001 maps to fixed day -1.
 */
public final static int JulianEpoch = -1;

		public static int fixedFromGregorian(int year, int month, int day) {
	    // Example for March 1, 2000: 0 + 729635 + 499 - 19 + 4 + 61 + 1 - 1 = 730180.
	    int dayNumber = GregorianEpoch - 1 +
		                365 * (year - 1) +
				cQuotient(year - 1, 4) -
				cQuotient(year - 1, 100) +
				cQuotient(year - 1, 400) +
				cQuotient(month * 367 - 362, 12) +
				day +
				// Months after February are corrected for February being shorter than 30 days.
				((month > 2) ? (gregorianLeapYear(year) ? -1 : -2) : 0);
	    return dayNumber;
		}

		public static boolean gregorianLeapYear(int year) {
			// A year divisible by 100 but not by 400 is not a leap year, so 1900 is not and 2000
			// is.
			return (cMod(year,4) == 0) &&
		                    (cMod(year,400) != 100) &&
		                    (cMod(year,400) != 200) &&
		                    (cMod(year,400) != 300);
		}
		
		public static int fixedFromJulian(int year, int month, int day) {
		   // Note that there is no year zero in the julian (or gregorian) calendars.
		   // To calculate valid dates, we actually need to calculate year + 1 if the year is negative.

			int noZeroYear;
			// Year -1 becomes 0, so the negative years line up with year 1 without a gap.
			noZeroYear = (year < 0) ? year + 1 : year;
			
			// For year 1, month 1, day 1 this gives -1 - 1 + 0 + 0 + 0 + 1 = -1.
			int dayNumber =  JulianEpoch - 1 +
		   		365 * (noZeroYear - 1) +
				cQuotient(noZeroYear - 1, 4) +
				cQuotient(367 * month - 362, 12) +
				day +
				// Months after February are corrected for February being shorter than 30 days.
				((month > 2) ? (julianLeapYear(year) ? -1 : -2) : 0);
		   return dayNumber;
 
		}
	
		
		public static boolean julianLeapYear(int year) {
		   return (year > 0 && cMod(year, 4) == 0);
		}
		
		// Floored integer division
		private static int cQuotient(int x, int y) {
		   // Floors rather than truncating, so cQuotient(-1, 4) is -1, not 0 as Java's / would
		   // give.
		   return (int) Math.floor((double) x / y);
		}
		
		// Remainder of floored division
		private static int cMod(int x, int y) {
		   // The result takes the sign of y, so cMod(-1, 7) is 6.
		   return (int)(x - y * Math.floor((double) x / y));
		}
		
		
		// 0 = Sunday, 1 = Monday,...,6 = Saturday
		public static int dayOfWeekFromFixed(int dayNumber) {
			// Fixed day 1 gives 1, a Monday.
			return cMod(dayNumber, 7);
		}

		public static String formattedDateForPerson(Person person) {
		    // years stored as "0" are shown blank
		    String birth = person.birthyear;
		    // A null birthyear or deathyear throws NullPointerException here.
		    if (birth.equals("0")) {
			birth = " ";
		    }
		    String death = person.deathyear;
		    if (death.equals("0")) {
			death = " ";
		    }
		    String dateString = birth + " - " + death;
		    return dateString;
		}
} // end of DateFunctions class
