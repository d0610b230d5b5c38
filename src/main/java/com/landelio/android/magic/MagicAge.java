/*
 * MagicAge holds an age as a total month count and a day count, with a second pair for two-value
 * ranges, plus style, direction and quality modifiers, and converts between text and these fields.
 * setString trims the text and has MagicDate.parseDateParts split it into two parts, then parseAge
 * turns each part into months and days. validate then zeroes fields that do not fit the style or
 * direction. format runs formatAge on each month/day pair and joins the results through
 * MagicDate.formatDateParts after mapping age option bits to date option bits. The constructor's
 * pipe-delimited token strings drive parsing, and its singular/plural word lists drive formatting.
 */
package com.landelio.android.magic;

import android.util.Log;

import com.landelio.android.Utility.FloatBoxer;
import com.landelio.android.Utility.IntBoxer;
import com.landelio.android.common.MagicDate;

import java.util.ArrayList;
import java.util.Arrays;

//<editor-fold desc="CLASS MagicAge">

public class MagicAge {

    //<editor-fold desc="Class Constants">
    public static final int ftText = 0;
    public static final int ftName = 1;
    public static final int ftPlace = 2;
    public static final int ftDate = 3;
    //</editor-fold>

    //<editor-fold desc="Data">
    public MagicDate magicDate;
    public int style;
    public int direction;
    public int quality, quality2;
    /**
     * months includes years times twelve and days includes weeks times seven, as summed by
     * parseAge; the 2 suffix holds the second age of a range.
     */
    public int months, months2, days, days2;
    private int fieldType;
    private String name;
    private String value;
    /**
     * Tokens are wrapped in pipes so a word tested as "|word|" matches only a whole entry, never a
     * fragment of another token.
     */
    public String ageTokens;
    public String ageYearTokens;
    public String ageMonthTokens;
    public String ageWeekTokens;
    public String ageDayTokens;
    public String ageString;
    /**
     * Each inner list is {full word, abbreviation}; outer index 0 is the singular form and index 1
     * the plural.
     */
    public ArrayList<ArrayList<String>> ageYearStrings;
    public ArrayList<ArrayList<String>> ageMonthStrings;
    public ArrayList<ArrayList<String>> ageDayStrings;
    private int fDefaultAgeFormat;
    //</editor-fold>

    //<editor-fold desc="Initialization">
    public MagicAge() {
        magicDate = new MagicDate();
        ageTokens = "|AGE|AGED|AGES|OLD|";
        ageYearTokens = "|Y|YR|YRS|YEAR|YEARS|";
        ageMonthTokens = "|M|MO|MOS|MNTH|MNTHS|MONTH|MONTHS|";
        ageWeekTokens = "|W|WK|WKS|WEEK|WEEKS|";
        ageDayTokens = "|D|DS|DAY|DAYS|";
        ageString="age";
        ageYearStrings=new ArrayList<>();
        ArrayList<String> list=new ArrayList<>(Arrays.asList("year","y"));
        ageYearStrings.add(list);
        list=new ArrayList<>(Arrays.asList("years","y"));
        ageYearStrings.add(list);
        ageMonthStrings=new ArrayList<>();
        list=new ArrayList<>(Arrays.asList("month","m"));
        ageMonthStrings.add(list);
        list=new ArrayList<>(Arrays.asList("months","m"));
        ageMonthStrings.add(list);
        ageDayStrings=new ArrayList<>();
        list=new ArrayList<>(Arrays.asList("day","d"));
        ageDayStrings.add(list);
        list=new ArrayList<>(Arrays.asList("days","d"));
        ageDayStrings.add(list);
        fDefaultAgeFormat=1;
    }
    //</editor-fold>

    //<editor-fold desc="Parsing">
    public void setString(String value) {
        // Parses a string and sets age information.
        String part1, part2;
        IntBoxer fMonths = new IntBoxer(0), fDays = new IntBoxer(0);
        boolean error = false;

        value = value.trim();
        // Style starts as formatted and drops to invalid on any error, which makes validate zero
        // the parsed values.
        style = MagicDate.asFormatted;
        if (!magicDate.parseDateParts(value)) error = true;
        part1 = magicDate.m_part1;
        part2 = magicDate.m_part2;

        if (!error) {
            if (!parseAge(part1, fMonths, fDays)) error = true;
        } else
            Log.v("Magic Age: ", "error in parsing age string");
        if (!error) {
            if (part2.length() > 0) {
                // The second part is parsed with null boxers, so parseAge allocates its own and
                // only the success flag is used here.
                if (!parseAge(part2, null, null)) error = true;
            }
        }
        if (error) style = MagicDate.asInvalid;
        // Values are copied even after an error; validate, called next, clears them when the style
        // is not formatted.
        months = fMonths.value;
        days = fDays.value;
        validate();
    }

    public String string() {
        String result = format(fDefaultAgeFormat);
        return result;
    }

    public void validate() {
        if (style != MagicDate.asFormatted) {
            direction = 0;
            quality = 0;
            months = 0;
            days = 0;
            months2 = 0;
        }
        // Only the or, between, from-period and dash directions carry a second age, so the second
        // quality and age are cleared for every other direction.
        if (direction != MagicDate.ddOr && direction != MagicDate.ddBetween && direction != MagicDate.ddFromPeriod && direction != MagicDate.ddDash) {
            quality2 = 0;
            months2 = 0;
            days2 = 0;
        }
    }

    public void clear() {
        clear(true, true);
    }

    public void clear(boolean modifiers, boolean ages) { // Clears a date record, all parts if both modifiers and ages true
        // Otherwise it just does what it says
        if (modifiers && ages) style = MagicDate.asEmpty;
        if (modifiers) {
            direction = 1;
            quality = 0;
            quality2 = 0;
        }
        if (ages) {
            months = 0;
            days = 0;
            months2 = 0;
            days2 = 0;
        }
    }

    public boolean parseAge(String strAge, IntBoxer fMonths, IntBoxer fDays) {
        // Parses a string to find age.
        int k;
        int token;
        boolean found;
        FloatBoxer number = new FloatBoxer(0.0F);
        IntBoxer code = new IntBoxer(0);
        String Buff, Word;
        ArrayList<String> slist = new ArrayList<>();
        // Index 0 is a placeholder so number positions, which start at 1, index slist directly and
        // a unit position of 0 means no unit was seen.
        slist.add("");
        boolean result = true;
        if (fMonths == null)
            fMonths = new IntBoxer(0);
        fMonths.value = 0;
        if (fDays == null)
            fDays = new IntBoxer(0);
        fDays.value = 0;
        int dtoken, wtoken, mtoken, ytoken;
        dtoken = 0;
        wtoken = 0;
        mtoken = 0;
        ytoken = 0;

        Buff = "";
        token = 0;
        // Non-space characters accumulate into Buff, and a space or the final character flushes it
        // as one word.
        for (k = 0; k < strAge.length(); k++)  // First we rip the string into words
        {
            Character c = strAge.charAt(k);
            found = c == ' ';
            if (!found)
                Buff = Buff + c;
            if (k == strAge.length() - 1)
                found = true;

            if (found && Buff.length() > 0)  // Whenever we find one
            {
                Word = "|" + Buff + "|";
                // Age words are skipped; a unit word records the position of the most recent
                // number, so a unit binds to the number before it and a unit before any number is
                // ignored.
                if (magicDate.pos(Word, ageTokens) >= 0) {
                } else if (magicDate.pos(Word, ageDayTokens) >= 0)
                    dtoken = token; // Look for day, week, month and year tokens
                else if (magicDate.pos(Word, ageWeekTokens) >= 0)
                    wtoken = token;
                else if (magicDate.pos(Word, ageMonthTokens) >= 0)
                    mtoken = token;
                else if (magicDate.pos(Word, ageYearTokens) >= 0)
                    ytoken = token;
                else {
                    // If none of these, then it must be a digit, or else we have junk in the string
                    magicDate.val(Buff, number, code);
                    // A non-negative code from val means the word was not a number, which rejects
                    // the whole string.
                    if (code.value >= 0) {            // Error interpreting number
                        return false;
                    }
                    token++;
                    // More than four numbers fail the parse.
                    if (token > 4) {
                        return false;
                    }
                    // The number is truncated to an int and stored at its position, growing the
                    // list on first use and overwriting on later calls.
                    if (token >= slist.size())
                        slist.add((int) number.value + "");
                    else
                        slist.set(token, (int) number.value + "");
                }
                Buff = "";
            }
        }
        if (token == 0)
            result = false;
        else {  // No unit accompanied the number? then assume it is years
            // A lone number with no unit counts as years, so "5" gives 60 months.
            if (dtoken == 0 && wtoken == 0 && mtoken == 0 && ytoken == 0 && token == 1)
                ytoken = 1;
            // Several numbers with no unit at all cannot be assigned and fail.
            if (dtoken == 0 && wtoken == 0 && mtoken == 0 && ytoken == 0)
                result = false;
            else {
                // Example "2 y 6 m": "2" is number 1, "Y" sets ytoken to 1, "6" is number 2, "M"
                // sets mtoken to 2, so months becomes 6 + 12 * 2 = 30.
                if (dtoken > 0)
                    fDays.value = Integer.valueOf(slist.get(dtoken));
                if (mtoken > 0)
                    fMonths.value = Integer.valueOf(slist.get(mtoken));
                // Weeks are added into days, so "3 w" gives 21 days.
                if (wtoken > 0)   // Adjust
                    fDays.value += 7 * Integer.valueOf(slist.get(wtoken));
                if (ytoken > 0) // Adjust
                    fMonths.value += 12 * Integer.valueOf(slist.get(ytoken));
            }
        }
        return result;
    }
    //</editor-fold>

    //<editor-fold desc="Formatting">
    public String format(int options) {
        int dateDirection;
        int dateQual1, dateQual2;
        int sdOptions;
        String Part1, Part2;
        // Formats age as written
        String result="";
        // Only a formatted age produces text; empty, invalid and other styles return an empty
        // string.
        if (style==MagicDate.asFormatted) {
            IntBoxer fMonths=new IntBoxer(months);
            IntBoxer fDays=new IntBoxer(days);
            Part1 = formatAge(direction, fMonths, fDays, options);
            fMonths=new IntBoxer(months2);
            fDays=new IntBoxer(days2);
            // The second pair is always formatted, so a zero second age still yields "0 years" or
            // "0 y".
            Part2 = formatAge(direction, fMonths, fDays, options);
            // With afAbbreviate an all-zero second age formats as "0 y" and is dropped. The full form
            // "0 years" is kept.
            if (Part2.equals("0 y")) Part2 = ""; // Special case
            // afNoModifiers drops the direction and both qualifiers from the output.
            if (optionsContains(MagicDate.afNoModifiers,options)) {
                // With no modifiers the direction and both qualifiers are dropped while the age
                // text itself is kept.
                dateDirection = MagicDate.ddNone;
                dateQual1 = 0;
                dateQual2 = 0;
            } else {
                dateDirection = this.direction;
                dateQual1 = this.quality;
                dateQual2 = this.quality2;
            }
            sdOptions=0;
            // Maps age options to formatDateParts bits.
            if (optionsContains(MagicDate.afAbbreviate,options)) sdOptions|=MagicDate.dfAbbreviate;
            if (optionsContains(MagicDate.afCapitalize,options)) sdOptions|=MagicDate.dfCapitalize;
            if (optionsContains(MagicDate.afUpperCase,options)) sdOptions|=MagicDate.dfUpperCase;
            if (optionsContains(MagicDate.afCommasAF,options)) sdOptions|=MagicDate.dfCommas;
            // The label is prefixed to the first age only, as in "age 2 years".
            if (optionsContains(MagicDate.afAgeLabel,options) && Part1.length()>0)
                Part1=ageString+" "+Part1;
            // formatDateParts joins direction, qualifiers and the two parts; the 0 argument and
            // sdOptions come from the mappings above.
            result=magicDate.formatDateParts(dateDirection,dateQual1,Part1,dateQual2,Part2,0,sdOptions);
        }
        return result;
    }

    String formatAge(int direction, IntBoxer fMonths, IntBoxer fDays, int options) {
        // Formats an age instead of an exact date.
        int years, months, days;
        // For ages -- Shows age in X years Y months Z days
        years = fMonths.value / 12;
        // Example: 30 months gives years 2 and months 6, formatted as "2 years 6 months", or "2
        // y,6 m" with abbreviate and commas.
        months = fMonths.value - 12 * years;
        days = fDays.value;
        String result = years + "";
        int index;
        // afYearOnly returns the bare year count with no unit word.
        if (optionsContains(MagicDate.afYearOnly,options)) return result; // Only the number of years
        // Only exactly one year uses the singular, so zero years reads "0 years".
        if (years == 1)
            index=0;
        else
            index=1;
        // The outer index picks singular (value 1) or plural, and afAbbreviate picks the abbreviation
        // over the full word.
        result+=" "+ageYearStrings.get(index).get(iOptionsContains(MagicDate.afAbbreviate,options));
        // Zero months and zero days are omitted, while the year count is always present.
        if (months > 0) {
            if (result.length() > 0) {
                // afCommasAF joins parts with a comma and no space, as in "2 years,6 months".
                if (optionsContains(MagicDate.afCommasAF,options))
                    result += ",";
                else
                    result += " ";
            }
            if (months==1)
                index=0;
            else
                index=1;
            result+=months + " " + ageMonthStrings.get(index).get(iOptionsContains(MagicDate.afAbbreviate,options));
        }
        // Days come straight from the day count with no carry into months, so 40 days stays "40
        // days".
        if (days > 0) {
            if (result.length() > 0) {
                if (optionsContains(MagicDate.afCommasAF,options))
                    result += ",";
                else
                    result += " ";
            }
            if (days==1)
                index=0;
            else
                index=1;
            result+=days + " " + ageDayStrings.get(index).get(iOptionsContains(MagicDate.afAbbreviate,options));
        }
        return result;
    }

    /**
     * True when any bit of option is set in options.
     */
    public boolean optionsContains(int option, int options) {
        return (option & options)!=0;
    }

    /**
     * Returns 1 or 0 so the flag can index an inner word list directly, choosing the abbreviation
     * when set.
     */
    public int iOptionsContains(int option, int options) {
        return (option & options)!=0?1:0;
    }

    //</editor-fold>
}
//</editor-fold>
