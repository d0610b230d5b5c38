package com.landelio.android.common;

import android.util.Log;

import com.landelio.android.Utility.BooleanBoxer;
import com.landelio.android.Utility.DateFunctions;
import com.landelio.android.Utility.FloatBoxer;
import com.landelio.android.Utility.IntBoxer;
import com.landelio.android.Utility.Utility;
import com.landelio.android.magic.MagicAge;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Stores and manages LandeLio dates.<br/>
 * <br/>
 * Supports parsing and formatting of dates. Also can calculate age stored in
 * {@link MagicAge} format, and manipulate date with a known age
 * ({@link MagicAge}).
 */
public class MagicDate {
  /**
   * The year.
   */
  public IntBoxer year = new IntBoxer();
  /**
   * The second year, if any.
   */
  public IntBoxer year2 = new IntBoxer();
  /**
   * month, day and their second-date twins hold 0 when a part is unknown. Years use 0 for unknown
   * and negative values for BC.
   */
  public IntBoxer month = new IntBoxer();
  public IntBoxer month2 = new IntBoxer();
  public IntBoxer day = new IntBoxer();
  public IntBoxer day2 = new IntBoxer();
  /**
   * doubleYear marks a year written as 1690/91; only the first year is stored.
   */
  public boolean doubleYear;
  public boolean doubleYear2;
  /**
   * quality and quality2 hold dq* values, direction holds a dd* value and style a ds* value.
   * quality2 and the second date are kept only for or, between, from-to and dash.
   */
  public int quality;
  public int quality2;
  public int direction;
  public int style;
  /**
   * Raw text of a date that could not be parsed.
   */
  private String freeForm;
  /**
   * Either the encoded date passed to decodeDate, or a space followed by the free text after a
   * failed setString. string() drops its first character.
   */
  public String dataString;
  public int bcFlag1;
  public int bcFlag2;
  /**
   * Date texts split off by parseDateParts, upper-cased and without modifier words.
   */
  public String m_part1;
  public String m_part2;
  /**
   * Not a date or no valid date data.
   */
  public final static int dsEmpty = 0;
  /**
   * Contains date data prefixed by D, a single date or a range.
   */
  public final static int dsFormatted = 1;
  /**
   * Contains date data prefixed by R, indicating quarters of the year.
   */
  public final static int dsQuarter = 2;
  /**
   * Contains date data prefixed by Q, indicating Quaker style dates.
   */
  public final static int dsQuaker = 3;
  /**
   * Contains date data prefixed by T, indicating free-form text.
   */
  public final static int dsFreeForm = 4;
  /**
   * No direction.
   */
  public final static int ddNone = 0;
  /**
   * After a date.
   */
  public final static int ddAfter = 1;
  /**
   * Before a date.
   */
  public final static int ddBefore = 2;
  /**
   * By a date.
   */
  public final static int ddBy = 3;
  /**
   * Either of two dates.
   */
  public final static int ddOr = 4;
  /**
   * Between two dates.
   */
  public final static int ddBetween = 5;
  /**
   * From a date to another date.
   */
  public final static int ddFromPeriod = 6;
  /**
   * From a single date (no end date).
   */
  public final static int ddFromSingle = 7;
  /**
   * To a single date.
   */
  public final static int ddToSingle = 8;
  /**
   * Since a date.
   */
  public final static int ddSince = 9;
  /**
   * Until a date.
   */
  public final static int ddUntil = 10;
  /**
   * Dash ("-") between two dates.
   */
  public final static int ddDash = 11;
  /**
   * Date is exact.
   */
  public final static int dqExact = 0;
  /**
   * Date quality indicates an "about" date.
   */
  public final static int dqAbout = 1;
  /**
   * Date quality indicates a "circa" date.
   */
  public final static int dqCirca = 2;
  /**
   * Date quality indicates an estimated date.
   */
  public final static int dqEstimated = 3;
  /**
   * Date quality indicates a calculated date.
   */
  public final static int dqCalculated = 4;
  /**
   * Date quality indicates a "say" date.
   */
  public final static int dqSay = 5;
  /**
   * Date quality indicates a "maybe" date.
   */
  public final static int dqMaybe = 6;
  /**
   * Date quality indicates a "perhaps" date.
   */
  public final static int dqPerhaps = 7;
  /**
   * Date quality indicates an apparent date.
   */
  public final static int dqApparently = 8;
  /**
   * Date quality indicates a likely date.
   */
  public final static int dqLikely = 9;
  /**
   * Date quality indicates a possible date.
   */
  public final static int dqPossibly = 10;
  /**
   * Date quality indicates a probable date.
   */
  public final static int dqProbably = 11;
  /**
   * Date quality indicates a certain date.
   */
  public final static int dqCertainly = 12;
  /**
   * af* flags format ages and df* flags format dates. The two sets reuse bit values (dfCommas and
   * afAgeLabel are both 16), so a mask is read as one set only. The date formatters here test
   * afAbbreviate, which has the same value as dfAbbreviate.
   */
  public final static int afAbbreviate = 1;
  public final static int afUpperCase = 2;
  public final static int afCapitalize = 4;
  public final static int afCommasAF = 8;
  public final static int afAgeLabel = 16;
  public final static int afNoModifiers = 32;
  public final static int afYearOnly = 64;
  public final static int dfAbbreviate = 1;
  public final static int dfUpperCase = 2;
  public final static int dfUpperMonth = 4;
  public final static int dfCapitalize = 8;
  public final static int dfCommas = 16;
  public final static int dfMonthFirst = 32;
  public final static int dfDayOfWeek = 64;
  public final static int dfPhrase = 128;
  /**
   * as* values are MagicAge styles; addAge and subtractAge check them and calculateAge sets them.
   */
  public final static int asEmpty = 1;
  public final static int asFormatted = 2;
  public final static int asInvalid = 4;
  /**
   * fl* values record an AD or BC word in a parsed date part; only flBC changes the sign of the
   * year.
   */
  public final static int flBC = 1;
  public final static int flAD = 2;
  public final static int flNone = 4;
  public final static int adDefault = 1;
  public final static int adMonthFirst = 2;
  public final static int adDayFirst = 4;
  public final static int dcOverlaps = 1;
  public final static int dcContains = 2;
  public final static int dcEquals = 4;
  public final static int dcLessThan = 8;
  public final static int dcGreaterThan = 16;
  public final static int dcCantCompare = 32;
  /**
   * These tables are filled by magicDateSetup.
   */
  public static ArrayList<ArrayList<String>> dayOfWeekStrings;
  public static ArrayList<ArrayList<String>> monthStrings;
  public static ArrayList<ArrayList<String>> qualityStrings;
  public static ArrayList<ArrayList<String>> quarterStrings;
  public static ArrayList<ArrayList<String>> directionPrefixStrings;
  public static ArrayList<ArrayList<String>> directionBridgeStrings; // between parts 1 and 2
  private static String ignoreTokens;
  private static String afterTokens;
  private static String beforeTokens;
  private static String betweenTokens;
  private static String byTokens;
  private static String fromTokens;
  private static String orTokens;
  private static String andTokens;
  private static String toTokens;
  private static String sinceTokens;
  private static String untilTokens;
  private static String dashTokens;
  private static String exactTokens;
  private static String aboutTokens;
  private static String circaTokens;
  private static String estimatedTokens;
  private static String calculatedTokens;
  private static String sayTokens;
  private static String maybeTokens;
  private static String perhapsTokens;
  private static String apparentlyTokens;
  private static String likelyTokens;
  private static String possiblyTokens;
  private static String probablyTokens;
  private static String certainlyTokens;
  private static String adTokens;
  private static String bcTokens;
  private static String dayOfWeekTokens;
  private static ArrayList<String> monthTokens;
  private static String quarterTokens;
  private static String quarter1Tokens;
  private static String quarter2Tokens;
  private static String quarter3Tokens;
  private static String quarter4Tokens;
  private static String quakerDayTokens;
  private static String quakerMonthTokens;
  private static String ageTokens;
  private static String ageYearTokens;
  private static String ageMonthTokens;
  private static String ageWeekTokens;
  private static String ageDayTokens;
  private static boolean isSetup = false;

  /**
   * Creates an empty MagicDate.
   */
  public MagicDate() {
    // The static tables are filled by the first constructor call; the parsing and formatting
    // methods read them.
    if (!isSetup) {
      magicDateSetup();
      isSetup = true;
    }
  }

  /**
   * Returns number with proper English-style ordinal suffix (-st, -nd, -rd, or
   * -th).
   * 
   * @param number
   *          Number to add ordinal suffix to.
   * @return The number string with ordinal suffix.
   */
  public String ithNumber(int number) {
    String result;
    int digit = number % 10;

    // 4 through 20 all take "th", which covers 11, 12 and 13; otherwise the last digit decides. 21
    // gives "21st", 22 gives "22nd", 33 gives "33rd" and 40 gives "40th".
    if (((number >= 4) && (number <= 20)) || (digit == 0) || (digit > 4)) {
      result = number + "th";
    } else {
      switch (digit) {
      case 1 -> result = number + "st";
      case 2 -> result = number + "nd";
      case 3 -> result = number + "rd";
      default -> result = number + "th";
      }
    }

    return result;
  }

  /**
   * Converts varargs to an ArrayList.
   * 
   * @param strings
   *          Varargs list of strings.
   * @return The same values in an ArrayList.
   */
  private static ArrayList<String> arrayListFromArrayOfStrings(String... strings) {
    ArrayList<String> returnArrayList = new ArrayList<String>();

    for (int i = 0; i < strings.length; i++) {
      returnArrayList.add(strings[i]);
    }
    return returnArrayList;
  }

  /**
   * Each table is indexed by its constants. The direction tables use dd* (0 to 11), qualityStrings
   * uses dq* (0 to 12), monthStrings uses month - 1, quarterStrings uses quarter - 1, and
   * dayOfWeekStrings has 0 for Sunday. Inserting or reordering an entry shifts the text of every
   * later constant. Column 0 is the full word and column 1 the abbreviation.
   */
  private static void magicDateSetup() {
    directionPrefixStrings = new ArrayList<ArrayList<String>>();
    // ddNone, ddOr and ddDash have no leading word; their text comes only from the bridge table.
    directionPrefixStrings.add(arrayListFromArrayOfStrings("", "", null));
    directionPrefixStrings.add(arrayListFromArrayOfStrings("after", "aft", null));
    directionPrefixStrings.add(arrayListFromArrayOfStrings("before", "bef", null));
    directionPrefixStrings.add(arrayListFromArrayOfStrings("by", "by", null));
    directionPrefixStrings.add(arrayListFromArrayOfStrings("", "", null));
    directionPrefixStrings.add(arrayListFromArrayOfStrings("between", "bet", null));
    directionPrefixStrings.add(arrayListFromArrayOfStrings("from", "from", null));
    directionPrefixStrings.add(arrayListFromArrayOfStrings("from", "from", null));
    directionPrefixStrings.add(arrayListFromArrayOfStrings("to", "to", null));
    directionPrefixStrings.add(arrayListFromArrayOfStrings("since", "since", null));
    directionPrefixStrings.add(arrayListFromArrayOfStrings("until", "until", null));
    directionPrefixStrings.add(arrayListFromArrayOfStrings("", "", null));

    directionBridgeStrings = new ArrayList<ArrayList<String>>();
    // Only two-date directions have a bridge, and formatDateParts adds it only when part 2 is
    // non-empty. The spaces are part of the text, so between gives "1900 and 1910" while dash
    // gives "1900-1910".
    directionBridgeStrings.add(arrayListFromArrayOfStrings("", "", null)); // none
    directionBridgeStrings.add(arrayListFromArrayOfStrings("", "", null)); // aft
    directionBridgeStrings.add(arrayListFromArrayOfStrings("", "", null)); // bef
    directionBridgeStrings.add(arrayListFromArrayOfStrings("", "", null)); // by
    directionBridgeStrings.add(arrayListFromArrayOfStrings(" or ", " or ", null)); // or
    directionBridgeStrings.add(arrayListFromArrayOfStrings(" and ", " and ", null)); // and
    directionBridgeStrings.add(arrayListFromArrayOfStrings(" to ", " to ", null)); // to
    directionBridgeStrings.add(arrayListFromArrayOfStrings("", "", null)); // from (single)
    directionBridgeStrings.add(arrayListFromArrayOfStrings("", "", null)); // to (single)
    directionBridgeStrings.add(arrayListFromArrayOfStrings("", "", null)); // since
    directionBridgeStrings.add(arrayListFromArrayOfStrings("", "", null)); // until
    directionBridgeStrings.add(arrayListFromArrayOfStrings("-", "-", null)); // dash

    qualityStrings = new ArrayList<ArrayList<String>>();
    qualityStrings.add(arrayListFromArrayOfStrings("", "", null)); // exact
    qualityStrings.add(arrayListFromArrayOfStrings("about", "abt", null)); // about
    qualityStrings.add(arrayListFromArrayOfStrings("circa", "ca", null)); // circa
    qualityStrings.add(arrayListFromArrayOfStrings("estimated", "estimated", null)); // estimated
    qualityStrings.add(arrayListFromArrayOfStrings("calculated", "calc", null)); // calculated
    qualityStrings.add(arrayListFromArrayOfStrings("say", "say", null)); // say
    qualityStrings.add(arrayListFromArrayOfStrings("maybe", "maybe", null)); // maybe
    qualityStrings.add(arrayListFromArrayOfStrings("perhaps", "prhps", null)); // perhaps
    qualityStrings.add(arrayListFromArrayOfStrings("apparently", "appar", null)); // apparently
    qualityStrings.add(arrayListFromArrayOfStrings("likely", "lkly", null)); // likely
    qualityStrings.add(arrayListFromArrayOfStrings("possiblity", "poss", null)); // possibly
    qualityStrings.add(arrayListFromArrayOfStrings("probably", "prob", null)); // probably
    qualityStrings.add(arrayListFromArrayOfStrings("certainly", "cert", null)); // certainly

    dayOfWeekStrings = new ArrayList<ArrayList<String>>();
    dayOfWeekStrings.add(arrayListFromArrayOfStrings("Sunday", "Sun", null)); // sunday
    dayOfWeekStrings.add(arrayListFromArrayOfStrings("Monday", "Mon", null)); // monday
    dayOfWeekStrings.add(arrayListFromArrayOfStrings("Tuesday", "Tue", null)); // tuesday
    dayOfWeekStrings.add(arrayListFromArrayOfStrings("Wednesday", "Wed", null)); // wednesday
    dayOfWeekStrings.add(arrayListFromArrayOfStrings("Thursday", "Thu", null)); // thursday
    dayOfWeekStrings.add(arrayListFromArrayOfStrings("Friday", "Fri", null)); // friday
    dayOfWeekStrings.add(arrayListFromArrayOfStrings("Saturday", "Sat", null)); // saturday

    monthStrings = new ArrayList<ArrayList<String>>();
    monthStrings.add(arrayListFromArrayOfStrings("January", "Jan", null)); // Jan
    monthStrings.add(arrayListFromArrayOfStrings("February", "Feb", null)); // Feb
    monthStrings.add(arrayListFromArrayOfStrings("March", "Mar", null)); // Mar
    monthStrings.add(arrayListFromArrayOfStrings("April", "Apr", null)); // Apr
    monthStrings.add(arrayListFromArrayOfStrings("May", "May", null)); // May
    monthStrings.add(arrayListFromArrayOfStrings("June", "Jun", null)); // Jun
    monthStrings.add(arrayListFromArrayOfStrings("July", "Jul", null)); // Jul
    monthStrings.add(arrayListFromArrayOfStrings("August", "Aug", null)); // Aug
    monthStrings.add(arrayListFromArrayOfStrings("September", "Sep", null)); // Sep
    monthStrings.add(arrayListFromArrayOfStrings("October", "Oct", null)); // Oct
    monthStrings.add(arrayListFromArrayOfStrings("November", "Nov", null)); // Nov
    monthStrings.add(arrayListFromArrayOfStrings("December", "Dec", null)); // Dec

    quarterStrings = new ArrayList<ArrayList<String>>();
    quarterStrings.add(arrayListFromArrayOfStrings("March Quarter", "Mar Q", null)); // mar q
    quarterStrings.add(arrayListFromArrayOfStrings("June Quarter", "Jun Q", null)); // jun q
    quarterStrings.add(arrayListFromArrayOfStrings("September Quarter", "Sep Q", null)); // sep q
    quarterStrings.add(arrayListFromArrayOfStrings("December Quarter", "Dec Q", null)); // dec q

    // TODO: Translation
    ignoreTokens = "|ST|ND|RD|TH|OF|THE|";
    // Every list is upper case and wrapped in '|', so pos("|" + token + "|", list) matches whole
    // tokens only: "|A|" is found here but "|AF|" is not. The ignored tokens let "19th of
    // December" reduce to "19 DECEMBER".
    afterTokens = "|A|AFT|AFTER|";
    beforeTokens = "|B|BEF|BEFORE|";
    betweenTokens = "|BET|BETWEEN|";
    byTokens = "|BY|";
    fromTokens = "|FROM|FRM|FR|";
    // The run of three bars lets a lone '|' act as "or", because its token "|||" is found in this
    // list.
    orTokens = "|OR|||";
    andTokens = "|AND|&|";
    toTokens = "|TO|THROUGH|THRU|";
    sinceTokens = "|SINCE|SNC|";
    untilTokens = "|UNTIL|UNTL|UTL|";
    dashTokens = "|DASH|";
    exactTokens = "|EXACTLY|EXACT|";
    aboutTokens = "|ABT|ABOUT|";
    circaTokens = "|CIR|CIRCA|C|CA|CIRC|AROUND|";
    estimatedTokens = "|EST|ESTIMATE|ESTIMATED|";
    calculatedTokens = "|CAL|CALC|CALCULATE|CALCULATED|INT|INTERPRET|INTERPRETED|";
    sayTokens = "|SAY|SY|";
    // A standalone '?' is a quality word and so never reaches the date text.
    maybeTokens = "|?|MAYBE|MBE|";
    perhapsTokens = "|PERHAPS|PER|PRHPS|";
    apparentlyTokens = "|APPARENTLY|APPARENT|APPAR|APP|";
    likelyTokens = "|LIKELY|LKLY|";
    possiblyTokens = "|POSSIBLY|POSSIBLE|POSS|";
    probablyTokens = "|PROBABLY|PROBABLE|PROB|";
    certainlyTokens = "|CERTAINLY|CERTAIN|CERT|";
    adTokens = "|AD|CE|";
    bcTokens = "|BC|BCE|";
    dayOfWeekTokens = "|SUN|SUNDAY|MON|MONDAY|TUE|TUES|TUESDAY|WED|WEDNESDAY|THU|THUR|THURSDAY|FRI|FRIDAY|SAT|SATURDAY|";

    // The index j equals the month number. Entry 0 ("???") yields month 0 for an unknown month,
    // and JAN is 1. parseFormattedDate scans indexes 0 to 12 only, so the trailing null is not
    // read.
    monthTokens = arrayListFromArrayOfStrings("|???|", "|JAN|JANUARY|", "|FEB|FEBRUARY|",
        "|MAR|MARCH|", "|APR|APRIL|", "|MAY|", "|JUN|JUNE|", "|JUL|JULY|", "|AUG|AUGUST|",
        "|SEP|SEPT|SEPTEMBER|", "|OCT|OCTOBER|", "|NOV|NOVEMBER|", "|DEC|DECEMBER|", null);

    quarterTokens = "|Q|QTR|QUARTER|";
    quarter1Tokens = "|FIRST|MAR|MARCH|";
    quarter2Tokens = "|SECOND|JUN|JUNE|";
    quarter3Tokens = "|THIRD|SEP|SEPTEMBER|";
    quarter4Tokens = "|FOURTH|DEC|DECEMBER|";

    quakerDayTokens = "|D|DA|DAY|";
    quakerMonthTokens = "|M|MO|MONTH|";

    ageTokens = "AGE|AGED|AGES|OLD|";
    ageYearTokens = "Y|YR|YRS|YEAR|YEARS|";
    ageMonthTokens = "M|MO|MOS|MNTH|MNTHS|MONTH|MONTHS|";
    ageWeekTokens = "W|WK|WKS|WEEK|WEEKS|";
    ageDayTokens = "D|DS|DAY|DAYS|";
  }

  /**
   * Clears all date data, including modifiers, into a blank date.
   */
  public void clear() {
    clear(true, true, true);
  }

  /**
   * Clears specific data groups.
   * 
   * @param modifiers
   *          Clear modifiers? This would be direction and both qualities.
   * @param dates
   *          Clear dates? This would be both year/month/day sets.
   * @param m_freeForm
   *          Clear free-formed text?
   */
  public void clear(boolean modifiers, boolean dates, boolean m_freeForm) {
    // style returns to dsEmpty only when everything is cleared; a partial clear keeps the current
    // style.
    if (modifiers && dates && m_freeForm) {
      style = dsEmpty;
    }
    if (modifiers) {
      direction = ddNone;
      quality = dqExact;
      quality2 = dqExact;
    }
    if (dates) {
      year.value = 0;
      month.value = 0;
      day.value = 0;
      doubleYear = false;
      year2.value = 0;
      month2.value = 0;
      day2.value = 0;
      doubleYear2 = false;
    }
    if (m_freeForm) {
      freeForm = "";
    }
  }

  /**
   * Clears out invalid values
   */
  public void validate() {
    // Free-form dates keep only their text and structured dates drop any text, so the style and
    // the stored data agree.
    switch (style) {
    case dsEmpty:
      clear();
      break;
    case dsFreeForm:
      clear(true, true, false);
      break;
    default:
      clear(false, false, true);

      // Years outside -9999 to 9999 become 0, the unknown year.
      if ((year.value > 9999) || (year.value < -9999)) {
        year.value = 0;
      }

      // Month 0 means unknown; values from 1 to 13 are kept.
      if ((month.value < 1) || (month.value > 13)) {
        month.value = 0;
      }

      // Days up to 28 fit every month, so only larger days need the month length.
      if (day.value > 28) {
        if (day.value > daysInMonth(year, month, doubleYear, 1752, style)) {
          day.value = 0;
        }
      }

      if ((year2.value > 9999) || (year2.value < -9999)) {
        year2.value = 0;
      }

      if ((month2.value < 1) || (month2.value > 13)) {
        month2.value = 0;
      }

      if (day2.value > 28) {
        if (day2.value > daysInMonth(year2, month2, doubleYear2, 1752, style)) {
          day2.value = 0;
        }
      }

      // Only or, between, from-to and dash carry a second date; for every other direction date 2
      // and its quality are cleared.
      if ((direction != ddOr) && (direction != ddBetween) && (direction != ddFromPeriod)
          && (direction != ddDash)) {
        quality2 = dqExact;

        year2.value = 0;
        month2.value = 0;
        day2.value = 0;
      }

      // A structured date with no remaining parts becomes dsEmpty, so it formats as "".
      if ((year.value == 0) && (month.value == 0) && (day.value == 0) && (year2.value == 0)
          && (month2.value == 0) && (day2.value == 0)) {
        style = dsEmpty;
      }

      break;
    }
  }

  /**
   * Parses the magic date from its encoded string form.
   * 
   * @param string
   *          The encoded date string.
   */
  public void decodeDate(String string) {
    // dataString keeps the raw text, and string() and format() return it minus its first character
    // for free-form dates.
    dataString = string;
    if (string.length() > 0) {
      // The first character picks the style: '.' empty, D formatted, R quarter, Q Quaker, T
      // free-form.
      String dateStyle = string.substring(0, 1);
      if (dateStyle.equals(".")) {
        style = dsEmpty;
      } else if (dateStyle.equals("D")) {
        style = dsFormatted;
      } else if (dateStyle.equals("R")) {
        style = dsQuarter;
      } else if (dateStyle.equals("Q")) {
        style = dsQuaker;
      } else if (dateStyle.equals("T")) {
        style = dsFreeForm;
      }
    } else {
      style = dsEmpty;
    }

    // Empty and free-form dates carry no fixed-width fields, so nothing more is read.
    if ((style == dsEmpty) || (style == dsFreeForm)) {
      return;
    }

    /*
     * Layout after the style character: direction (1), date 1 (10), quality 1
     * (1), date 2 (10), quality 2 (1). Each date is sign (1), year (4), month
     * (2), day (2), double-year marker (1).
     */

    String s = string.substring(1);
    // The body after the style character needs 23 characters: direction, date 1, quality 1, date 2
    // and quality 2. A shorter body is treated as empty rather than read past its end.
    if (s.length() < 23) {
      style = dsEmpty;
      return;
    }

    String directionString = s.substring(0, 1);
    if (directionString.equals(".")) {
      direction = ddNone;
    } else if (directionString.equals("A")) {
      direction = ddAfter;
    } else if (directionString.equals("B")) {
      direction = ddBefore;
    } else if (directionString.equals("Y")) {
      direction = ddBy;
    } else if (directionString.equals("O")) {
      direction = ddOr;
    } else if (directionString.equals("R")) {
      direction = ddBetween;
    } else if (directionString.equals("S")) {
      direction = ddFromPeriod;
    } else if (directionString.equals("F")) {
      direction = ddFromSingle;
    } else if (directionString.equals("T")) {
      direction = ddToSingle;
    } else if (directionString.equals("I")) {
      direction = ddSince;
    }

    else if (directionString.equals("U")) {
      direction = ddUntil;
    } else if (directionString.equals("-")) {
      direction = ddDash;
    }

    String quality1String = s.substring(11, 12);
    if (quality1String.equals(".")) {
      quality = dqExact;
    } else if (quality1String.equals("A")) {
      quality = dqAbout;
    } else if (quality1String.equals("C")) {
      quality = dqCirca;
    } else if (quality1String.equals("E")) {
      quality = dqEstimated;
    } else if (quality1String.equals("L")) {
      quality = dqCalculated;
    } else if (quality1String.equals("S")) {
      quality = dqSay;
    } else if (quality1String.equals("?")) {
      quality = dqMaybe;
    } else if (quality1String.equals("1")) {
      quality = dqPerhaps;
    } else if (quality1String.equals("2")) {
      quality = dqApparently;
    } else if (quality1String.equals("3")) {
      quality = dqLikely;
    } else if (quality1String.equals("4")) {
      quality = dqPossibly;
    } else if (quality1String.equals("5")) {
      quality = dqProbably;
    } else if (quality1String.equals("6")) {
      quality = dqCertainly;
    }

    String quality2String = s.substring(22, 23);
    if (quality2String.equals(".")) {
      quality2 = dqExact;
    } else if (quality2String.equals("A")) {
      quality2 = dqAbout;
    } else if (quality2String.equals("C")) {
      quality2 = dqCirca;
    } else if (quality2String.equals("E")) {
      quality2 = dqEstimated;
    } else if (quality2String.equals("L")) {
      quality2 = dqCalculated;
    } else if (quality2String.equals("S")) {
      quality2 = dqSay;
    } else if (quality2String.equals("?")) {
      quality2 = dqMaybe;
    } else if (quality2String.equals("1")) {
      quality2 = dqPerhaps;
    } else if (quality2String.equals("2")) {
      quality2 = dqApparently;
    } else if (quality2String.equals("3")) {
      quality2 = dqLikely;
    } else if (quality2String.equals("4")) {
      quality2 = dqPossibly;
    } else if (quality2String.equals("5")) {
      quality2 = dqProbably;
    } else if (quality2String.equals("6")) {
      quality2 = dqCertainly;
    }

    // date 1
    String date1String = s.substring(1, 11);

    String bc1 = date1String.substring(0, 1);
    String double1 = date1String.substring(9, 10);
    // Example: date text x19031219y gives year 1903, month 12 and day 19; an x of '-' makes the
    // year BC and a y of '/' marks a double year. A non-digit in the year, month or day field
    // makes Integer.parseInt throw NumberFormatException.
    year.value = Integer.parseInt(date1String.substring(1, 5));
    month.value = Integer.parseInt(date1String.substring(5, 7));
    day.value = Integer.parseInt(date1String.substring(7, 9));

    // A negative year is how BC is stored throughout; formatYear prints -44 as "44 BC".
    if (bc1.equals("-")) {
      year.value *= -1;
    }

    // A '/' in the last position marks a double year such as 1690/91.
    if (double1.equals("/")) {
      doubleYear = true;
    }

    // date 2
    String date2String = s.substring(12, 22);

    String bc2 = date2String.substring(0, 1);
    String double2 = date2String.substring(9, 10);
    year2.value = Integer.parseInt(date2String.substring(1, 5));
    month2.value = Integer.parseInt(date2String.substring(5, 7));
    day2.value = Integer.parseInt(date2String.substring(7, 9));

    if (bc2.equals("-")) {
      year2.value *= -1;
    }

    if (double2.equals("/")) {
      doubleYear2 = true;
    }
  }

  /**
   * @return An empty string.
   */
  public String GEDCOMString() {
    return "";
  }

  /**
   * Converts the magic date to a presentable format.
   * 
   * @return The magic date formatted as a string.
   */
  public String string() {
    // Free-form text sits behind one leading character, which is dropped here.
    if (style == dsEmpty) {
      return "";
    }
    if (style == dsFreeForm) {
      return dataString.substring(1);
    }

    return format(0);
  }

  /**
   * Formats the year of the first date (excludes the month/day, if any, and
   * second date, if any).
   * 
   * @return Formatted year of this MagicDate.
   */
  public String asYearString() {
    // Only the first date's year is shown, even for ranges.
    if ((style == dsEmpty) || (style == dsFreeForm)) {
      return "";
    } else {
      return formatYear(year, doubleYear, 0);
    }
  }

  /**
   * Formats the date.
   * 
   * @param options
   *          Flag bitmask in which each flag determines a different way of
   *          formatting this date.
   * @return Formatted date string.
   */
  public String format(int options) {
    String results = "";

    // dsEmpty has no case here and returns "".
    switch (style) {
    case dsFormatted: {
      String part1 = formatFormattedDate(direction, year, doubleYear, month, day, options);
      String part2 = formatFormattedDate(direction, year2, doubleYear2, month2, day2, options);
      results = formatDateParts(direction, quality, part1, quality2, part2, day2.value, options);
      break;
    }
    case dsQuarter: {
      String part1 = formatQuarterDate(direction, year, doubleYear, month, day, options);
      String part2 = formatQuarterDate(direction, year2, doubleYear2, month2, day, options);
      results = formatDateParts(direction, quality, part1, quality2, part2, day.value, options);
      break;
    }
    case dsQuaker: {
      String part1 = formatQuakerDate(direction, year, doubleYear, month, day, options);
      String part2 = formatQuakerDate(direction, year2, doubleYear2, month2, day2, options);
      results = formatDateParts(direction, quality, part1, quality2, part2, day.value, options);
      break;
    }
    case dsFreeForm: {
      results = dataString.substring(1);
      break;
    }
    }

    return results;
  }

  /**
   * @param fDirection
   *          Magic date direction.
   * @param fYear
   *          IntBoxer of year.
   * @param fDoubleYear
   *          Double year if true, current year if false.
   * @param fMonth
   *          IntBoxer of month.
   * @param fDay
   *          IntBoxer of day.
   * @param options
   *          Formatting option flags.
   * @return The formatted quarter date.
   */
  public String formatQuarterDate(int fDirection, IntBoxer fYear, boolean fDoubleYear,
      IntBoxer fMonth, IntBoxer fDay, int options) {

    String results, quarterStr = "", yearStr = "";
    int settings = options;

    // Only months 1 to 4 name a quarter; any other value leaves just the year.
    if ((fMonth.value >= 1) && (fMonth.value <= 4)) {
      quarterStr = quarterStrings.get(fMonth.value - 1).get(optionsContains(afAbbreviate, settings));
    }

    yearStr = formatYear(fYear, fDoubleYear, settings);

    if ((quarterStr.length() > 0) && (yearStr.length() > 0)) {
      // Example: month 2, year 1932 with no options gives "June Quarter 1932"; with afAbbreviate
      // and dfCommas it gives "Jun Q, 1932".
      results = quarterStr + ((optionsContains(dfCommas, settings) != 0) ? "," : "");
      results = results + " ";
    } else {
      results = "";
    }

    results = results + yearStr;

    return results;
  }

  /**
   * @param fDirection
   *          Magic date direction.
   * @param fYear
   *          IntBoxer of year.
   * @param fDoubleYear
   *          Double year if true, current year if false.
   * @param fMonth
   *          IntBoxer of month.
   * @param fDay
   *          IntBoxer of day.
   * @param options
   *          Formatting option flags.
   * @return The formatted date.
   */
  public String formatFormattedDate(int fDirection, IntBoxer fYear, boolean fDoubleYear,
      IntBoxer fMonth, IntBoxer fDay, int options) {
    boolean MonthFirst;
    String dayOfWeekStr = "";
    String monthStr = "";
    String dayStr = "";
    String yearStr = "";
    String monthDay = "";
    String results = "";
    int dayOfWeek;
    int settings = options;

    // A date with no year, month or day formats as "". formatDateParts then drops the whole date
    // when this is part 1, or the bridge when it is part 2.
    if ((fYear.value == 0) && (fMonth.value == 0) && (fDay.value == 0)) { // empty date?
      return ""; // nothing to format.
    }

    MonthFirst = (optionsContains(dfMonthFirst, settings) != 0);

    // The weekday needs day, month and year all positive, so BC dates never show one.
    if (((settings & dfDayOfWeek) != 0) && (fDay.value > 0) && (fMonth.value > 0)
        && (fYear.value > 0)) {
      dayOfWeek = dayOfWeek(fYear, fMonth, fDay, fDoubleYear, 1752, dsFormatted);
      // dayOfWeek returns 1 for Sunday, while dayOfWeekStrings starts at 0 for Sunday. The range
      // check also skips the 0 returned for missing parts.
      dayOfWeek--;
      if ((dayOfWeek >= 0) && (dayOfWeek <= 6)) {
        dayOfWeekStr = dayOfWeekStrings.get(dayOfWeek)
            .get(optionsContains(afAbbreviate, settings));
      }
      // With both abbreviation and commas, abbreviations get a period, as in "Sun."; the same rule
      // adds "Dec." below.
      if ((optionsContains(afAbbreviate, settings) != 0)
          && (optionsContains(dfCommas, settings) != 0)) {
        dayOfWeekStr = dayOfWeekStr + ".";
      }
    }

    // Abbreviated days are plain numbers, and the full form uses ordinals: 19 versus "19th".
    if (fDay.value > 0) {
      if (optionsContains(afAbbreviate, settings) != 0) {
        dayStr = "" + fDay.value;
      } else {
        dayStr = ithNumber(fDay.value);
      }
    }

    if ((fMonth.value >= 1) && (fMonth.value <= 12)) {
      monthStr = monthStrings.get(fMonth.value - 1).get(optionsContains(afAbbreviate, settings));
      if ((optionsContains(afAbbreviate, settings) != 0)
          && (optionsContains(dfCommas, settings) != 0)) {
        monthStr = monthStr + ".";
      }
    }

    yearStr = formatYear(fYear, fDoubleYear, settings);

    // A day with no month shows "???" in the month's place, as in "19th ??? 1903".
    if ((dayStr.length() > 0) && (monthStr.length() == 0)) {
      monthStr = "???";
    }

    results = dayOfWeekStr;
    if (results.length() > 0) {
      if (optionsContains(dfCommas, settings) != 0) {
        results = results + ",";
      }
      results = results + " ";
    }

    // Day 19, month 12, year 1903: no options gives "19th December 1903", afAbbreviate | dfCommas
    // gives "19 Dec., 1903", and dfMonthFirst gives "December 19th 1903".
    if (MonthFirst) {
      monthDay = monthStr + " " + dayStr;
    } else {
      monthDay = dayStr + " " + monthStr;
    }
    // trim() removes the joining space when either the month or the day is missing.
    monthDay = monthDay.trim();
    results = results + monthDay;

    if ((results.length() > 0) && (yearStr.length() > 0)) {
      if (optionsContains(dfCommas, settings) != 0) {
        results = results + ",";
      }
      results = results + " ";
    }
    results = results + yearStr;

    return results;
  }

  /**
   * @param fDirection
   *          Magic date direction.
   * @param fYear
   *          IntBoxer of year.
   * @param fDoubleYear
   *          Double year if true, current year if false.
   * @param fMonth
   *          IntBoxer of month.
   * @param fDay
   *          IntBoxer of day.
   * @param options
   *          Formatting option flags.
   * @return The formatted Quaker date.
   */
  String formatQuakerDate(int fDirection, IntBoxer fYear, boolean fDoubleYear, IntBoxer fMonth,
      IntBoxer fDay, int options) {

    String monthStr = "";
    String dayStr = "";
    String yearStr = "";
    String monthDay = "";
    String dayOfWeekStr = "";
    String results = "";
    int settings = options;
    int dayOfWeek = 0;
    boolean MonthFirst;

    MonthFirst = (optionsContains(dfMonthFirst, settings) != 0);

    if (((settings & dfDayOfWeek) != 0) && (fDay.value > 0) && (fMonth.value > 0)
        && (fYear.value > 0)) {
      dayOfWeek = dayOfWeek(fYear, fMonth, fDay, fDoubleYear, 1752, dsQuaker);
      dayOfWeek--;
      if ((dayOfWeek >= 0) && (dayOfWeek <= 6)) {
        dayOfWeekStr = dayOfWeekStrings.get(dayOfWeek)
            .get(optionsContains(afAbbreviate, settings));
      }
    }

    // Quaker parts use numbers with "da" and "mo" suffixes instead of names.
    if (fDay.value > 0) {
      if (optionsContains(afAbbreviate, settings) != 0) {
        dayStr = "" + fDay.value + "da";
      } else {
        dayStr = ithNumber(fDay.value) + "da";
      }
    }

    if (fMonth.value > 0) {
      if (optionsContains(afAbbreviate, settings) != 0) {
        monthStr = "" + fMonth.value + "mo";
      } else {
        monthStr = ithNumber(fMonth.value) + "mo";
      }
    }

    yearStr = formatYear(fYear, fDoubleYear, settings);

    if ((dayStr.length() > 0) && (monthStr.length() == 0)) {
      monthStr = "???";
    }

    results = dayOfWeekStr;

    if (results.length() > 0) {
      if (optionsContains(dfCommas, settings) != 0) {
        results = results + ", ";
      }
      results = results + " ";
    }

    if (MonthFirst) {
      monthDay = monthStr + " " + dayStr;
    } else {
      // Day-first joins day and month with no space. Day 5, month 3, year 1690, abbreviated, gives
      // "5da3mo 1690"; month-first gives "3mo 5da 1690".
      monthDay = dayStr + monthStr;
    }
    monthDay = monthDay.trim();
    results = results + monthDay;

    if ((results.length() > 0) && (yearStr.length() > 0)) {
      if (optionsContains(dfCommas, settings) != 0) {
        results = results + ",";
      }
      results = results + " ";
    }
    results = results + yearStr;

    return results;
  }

  /**
   * Joins the formatted date parts with direction and quality words.
   * 
   * @param fDirection
   *          Magic date direction.
   * @param fQuality
   *          Quality of part 1.
   * @param part1
   *          Formatted first date.
   * @param fQuality2
   *          Quality of part 2.
   * @param part2
   *          Formatted second date.
   * @param fDay
   *          Day value.
   * @param options
   *          Formatting option flags.
   * @return The formatted date.
   */
  public String formatDateParts(int fDirection, int fQuality, String part1, int fQuality2,
      String part2, int fDay, int options) {

    // Without part 1 the whole date formats as "", even if part 2 has text.
    if ((part1 == null) || (part1.length() == 0)) {
      return "";
    }

    String results = "";
    String directionPrefix = "";
    String directionBridge = "";
    String qualityStr = "";
    String quality2Str = "";
    int settings = options;

    // The tables are indexed by the direction and quality constants, and the abbreviation flag
    // picks column 0 or 1.
    directionPrefix = directionPrefixStrings.get(fDirection)
        .get(optionsContains(afAbbreviate, settings));
    directionBridge = directionBridgeStrings.get(fDirection)
        .get(optionsContains(afAbbreviate, settings));
    qualityStr = qualityStrings.get(fQuality).get(optionsContains(afAbbreviate, settings));
    quality2Str = qualityStrings.get(fQuality2).get(optionsContains(afAbbreviate, settings));

    if (directionPrefix.length() > 0) {
      directionPrefix = directionPrefix + " ";
    }
    if (qualityStr.length() > 0) {
      qualityStr = qualityStr + " ";
    }
    if (quality2Str.length() > 0) {
      quality2Str = quality2Str + " ";
    }

    // dfUpperMonth changes only the date parts, leaving the direction and quality words as they
    // are.
    if (optionsContains(dfUpperMonth, settings) != 0) {
      part1 = part1.toUpperCase();
      part2 = part2.toUpperCase();
    }

    // Example: ddBetween with dqAbout and parts "1900" and "1910" gives "between about 1900 and
    // 1910", or "bet abt 1900 and 1910" when abbreviated.
    results = directionPrefix + qualityStr + part1;

    if ((part2 != null) && (part2.length() > 0)) {
      results = results + directionBridge + quality2Str + part2;
    }

    // dfUpperCase wins over dfCapitalize when both are set.
    if ((settings & dfUpperCase) != 0) {
      results = results.toUpperCase();
    } else if ((settings & dfCapitalize) != 0) {
      results = Utility.capitalize(results);
    }
    return results;
  }

  /**
   * Determines if the options contains a certain option.
   * 
   * @param option
   *          Option flag.
   * @param options
   *          Options integer with flags.
   * @return The option bits present in options; non-zero if contained.
   */
  private int optionsContains(int option, int options) {
    // afAbbreviate is 1, so optionsContains(afAbbreviate, x) is exactly 0 or 1 and is used
    // directly as the column index into the string tables. Other flags return their own bit value,
    // so callers compare them with != 0.
    return (option & options);
  }

  /**
   * @param fYear
   *          IntBoxer of year.
   * @param fDoubleYear
   *          Double year if true, current year if false.
   * @param options
   *          Formatting option flags.
   * @return The formatted year.
   */
  private String formatYear(IntBoxer fYear, boolean fDoubleYear, int options) {
    int fYear2 = 0;

    boolean bc;
    String results = "";

    // A null box, or the unknown year 0, gives "".
    if ((fYear == null) || (fYear.value == 0)) {
      return results;
    }

    int yearValue = fYear.value;
    // Negative years are printed as positive with a " BC" suffix, so -44 gives "44 BC".
    if (yearValue < 0) {
      bc = true;
      yearValue *= -1;
    } else {
      bc = false;
    }

    results = yearValue + "";
    // A double year appends "/" and the last two digits of the following year; when those are
    // 00, the whole following year is appended.
    if (fDoubleYear) {
      fYear2 = (yearValue + 1) % 100;
      if (fYear2 == 0) {
        fYear2 = yearValue + 1;
      }

      results = results + "/" + fYear2;
    }
    if (bc) {
      results = results + " BC";
    }

    return results;
  }

  /**
   * @param fYear
   *          IntBoxer of year.
   * @param fMonth
   *          IntBoxer of month.
   * @param fDay
   *          IntBoxer of day.
   * @param fDoubleYear
   *          Double year if true, current year if false.
   * @param gregorianSwitchYear
   *          Gregorian switchover year.
   * @param fStyle
   *          MagicDate style ID.
   * @return Day of week, 1 for Sunday, or 0 if a part is missing.
   */
  public int dayOfWeek(IntBoxer fYear, IntBoxer fMonth, IntBoxer fDay, boolean fDoubleYear,
      int gregorianSwitchYear, int fStyle) {

    int days = 0;
    int results = 0;

    // Any null box gives 0, which callers treat as no weekday.
    if (((fYear == null) || (fDay == null)) || (fMonth == null)) {
      return 0;
    }

    // normalizeYMD adjusts copies of the passed boxes before the calendar lookup, so the date
    // being formatted keeps its own values.
    fYear = new IntBoxer(fYear.value);
    fMonth = new IntBoxer(fMonth.value);
    fDay = new IntBoxer(fDay.value);
    normalizeYMD(fStyle, fYear, fMonth, fDay, fDoubleYear);

    // Years from gregorianSwitchYear on use the Gregorian calendar and earlier years the Julian;
    // callers pass 1752.
    if (fYear.value >= gregorianSwitchYear) {
      days = DateFunctions.fixedFromGregorian(fYear.value, fMonth.value, fDay.value);
    } else {
      days = DateFunctions.fixedFromJulian(fYear.value, fMonth.value, fDay.value);
    }

    results = DateFunctions.dayOfWeekFromFixed(days) + 1;

    return results;
  }

  /**
   * Normalizes the passed year, month and day according to the Magic date
   * style. If fDoubleYear is true, will increment fYear by one. Maps the
   * month for quarters and Quakers.
   * 
   * @param fStyle
   *          MagicDate style ID.
   * @param fYear
   *          Year to modify.
   * @param fMonth
   *          Month to modify.
   * @param fDay
   *          Day to modify.
   * @param fDoubleYear
   *          Is double year? (example format: 1601/02)
   */
  public void normalizeYMD(int fStyle, IntBoxer fYear, IntBoxer fMonth, IntBoxer fDay,
      boolean fDoubleYear) {
    // Empty and free-form dates have no parts to adjust.
    if ((fStyle == dsEmpty) || (fStyle == dsFreeForm)) {
      return;
    }

    // A double year such as 1690/91 is stored as its first year, but calendar arithmetic needs the
    // second, so the year is moved on by one.
    if (fDoubleYear) {
      incYear(fYear, 1);
    }
    switch (fStyle) {
    case dsQuarter:
      if (fMonth.value == 1) {
        fMonth.value = 2;
      } else if (fMonth.value == 2) {
        fMonth.value = 5;
      } else if (fMonth.value == 3) {
        fMonth.value = 8;
      } else if (fMonth.value == 4) {
        fMonth.value = 11;
      } else {
        fMonth.value = 0;
      }
      // Quarter dates carry no day.
      fDay.value = 0;
      break;
    case dsQuaker:
      // Before 1752 the Quaker first month is March, so months shift by two. The 11th and 12th
      // months roll into the next year, so month 11 of 1700 becomes month 1 of 1701. A year or
      // month of 0 means unknown and is not shifted.
      if ((fYear.value < 1752) && (fMonth.value != 0) && (fYear.value != 0)) {
        fMonth.value = fMonth.value + 2; // New Years day
        if (fMonth.value > 12) {
          fMonth.value = fMonth.value - 12;
          incYear(fYear, 1);
        }
      }
      break;
    case dsFormatted:
      break;
    case dsFreeForm:
      break;
    }
  }

  /**
   * Uses normalizeYMD on the date, then gets amount of days in month.
   * 
   * @param m_year
   *          IntBoxer of year.
   * @param m_month
   *          IntBoxer of month.
   * @param m_doubleYear
   *          Is double year? (example format: 1601/02).
   * @param gregorianSwitchYear
   *          Gregorian switchover year.
   * @param m_style
   *          MagicDate style ID.
   * @return Number of days in the month.
   */
  private int daysInMonth(IntBoxer m_year, IntBoxer m_month, boolean m_doubleYear,
      int gregorianSwitchYear, int m_style) {
    // m_day is a throwaway box because normalizeYMD needs one; only the year and month matter
    // here.
    IntBoxer m_day = new IntBoxer(0);
    int tempInt = 0;
    // normalizeYMD changes copies of m_year and m_month, so callers that pass their own fields
    // keep them as they are. The copied year already includes the double year.
    m_year = new IntBoxer(m_year.value);
    m_month = new IntBoxer(m_month.value);
    normalizeYMD(m_style, m_year, m_month, m_day, m_doubleYear);
    switch (m_month.value) {
    case 2:
      return (isLeapYear(m_year, false, gregorianSwitchYear)) ? 29 : 28;
    case 4:
    case 6:
    case 9:
    case 11:
      tempInt = 30;
      break;
    // Month 0 and any value outside 1 to 12 count as 31 days.
    default:
      tempInt = 31;
      break;
    }
    return tempInt;
  }

  /* Determines if the year is a leap year, and returns true if it is; false if not. */
  private boolean isLeapYear(IntBoxer m_year, boolean m_doubleYear, int gregorianSwitchYear) {
    if (m_doubleYear) {
      incYear(m_year, 1);
    }
    // Year 0 means unknown and counts as a leap year, so 29 February is accepted when no year is
    // given.
    return (m_year.value != 0) ? (m_year.value >= gregorianSwitchYear) ? DateFunctions
        .gregorianLeapYear(m_year.value) : DateFunctions.julianLeapYear(m_year.value) : true;
  }

  /**
   * Determines whether the two year values form a double year (for example
   * 1690/91 or 1690/1).
   * 
   * @param m_year1
   *          Earlier or single year.
   * @param m_year2
   *          Following year value.
   * @return Returns true if the year is a double year date.
   */
  private boolean isDoubleYear(int m_year1, int m_year2) {
    boolean results = false;

    // Only years from 1583 on can be double years. m_year2 may be the full year or just its last
    // one or two digits.
    if (m_year1 >= 1583) {
      // When the second year ends in 0 the last digit has wrapped, so both years are moved on by
      // one first. 1689/0 becomes 1690/1, and 1 - 1690 % 10 == 1.
      if (m_year2 % 10 == 0) {
        m_year1++;
        m_year2++;
      }
      // The checks cover the full, one-digit and two-digit forms: 1690/1691, 1690/1 (1 - 0) and
      // 1690/91 (91 - 90). In these expressions % binds before the subtraction.
      if (m_year2 - m_year1 == 1) {
        results = true;
      } else if ((m_year2 - m_year1 % 10) == 1) {
        results = true;
      } else if ((m_year2 - m_year1 % 100) == 1) {
        results = true;
      }
    }
    return results;
  }

  /**
   * Adds the specified number of years to the year passed in, skipping year
   * zero and keeping the result within -9999 to 9999.
   * 
   * @param fYear
   *          Year to add to.
   * @param delta
   *          Additive factor.
   */
  private void incYear(IntBoxer fYear, int delta) {
    if ((delta == 0) | (fYear == null)) {
      return;
    }

    int newYear = fYear.value + delta;
    // There is no year 0; crossing it skips one more year. So -1 + 1 gives 1, and 1 - 1 gives -1.
    if ((fYear.value < 0) && (newYear >= 0)) {
      newYear = newYear + 1;
    } // fix for BC dates
    else if ((fYear.value > 0) && (newYear <= 0)) {
      newYear = newYear - 1;
    } // fix for AD dates

    // The result is clamped to the range that validate accepts.
    if (newYear > 9999) {
      newYear = 9999;
    } else if (newYear < -9999) {
      newYear = -9999;
    }

    fYear.value = newYear;
  }

  /**
   * Subtracts the specified number of years from the year passed in.
   * 
   * @param fYear
   *          Year to modify.
   * @param delta
   *          Subtractive factor.
   */
  private void decYear(IntBoxer fYear, int delta) {
    incYear(fYear, delta * -1);
  }

  /**
   * @param value
   *          Date text to parse.
   */
  public void setString(String value) {
    // clear() resets the modifiers and dates; parseDateParts then sets the direction and qualities
    // from the text.
    clear();

    boolean error = parseDateParts(value) ? false : true;

    if (!error) {
      bcFlag1 = flNone;
      bcFlag2 = flNone;
    }

    IntBoxer m_day1 = new IntBoxer(0);
    IntBoxer m_month1 = new IntBoxer(0);
    IntBoxer m_year1 = new IntBoxer(0);
    IntBoxer bcFlag1 = new IntBoxer(0);
    BooleanBoxer doubleYear1 = new BooleanBoxer(true);

    boolean result;
    if (m_part1.equals("") && m_part2.equals("")) {
      style = dsEmpty;
    } else {
      // The first part decides the style. Formatted is tried first, then quarter, then Quaker;
      // text that none of them accepts becomes free-form below.
      result = parseFormattedDate(m_part1, m_year1, m_month1, m_day1, bcFlag1, doubleYear1);
      if (result) {
        style = dsFormatted;
      } else if (parseQuarterDate(m_part1, m_year1, m_month1, m_day1, bcFlag1, doubleYear1)) {
        style = dsQuarter;
      } else if (parseQuakerDate(m_part1, m_year1, m_month1, m_day1, bcFlag1, doubleYear1)) {
        style = dsQuaker;
      } else {
        error = true;
      }
    }

    IntBoxer m_day2 = new IntBoxer(0);
    IntBoxer m_month2 = new IntBoxer(0);
    IntBoxer m_year2 = new IntBoxer(0);
    IntBoxer bcFlag2 = new IntBoxer(0);
    BooleanBoxer doubleYear2 = new BooleanBoxer(true);

    // Part 2 must parse in the same style as part 1, or the whole text is kept as free text.
    if (!error && m_part2.length() > 0) {
      switch (style) {
      case dsFormatted: {
        result = parseFormattedDate(m_part2, m_year2, m_month2, m_day2, bcFlag2, doubleYear2);
        if (!result) {
          error = true;
        }
        break;
      }
      case dsQuarter: {
        result = parseQuarterDate(m_part2, m_year2, m_month2, m_day2, bcFlag2, doubleYear2);
        if (!result) {
          error = true;
        }
        break;
      }
      case dsQuaker: {
        result = parseQuakerDate(m_part2, m_year2, m_month2, m_day2, bcFlag2, doubleYear2);
        if (!result) {
          error = true;
        }
        break;
      }
      }
    }

    // Range pieces are filled in and BC signs applied only when the whole text was parsed.
    if (!error) {
      postProcessDatePieces(direction, m_year1, m_month1, m_day1, bcFlag1, m_year2, m_month2,
          m_day2, bcFlag2);
    }

    // Unparsed text is kept as typed. The leading space takes the place the style character has in
    // encoded strings, so string() and format(), which drop the first character, return the text
    // unchanged.
    if (error) {
      style = dsFreeForm;
      freeForm = value;
      dataString = " " + freeForm;
    }

    // The fields are replaced by the fresh boxes, so a box obtained from this date earlier no
    // longer tracks it.
    year = m_year1;
    year2 = m_year2;
    month = m_month1;
    month2 = m_month2;
    day = m_day1;
    day2 = m_day2;
    doubleYear = doubleYear1.value;
    // this. is needed because the locals bcFlag1, bcFlag2 and doubleYear2 shadow the fields.
    this.doubleYear2 = doubleYear2.value;
    this.bcFlag1 = bcFlag1.value;
    this.bcFlag2 = bcFlag2.value;
    // validate the date
    validate();
  }

  /**
   * Splits the text into the two date parts (m_part1 and m_part2) and sets the
   * direction and the qualities of both parts.
   * 
   * @param text
   *          Date text to parse.
   * @return false if the text could not be split into valid date parts.
   */
  public boolean parseDateParts(String text) {
    Log.i("MagicDate", "");
    Log.i("MagicDate", "This is the text variable in the parseDateParts method: " + text);
    Log.i("MagicDate", "");
    BooleanBoxer inPart2 = new BooleanBoxer(false);
    BooleanBoxer error = new BooleanBoxer(false);

    // Direction and qualities are reset so that earlier settings do not leak into this parse.
    direction = ddNone;
    quality = dqExact;
    quality2 = dqExact;

    m_part1 = "";
    m_part2 = "";
    boolean result = true;
    Character currentChar;
    String buffer;
    int i;
    int j = 0;
    int len;
    boolean newToken;
    String digitString = "0123456789"; // a switch between digit and non-digit
    // starts a new token
    String dashDash = "-\u00F1\u00F3"; // dash characters: '-' and characters 241 and 243
    String s;
    int k = 0;

    s = text;

    // if there is exactly one dash character, replace it with the DASH token

    for (i = 0; i < s.length(); i++) {
      currentChar = s.charAt(i);
      if (dashDash.indexOf(currentChar.charValue()) >= 0) {
        j++;
        k = i;
      }
    }

    // Exactly one dash is read as a range, so "1900-1910" becomes "1900 DASH 1910". Two or more
    // dashes, as in "19-12-1903", stay plain separators.
    if (j == 1) {
      s = s.substring(0, k) + " DASH " + s.substring(k + 1);
    }

    buffer = "";
    len = s.length();

    // These characters end a token and are dropped. So "1690/91" reaches the part text as "1690
    // 91", the form the part parsers read as a double year.
    String testString = " .,-\u00F1\u00F3/\\";

    for (i = 0; i < len; i++) {
      currentChar = s.charAt(i);

      if (testString.indexOf(currentChar.charValue()) >= 0) {
        newToken = true;
      } else {
        newToken = false;
        // Tokens are upper-cased here, so the token lists only need upper-case entries.
        buffer = buffer + currentChar.toString().toUpperCase();

        if (i < len - 1) {
          Character nextChar = s.charAt(i + 1);
          int firstCharRange = digitString.indexOf(currentChar.charValue());
          int nextCharRange = digitString.indexOf(nextChar.charValue());
          // A switch between digit and non-digit also ends a token. "19th" gives "19" and "TH",
          // and "abt1900" gives "ABT" and "1900".
          if ((firstCharRange >= 0) != (nextCharRange >= 0)) {
            newToken = true; // digits and words are separate tokens
          }
        }
      }
      // The last character always flushes the buffer.
      if (newToken || (i == len - 1)) {
        newToken = true;
      }
      if (newToken) {
        if (buffer.length() > 0) {
          String token = "|" + buffer + "|";
          // Order matters: direction words are checked first, then bridge words, then quality
          // words. Only a token matching none of them goes into the date text, so a word that is
          // in a list, such as "A" or "C", is always taken as a modifier.
          if (pos(token, ignoreTokens) < 0) {
            if (pos(token, afterTokens) >= 0) {
              setDirection(ddAfter, error);
            } else if (pos(token, beforeTokens) >= 0) {
              setDirection(ddBefore, error);
            } else if (pos(token, betweenTokens) >= 0) {
              setDirection(ddBetween, error);
            } else if (pos(token, byTokens) >= 0) {
              setDirection(ddBy, error);
            } else if (pos(token, fromTokens) >= 0) {
              setDirection(ddFromPeriod, error);
            } else if (pos(token, sinceTokens) >= 0) {
              setDirection(ddSince, error);
            } else if (pos(token, orTokens) >= 0) {
              // A bridge word moves parsing to part 2. OR, AND and TO set the direction only when
              // none was given, so "BETWEEN 1900 AND 1910" stays ddBetween.
              setDirectionBridge(ddOr, inPart2, error);
            } else if (pos(token, andTokens) >= 0) {
              setDirectionBridge(ddBetween, inPart2, error);
            } else if (pos(token, toTokens) >= 0) {
              setDirectionBridge(ddFromPeriod, inPart2, error);
            } else if (pos(token, untilTokens) >= 0) {
              // UNTIL starts part 2 like a bridge; the post-processing below turns it into a
              // single date or a from-to range.
              setDirectionBridge(ddUntil, inPart2, error); // post processed below
            } else if (pos(token, dashTokens) >= 0) {
              setDirectionBridge(ddDash, inPart2, error);
            } else if (pos(token, exactTokens) >= 0) {
              setQuality(dqExact, inPart2, error);
            } else if (pos(token, aboutTokens) >= 0) {
              setQuality(dqAbout, inPart2, error);
            } else if (pos(token, circaTokens) >= 0) {
              setQuality(dqCirca, inPart2, error);
            } else if (pos(token, estimatedTokens) >= 0) {
              setQuality(dqEstimated, inPart2, error);
            } else if (pos(token, calculatedTokens) >= 0) {
              setQuality(dqCalculated, inPart2, error);
            } else if (pos(token, sayTokens) >= 0) {
              setQuality(dqSay, inPart2, error);
            } else if (pos(token, maybeTokens) >= 0) {
              setQuality(dqMaybe, inPart2, error);
            } else if (pos(token, perhapsTokens) >= 0) {
              setQuality(dqPerhaps, inPart2, error);
            } else if (pos(token, apparentlyTokens) >= 0) {
              setQuality(dqApparently, inPart2, error);
            } else if (pos(token, likelyTokens) >= 0) {
              setQuality(dqLikely, inPart2, error);
            } else if (pos(token, possiblyTokens) >= 0) {
              setQuality(dqPossibly, inPart2, error);
            } else if (pos(token, probablyTokens) >= 0) {
              setQuality(dqProbably, inPart2, error);
            } else if (pos(token, certainlyTokens) >= 0) {
              setQuality(dqCertainly, inPart2, error);
            } else if (!inPart2.value) {
              if (m_part1.length() > 0) {
                m_part1 = m_part1 + " ";
              }
              m_part1 = m_part1 + buffer;
            } else {
              if (!(m_part2.length() <= 0)) {
                m_part2 = m_part2 + " ";
              }
              m_part2 = m_part2 + buffer;
            }
          }
        }
        buffer = "";
      }

      // The first conflicting modifier stops the scan, and the parts gathered so far are left as
      // they are.
      if (error.value) {
        result = false;
        break;
      }
    }

    // **** Post processing. ****

    if (direction == ddFromPeriod) {
      // FROM with one date is a single start ("FROM 1900"). TO with no first date is a single end
      // ("TO 1910") and is moved into part 1, since formatting needs part 1.
      if (m_part1.length() > 0) {
        if (m_part2.length() == 0) {
          direction = ddFromSingle;
        }
      } else if (m_part1.length() == 0) {
        if (m_part2.length() > 0) {
          direction = ddToSingle;
          m_part1 = m_part2;
          m_part2 = "";
        }
      }
    }

    // UNTIL alone keeps ddUntil with its date in part 1, while "1900 UNTIL 1910" becomes a from-to
    // range.
    if (direction == ddUntil) {
      if (m_part1.length() == 0) {
        m_part1 = m_part2;
        m_part2 = "";
      } // just use the second value
      else // both values given: treat as a range
      {
        direction = ddFromPeriod;
      }
    }

    // Two-date directions need both parts, so "BETWEEN 1900" fails.
    if ((direction == ddOr) || (direction == ddBetween) || (direction == ddFromPeriod)
        || (direction == ddDash)) {
      if ((m_part1.length() == 0) || (m_part2.length() == 0)) {
        result = false;
      }
    }

    // Text made only of modifier or ignored words, such as "ABOUT", gives no date and fails.
    if ((m_part1.length() == 0) && (m_part2.length() == 0) && (text.length() > 0)) {
      result = false;
    }

    return result;
  }

  /**
   * Set a general direction. Fails if a different direction is already set.
   */
  private void setDirection(int value, BooleanBoxer error) {
    // Repeating the same direction ("AFT AFTER") is allowed; a different one ("BEF AFT") is an
    // error.
    if ((direction != ddNone) && (direction != value)) {
      error.value = true;
    }

    else {
      direction = value;
    }
  }

  /**
   * Set a direction bridge piece. Direction must be one of ddNone, ddOr, ddBetween,
   * ddFromPeriod, or ddDash.
   */
  private void setDirectionBridge(int defaultValue, BooleanBoxer inPart2, BooleanBoxer error) {
    // Only one bridge is allowed per date, so a second OR, AND, TO, UNTIL or dash is an error.
    if (inPart2.value) {
      error.value = true;
    } else if ((direction != ddNone) && (direction != ddOr) && (direction != ddBetween)
        && (direction != ddFromPeriod) && (direction != ddDash)) {
      // A bridge cannot follow after, before, by or since, so "AFT 1900 OR 1910" is an error.
      error.value = true;
    } else {
      if (direction == ddNone) {
        direction = defaultValue;
      }

      inPart2.value = true;
    }
  }

  /**
   * Set the quality of the current part (1 or 2).
   */
  private void setQuality(int value, BooleanBoxer inPart2, BooleanBoxer error) {
    // Quality words before the bridge apply to date 1, and those after it to date 2. The same word
    // twice is fine; two different qualities for one date are an error, though an exact quality
    // can be replaced.
    if (!inPart2.value) {
      if ((quality != dqExact) && (quality != value)) {
        error.value = true;
      } else {
        quality = value;
      }
    } else if ((quality2 != dqExact) && (quality2 != value)) {
      error.value = true;
    } else {
      quality2 = value;
    }
  }

  /**
   * Parses a standard date part such as 19 DECEMBER 1903 or 1421 AD, using month names and
   * digits. This method is called by setString(String).
   * 
   * @param text
   *          Date part text.
   * @param m_year
   *          The year.
   * @param m_month
   *          The month.
   * @param m_day
   *          The day of month.
   * @param bc
   *          flBC, flAD or flNone.
   * @param m_doubleYear
   *          Is this date a double-date (example: December 1690/1, or Dec 1690/91)?
   * @return true if the text was parsed as a standard date.
   */
  private boolean parseFormattedDate(String text, IntBoxer m_year, IntBoxer m_month, IntBoxer m_day,
      IntBoxer bc, BooleanBoxer m_doubleYear) {

    FloatBoxer value = new FloatBoxer((float) 0.0);
    IntBoxer code = new IntBoxer(0); // the character where the conversion
    // broke
    ArrayList<String> tokens = new ArrayList<String>();
    // Slot 0 is unused. Pieces are stored from index 1 by count, and monthToken, dayToken and
    // yearToken are these 1-based indexes, with 0 meaning none.
    tokens.add("");
    tokens.add("");
    tokens.add("");
    tokens.add("");

    boolean result = true;
    int len;
    String buffer;
    Character currentChar;
    String token;
    int tokenCount;
    boolean newToken;
    boolean monthFound;
    boolean namedMonth = false;

    int monthToken = 0;
    int dayToken = 0;
    int yearToken = 0;

    m_year.value = 0;
    m_month.value = 0;
    m_day.value = 0;
    bc.value = flNone;
    m_doubleYear.value = false;
    buffer = "";
    tokenCount = 0;

    len = text.length();

    for (int i = 0; i < len; i++) {
      currentChar = text.charAt(i); // i-th character
      newToken = currentChar.equals(' ');

      if (!newToken) {
        buffer = buffer + currentChar;
      }
      if (i == len - 1) {
        newToken = true; // last char
      }

      if (newToken) {
        if (buffer.length() > 0) {
          value.value = (float) 0.0;
          token = "|" + buffer + "|";
          // Weekday names are ignored. AD and BC only set the flag and are not counted as pieces.
          if (pos(token, dayOfWeekTokens) < 0) {
            if (pos(token, adTokens) >= 0) {
              bc.value = flAD;
            } else if (pos(token, bcTokens) >= 0) {
              bc.value = flBC;
            } else {
              monthFound = false;

              // A named month is stored as its number j, and its position is recorded. A second
              // named month means the text is not a formatted date.
              for (int j = 0; j < 13; j++) {

                if (pos(token, monthTokens.get(j)) >= 0) {
                  if (monthFound) {
                    result = false; // month already found
                    return result;
                  }
                  value.value = j;
                  namedMonth = true;
                  monthFound = true;
                  monthToken = tokenCount + 1; // to convert to 1-based array
                  break;
                }
              }
              if (!monthFound) {
                boolean isPlaceHolder = true;
                for (int j = 0; j < buffer.length(); j++) {
                  Character currentBufferChar = buffer.charAt(j);
                  isPlaceHolder = (currentBufferChar.equals('?')) ? true : false;
                }

                if (isPlaceHolder) {
                  value.value = (float) 0.0;
                } else {
                  // Any character other than a digit or '.' fails here. This lets setString go on
                  // to try the quarter and Quaker parsers.
                  val(buffer, value, code);
                  if (code.value >= 0) {
                    result = false; // not a number
                    return result;
                  }
                }
              }
              tokenCount = tokenCount + 1;
              // At most four pieces are allowed: day, month, year, and the second year of a double
              // year.
              if (tokenCount > 4) {
                result = false; // too many date pieces
                return result;
              }
              if (tokenCount >= tokens.size()) {
                tokens.add((value.value + ""));
              } else {
                tokens.set(tokenCount, (value.value + ""));
              }
            }
          }

        }
        buffer = "";
      }
    }

    if (tokenCount == 0) {
      result = false;
    } else {

      // A trailing piece that completes a double year after a year over 31 is folded in. "19 FEB
      // 1690 91" gives pieces 19, 2, 1690 and 91; isDoubleYear(1690, 91) holds, the count drops to
      // 3, and piece 4 is ignored from then on.
      if (tokenCount >= 2) {
        if (monthToken < tokenCount - 1) {
          if (monthToken < tokenCount - 1) {
            yearToken = tokenCount - 1;
          } else {
            yearToken = monthToken + 1;
          }

          if (yearToken + 1 < tokens.size()) {
            if (Float.parseFloat(tokens.get(yearToken)) > 31) {
              if (isDoubleYear(((int) Float.parseFloat(tokens.get(yearToken))),
                  (int) Float.parseFloat(tokens.get(yearToken + 1)))) {
                m_doubleYear.value = true;
                tokenCount = tokenCount - 1;
              }
            }
          }
        }
      }

      // Four pieces still left means the last one did not complete a double year.
      if (tokenCount > 3) {
        result = false;
      } else {
        /*
         * Separates the day, the month and the year. For a three-piece date with a named month,
         * the other two are day and year. If no month is named, the three pieces are taken as
         * month-day-year, unless the first is greater than 12 and the second is not. For two
         * pieces, a first piece up to 12 is taken as the month, followed by the year.
         */

        if (tokenCount == 3) {
          if (monthToken > 0) {
            // With the named month first ("DEC 19 1903") the day is piece 2; otherwise ("19 DEC
            // 1903") the day is piece 1.
            if (monthToken == 1) {
              dayToken = 2;
            } else {
              dayToken = 1;
            }
          } else {
            // Example: "12 25 1900" reads as month 12, day 25, and "25 12 1900" is swapped to the
            // same month 12, day 25.
            monthToken = 1;
            dayToken = 2;

            if (tokens.size() > 2) {
              if ((Float.parseFloat(tokens.get(monthToken)) > 12)
                  && (Float.parseFloat(tokens.get(dayToken)) <= 12)) {
                int spareToken = monthToken;
                monthToken = dayToken;
                dayToken = spareToken;
              }
            }
          }
          yearToken = 3;
        } else if (tokenCount == 2) { // Either "13 March" or "05/1992".
          // With the month named second, as in "13 MARCH", piece 1 is the day and there is no
          // year.
          if (monthToken == 2) {
            dayToken = 1;
            yearToken = 0;
          }

          else { // determine if the first is a day-month or month-year

            // "MARCH 1900" and "5 1992" read as month then year. "13 1992" reads as day 13 with no
            // month.
            if (Float.parseFloat(tokens.get(1)) <= 12) {
              dayToken = 0;
              monthToken = 1;
            } // <= 12 so it is taken as the month
            else {
              dayToken = 1;
              monthToken = 0;
            }

            yearToken = 2;
          }
        } else if (tokenCount == 1) {
          if (!namedMonth) { // a single number below 10000 is a year; a larger one is
            // read as yyyymmdd

            if (Float.parseFloat(tokens.get(1)) >= 10000) {
              String floatNumber = "";
              for (int number = 0; tokens.size() > number; number++) {
                floatNumber = tokens.get(number);
                if (!floatNumber.isEmpty()) {
                  break;
                }
              }
              // Example: 19031218 gives year 1903, month 12 and day 18, stored in slots 3, 2 and
              // 1.
              int num = (int) Float.parseFloat(floatNumber);
              int mnth = ((num / 100) % 100);
              int yr = (num / 10000);
              int dy = num % 100;

              monthToken = 2;
              yearToken = 3;
              dayToken = 1;
              if (monthToken > tokens.size()) {
                tokens.add((mnth + ""));
              } else {
                tokens.set(monthToken, (mnth + ""));
              }
              if (yearToken > tokens.size()) {
                tokens.add((yr + ""));
              } else {
                tokens.set(yearToken, (yr + ""));
              }
              tokens.set(dayToken, (dy + ""));
            } else {
              // A lone number below 10000 is the year. A lone named month already has monthToken
              // 1.
              yearToken = 1;
              monthToken = 0;
              dayToken = 0;
            }
          }
        }
        // A day or month outside slots 1 and 2 means the pieces did not line up as a date.
        if (dayToken > 0) {
          if (dayToken > 2) {
            result = false; // day token out of range
            return result;
          } else {
            if (tokens.size() > dayToken) {
              m_day.value = (int) Float.parseFloat(tokens.get(dayToken));
            }
            if (m_day.value > 31) {
              result = false; // no month has more than 31 days
              return result;
            }
          }
        }

        if (monthToken > 0) {
          if (monthToken > 2) {
            result = false; // month token out of range
            return result;
          } else {
            if (tokens.size() > monthToken) {
              m_month.value = (int) Float.parseFloat(tokens.get(monthToken));
            }
            if (m_month.value > 12) {
              result = false; // month out of range
              return result;
            }
          }
        }

        if (yearToken > 0) { // year may or may not be set
          if (tokens.size() > yearToken) {
            m_year.value = (int) Float.parseFloat(tokens.get(yearToken));
          }
          if (m_year.value > 9999) {
            result = false; // year is greater than the maximum accepted for
            // date handling.
            return result;
          }

          // Dates typed with a month name keep the year as written, so "DEC 5" stays year 5.
          // postProcessDatePieces relies on this to read such a number as a day.
          if (!namedMonth && ((m_month.value > 0) || (m_day.value > 0))) // numeric date
          // with a two-digit year: pick the century
          {
            if ((m_year.value > 0) && (m_year.value < 100)) {
              int currentYear = Calendar.getInstance().get(Calendar.YEAR);
              if (m_year.value <= (currentYear % 100)) {
                m_year.value += 2000; // assume 21st century
              } else {
                m_year.value += 1900; // assume 20th century
              }
            }
          }

          // Any piece left after the year must complete a double year; otherwise the text is not a
          // formatted date.
          if (yearToken < tokenCount) {
            if (yearToken + 1 < tokens.size()) {
              if (isDoubleYear(((int) Float.parseFloat(tokens.get(yearToken))),
                  (int) Float.parseFloat(tokens.get(yearToken + 1)))) {
                m_doubleYear.value = true;
              } else {
                result = false;
                return result;
              }
            } else {
              result = false;
              return result;
            }
          }
        }

        // a double year must fall between January and March 24
        if (m_doubleYear.value && ((m_month.value == 0) || (m_month.value > 3)
            || ((m_month.value == 3) && (m_day.value > 24)))) {
          // Month 0 is rejected as well, so a double year needs a month.
          result = false;
        }

        else if (m_day.value > 0) {
          if (m_month.value > 0) {
            // 1752 is the Gregorian switch, so a year before it follows the Julian leap rule and a
            // later year the Gregorian one.
            if (m_day.value > daysInMonth(m_year, m_month, m_doubleYear.value, 1752, dsFormatted)) {
              result = false; // each month has a different number of days
            }
          }
        }
      }
    }

    return result;
  }

  /**
   * Parses a quarter date part, such as QTR 2 1932, using quarter names and digits. This method
   * is called by setString(String).
   * 
   * @param text
   *          Date part text.
   * @param m_year
   *          The year.
   * @param m_month
   *          The quarter number.
   * @param m_day
   *          The day of month.
   * @param bc
   *          flBC, flAD or flNone.
   * @param m_doubleYear
   *          Is this date a double-date (example: 1690/91)?
   * @return true if the text was parsed as a quarter date.
   */
  private boolean parseQuarterDate(String text, IntBoxer m_year, IntBoxer m_month, IntBoxer m_day,
      IntBoxer bc, BooleanBoxer m_doubleYear) {

    FloatBoxer value = new FloatBoxer((float) 0.0);
    IntBoxer code = new IntBoxer(0); // the character where the conversion
    // broke

    ArrayList<String> tokens = new ArrayList<String>(); /* store the date pieces */
    tokens.add("");
    tokens.add("");
    tokens.add("");
    tokens.add("");
    tokens.add("");

    boolean result = true;

    int quarterToken, yearToken;
    boolean quarterFound;

    m_year.value = 0;
    m_month.value = 0;
    bc.value = flNone;
    m_doubleYear.value = false;
    String buffer;
    buffer = "";

    Character currentChar;
    String token;

    int tokenCount;
    quarterFound = true;
    tokenCount = 0;
    int len;
    len = text.length();
    boolean newToken;

    for (int i = 0; i < len; i++) {
      currentChar = text.charAt(i); // i-th character
      newToken = (currentChar.charValue() == ' ') ? true : false;

      if (!newToken) {
        buffer = buffer + currentChar;
      }
      if (newToken || (i == len - 1)) {
        newToken = true; // last char
      }

      if (newToken) {
        if (buffer.length() > 0) {
          token = "|" + buffer + "|";

          // QTR marks a quarter date. The quarter number is the first counted piece and the year
          // the second.
          if (pos(token, quarterTokens) >= 0) {
            quarterFound = true;
          } else if (pos(token, adTokens) >= 0) {
            bc.value = flAD;
          } else if (pos(token, bcTokens) >= 0) {
            bc.value = flBC;
          } else {
            if (pos(token, quarter1Tokens) >= 0) {
              value.value = 1;
            } else if (pos(token, quarter2Tokens) >= 0) {
              value.value = 2;
            } else if (pos(token, quarter3Tokens) >= 0) {
              value.value = 3;
            } else if (pos(token, quarter4Tokens) >= 0) {
              value.value = 4;
            } else {
              val(buffer, value, code);
              if (code.value >= 0) {
                result = false; // not a number
                return result;
              }
            }

            tokenCount = tokenCount + 1;
            if (tokenCount > 3) {
              result = false; // too many date pieces
              return result;
            }

            if (tokenCount >= tokens.size()) {
              tokens.add((value.value + ""));
            } else {
              tokens.set(tokenCount, (value.value + ""));
            }
          }
        }

        buffer = ""; // flush the buffer for next time around.
      }
    }

    if (tokenCount == 0) {
      result = false;
    } else {
      // quarterFound is true from the start, so the quarter is read from piece 1.
      quarterToken = quarterFound ? 1 : 0;
      yearToken = quarterToken + 1;
      if (yearToken > tokenCount) // no year given
      {
        yearToken = 0;
      }

      if (quarterToken > 0) {
        if (quarterToken < tokens.size()) {
          String s = tokens.get(quarterToken);
          // Quarters are stored as their number: 1, 2, 3 or 4. "QTR 2 1932" gives month 2,
          // year 1932, and any other quarter number fails.
          switch ((int) Float.parseFloat(tokens.get(quarterToken))) {
          case 1: {
            m_month.value = 1;
            break;
          }
          case 2: {
            m_month.value = 2;
            break;
          }
          case 3: {
            m_month.value = 3;
            break;
          }
          case 4: {
            m_month.value = 4;
            break;
          }
          default: {
            result = false; // no valid quarter
            return result;
          } // end of default
          } // end switch
        }
      }

      if (yearToken > 0) {
        if (yearToken < tokens.size()) {
          m_year.value = (int) Float.parseFloat(tokens.get(yearToken));

          if (m_year.value > 9999) {
            result = false; // year is greater than the maximum accepted for
            // date handling.
            return result;
          }
        }

        // A piece after the year must complete a double year, as in the formatted parser.
        if (yearToken < tokenCount) {
          if (yearToken + 1 < tokens.size()) {
            if (isDoubleYear((int) Float.parseFloat(tokens.get(yearToken)),
                (int) Float.parseFloat(tokens.get(yearToken + 1)))) {
              m_doubleYear.value = true;
            } else {
              result = false;
              return result;
            }
          } else {
            result = false;
            return result;
          }
        } // single year date
      }

      // m_day is not reset here; setString passes a fresh box holding 0.
      if ((m_day.value > 0) && (m_month.value > 0)) {
        if (m_day.value > daysInMonth(m_year, m_month, m_doubleYear.value, 1752, dsFormatted)) {
          result = false; // each month has a different number of days
        }
      }
    }
    return result;
  }

  /**
   * Parses an old-style Quaker date part, such as 5 DA 3 MO 1690. This method is called by
   * setString(String).
   * 
   * @param text
   *          Date part text.
   * @param m_year
   *          The year.
   * @param m_month
   *          The month number.
   * @param m_day
   *          The day of month.
   * @param bc
   *          flBC, flAD or flNone.
   * @param m_doubleYear
   *          Is this date a double-date (example: 1690/91)?
   * @return true if the text was parsed as a Quaker date.
   */
  public boolean parseQuakerDate(String text, IntBoxer m_year, IntBoxer m_month, IntBoxer m_day,
      IntBoxer bc, BooleanBoxer m_doubleYear) {
    FloatBoxer value = new FloatBoxer((float) 0.0);
    IntBoxer code = new IntBoxer(0); // the character where the conversion
    // broke
    ArrayList<String> tokens = new ArrayList<String>(); // store the date pieces
    tokens.add("");
    tokens.add("");
    tokens.add("");
    tokens.add("");

    boolean result = true;

    int dayToken = 0;
    int monthToken = 0;
    int yearToken = 0;

    m_year.value = 0;
    m_month.value = 0;
    m_day.value = 0;
    bc.value = flNone;
    m_doubleYear.value = false;

    String buffer;

    Character currentChar;
    int tokenCount;
    int len;
    String token;

    buffer = "";
    tokenCount = 0;
    len = text.length();
    boolean newToken;

    for (int i = 0; i < len; i++) {
      currentChar = text.charAt(i); // i-th character
      newToken = (currentChar.charValue() == ' ') ? true : false;

      if (!newToken) {
        buffer = buffer + currentChar;
      }
      if (newToken || (i == len - 1)) {
        newToken = true; // last char
      }

      if (newToken) {
        if (buffer.length() > 0) {
          token = "|" + buffer + "|";
          // A DA or MO marker labels the number just before it, because its position is the count
          // so far. "5 DA 3 MO 1690" gives the day as piece 1, the month as piece 2 and the year
          // as piece 3.
          if (pos(token, quakerDayTokens) >= 0) {
            dayToken = tokenCount;
          } else if (pos(token, quakerMonthTokens) >= 0) {
            monthToken = tokenCount;
          } else if (pos(token, adTokens) >= 0) {
            bc.value = flAD;
          } else if (pos(token, bcTokens) >= 0) {
            bc.value = flBC;
          } else {
            val(buffer, value, code);
            if (code.value >= 0) {
              result = false; // not a number
              return result;
            }

            tokenCount = tokenCount + 1;
            if (tokenCount > 4) {
              result = false; // too many date pieces
              return result;
            }

            if (tokenCount >= tokens.size()) {
              tokens.add((value.value + ""));
            } else {
              tokens.set(tokenCount, (value.value + ""));
            }
          }
        }
        buffer = ""; // flush the buffer for next time around.
      }
    }

    if (tokenCount == 0) {
      result = false;
    }

    else {
      // In "5 3 MO 1690" only the month is marked, so the number before it is taken as the day.
      if ((monthToken == 2) && (dayToken == 0)) // day marker missing
      {
        dayToken = 1;
      }
      if (dayToken > 0) {
        if (dayToken < tokens.size()) {
          m_day.value = (int) Float.parseFloat(tokens.get(dayToken));
          if (m_day.value > 31) {
            result = false; // day out of range
            return result;
          }
        }
      }

      if (monthToken > 0) {
        if (monthToken < tokens.size()) {
          m_month.value = (int) Float.parseFloat(tokens.get(monthToken));
          if (m_month.value > 12) {
            result = false; // month out of range
            return result;
          }
        }
      }

      // the year follows the later of the day and month
      if (monthToken > dayToken) {
        yearToken = monthToken + 1;
      } else {
        yearToken = dayToken + 1;
      }

      if (yearToken > tokenCount) {
        yearToken = 0;
      }

      if (yearToken > 0) {
        if (yearToken < tokens.size()) {
          m_year.value = (int) Float.parseFloat(tokens.get(yearToken));
          if (m_year.value > 9999) {
            result = false; // year is greater than the maximum accepted for
            // date handling.
            return result;
          }
        }
        if (yearToken < tokenCount) {
          if (yearToken + 1 < tokens.size()) {
            if (isDoubleYear((int) Float.parseFloat(tokens.get(yearToken)),
                (int) Float.parseFloat(tokens.get(yearToken + 1)))) {
              m_doubleYear.value = true;
            } else {
              result = false;
              return result;
            }
          } else {
            result = false;
            return result;
          }
        } // single year date
      }
    }

    return result;
  }

  /**
   * Fills in missing pieces of ranged dates from the other date (for example a day or year
   * given only once) and applies the BC flags. This method is only called at the end of
   * setString(String).
   * 
   * @param m_direction
   *          The direction of the date.
   * @param m_year
   *          The year of date 1.
   * @param m_month
   *          The month of date 1.
   * @param m_day
   *          The day of date 1.
   * @param bcFlag1
   *          BC flag of date 1.
   * @param m_year2
   *          The year of date 2.
   * @param m_month2
   *          The month of date 2.
   * @param m_day2
   *          The day of date 2.
   * @param bcFlag2
   *          BC flag of date 2.
   */
  private void postProcessDatePieces(int m_direction, IntBoxer m_year, IntBoxer m_month,
      IntBoxer m_day, IntBoxer bcFlag1, IntBoxer m_year2, IntBoxer m_month2, IntBoxer m_day2,
      IntBoxer bcFlag2) {

    if ((m_direction == ddOr) || (m_direction == ddBetween) || (m_direction == ddFromPeriod)
        || (m_direction == ddDash)) {
      if ((m_day.value == 0) && (m_month.value > 0) && (m_month.value <= 12) && (m_year.value == 0)) // month
      // only in the first date
      {
        if ((m_day2.value == 0) && (m_month2.value != 0) && (m_year.value != 0)) {
          m_year.value = m_year2.value;
        } // set FROM year <- TO year
      }

      // Handles a range like "5-19 DEC 1903". Part 1 parses as year 5; because date 2 has a day,
      // that 5 becomes day 5, and month 12 and year 1903 are taken from date 2.
      if ((m_day.value == 0) && (m_month.value == 0) && (m_year.value > 0) && (m_year.value < 32)) // first
      // number may be a day of the month
      {
        if (m_day2.value > 0) {
          m_day.value = m_year.value; // just treat the first year as a day
          if ((m_month.value == 0) && (m_month2.value > 0)) {
            m_month.value = m_month2.value;
          } else if ((m_month.value > 0) && (m_month2.value == 0)) {
            m_month2.value = m_month.value;
          }
          m_year.value = m_year2.value;
        }
      }

      if ((m_day.value == 0) && (m_month.value > 0) && (m_year.value > 0) && (m_year.value < 32)) // could
      // be "day-month-to-day-month-year"
      {
        if (m_day2.value > 0) {
          if ((m_month2.value > 0) && (m_year2.value > 0)) {
            m_day.value = m_year.value; // just treat the first year as a day
            m_year.value = m_year2.value;
            m_month2.value = m_month.value;
          }
        } else if (m_day2.value == 0) {
          // In "DEC 5 TO 12 1904" the parts read as month 12 year 5 and as month 12 year 1904.
          // They become 5 Dec 1904 to 12 Dec 1904.
          if ((m_month2.value > 0) && (m_year2.value > 0)) {
            m_day.value = m_year.value;
            m_year.value = m_year2.value;
            m_day2.value = m_month2.value; // and inherit month and year
            m_month2.value = m_month.value;
          }
        }
      }

      // A year given once is copied to the other date when both dates have months. "MAR TO JUN
      // 1900" gives March 1900 to June 1900.
      if ((m_month.value > 0) && (m_month2.value > 0)) // the year can be inherited
      // either way.
      {
        if ((m_year.value == 0) && (m_year2.value != 0)) {
          m_year.value = m_year2.value;
        } else if ((m_year.value != 0) && (m_year2.value == 0)) {
          m_year2.value = m_year.value;
        }
      }
    }

    // Taking Math.abs first keeps the year negative whatever its sign was before.
    if ((bcFlag1.value == flBC)) {
      m_year.value = Math.abs(m_year.value);
      m_year.value = m_year.value * -1;
    }

    if ((bcFlag2.value == flBC)) {
      m_year2.value = Math.abs(m_year2.value);
      m_year2.value = m_year2.value * -1;
    }
  }

  /**
   * @param substring
   *          String to look for.
   * @param string
   *          String to search in.
   * @return Position of substring in string, or -1 if not found.
   */
  public int pos(String substring, String string) {

    // The argument order is the reverse of indexOf: the string to find comes first.
    return string.indexOf(substring);
  }

  /**
   * Converts the string to a float.
   * 
   * @param string
   *          String to convert.
   * @param value
   *          Receives the converted value.
   * @param code
   *          Receives the position of the first invalid character, or -1 on success.
   */
  public void val(String string, FloatBoxer value, IntBoxer code) {
    // code receives the index of the first character that is not a digit or '.', or -1, and value
    // changes only on success. parseDateParts treats '.' as a separator, so part text reaching
    // here has no dots.
    String s = string.trim();
    String testString = "0123456789.";
    Character currentChar;

    for (int i = 0; i < s.length(); i++) {
      currentChar = s.charAt(i);
      int location = testString.indexOf(currentChar.charValue());
      if (location >= 0) {
        if (currentChar.charValue() == '.') {
          // fractions are accepted as they are
        }
      } else {
        code.value = i;
        return;
      }
    }
    code.value = -1;
    value.value = Float.valueOf(s);
  }

  /**
   * Calculates the age at this date for the given birth date.
   */
  public MagicAge calculateAge(MagicDate birthdate) {
    IntBoxer m = new IntBoxer();
    IntBoxer d = new IntBoxer();
    IntBoxer fQuality = new IntBoxer();

    MagicAge result = new MagicAge();

    // An empty or free-form date on either side returns a MagicAge as newly constructed.
    if ((style == dsEmpty) || (style == dsFreeForm) || (birthdate.style == dsEmpty)
        || (birthdate.style == dsFreeForm)) {
      return result;
    }

    // These are the field boxes themselves, not copies, so the adjustments made by normalizeYMD
    // stay on this date and on birthdate.
    IntBoxer yearA1 = year;
    IntBoxer monthA1 = month;
    IntBoxer dayA1 = day;
    normalizeYMD(style, yearA1, monthA1, dayA1, doubleYear);
    IntBoxer yearA2 = year2;
    IntBoxer monthA2 = month2;
    IntBoxer dayA2 = day2;
    normalizeYMD(style, yearA2, monthA2, dayA2, doubleYear2);

    IntBoxer yearB = birthdate.year;
    IntBoxer monthB = birthdate.month;
    IntBoxer dayB = birthdate.day;
    normalizeYMD(birthdate.style, yearB, monthB, dayB, birthdate.doubleYear);

    result.direction = direction;
    if ((result.direction == ddNone) && (birthdate.direction != ddNone)) {
      if (birthdate.direction == ddBefore) {
        result.direction = ddAfter;
      } else if (birthdate.direction == ddAfter) {
        result.direction = ddBefore;
      } else if ((direction != ddOr) && (direction != ddBetween) && (direction != ddFromPeriod)
          && (direction != ddDash)) {
        result.direction = birthdate.direction;
      }
    }

    // An exact event date takes the birth date's quality, so an approximate birth gives an
    // approximate age.
    fQuality.value = quality;
    if (fQuality.value == dqExact) { // inherit the quality from the birthdate
      if (birthdate.quality != dqExact) {
        fQuality.value = birthdate.quality;
      }
    }

    calcAge(yearA1, yearB, monthA1, monthB, dayA1, dayB, m, d, fQuality);

    // A negative value, or one above 65535, means there is no usable age. For ranges the first age
    // is left unset and only the second is required; otherwise the whole age is invalid.
    if ((m.value < 0) || (m.value > 65535) || (d.value < 0) || (d.value > 65535)) {
      if ((result.direction == ddOr) || (result.direction == ddBetween)
          || (result.direction == ddFromPeriod) || (result.direction == ddDash))
      // a bounded range still gets an age from its second date
      {
        m.value = 0;
        d.value = 0;
      } else {
        result.style = asInvalid;
        return result;
      }
    } else {
      result.months = m.value;
      result.days = d.value;
      result.quality = fQuality.value;
    }

    if ((result.direction == ddOr) || (result.direction == ddBetween)
        || (result.direction == ddFromPeriod) || (result.direction == ddDash))
    // calculate the second age for ranges
    {
      // Date 2 gets its own quality, again inheriting from the birth date when it is exact.
      fQuality.value = quality2;
      if (fQuality.value == dqExact) { // inherit the quality from the birthdate
        if (birthdate.quality != dqExact) {
          fQuality.value = birthdate.quality;
        }
      }

      calcAge(yearA2, yearB, monthA2, monthB, dayA2, dayB, m, d, fQuality);

      if ((m.value < 0) || (m.value > 65535) || (d.value < 0) || (d.value > 65535)) {
        result.style = asInvalid;
        return result;
      }

      result.months2 = m.value;
      result.days2 = d.value;
      result.quality2 = fQuality.value;
    }

    result.style = asFormatted;
    result.validate();
    return result;
  }

  /**
   * The age is months plus days from the birth (y2, m2, d2) to the date (y1, m1, d1), at the
   * coarser precision of the two. m and d are -1 when either date lacks a year.
   */
  private void calcAge(IntBoxer y1, IntBoxer y2, IntBoxer m1, IntBoxer m2, IntBoxer d1,
      IntBoxer d2, IntBoxer m, IntBoxer d, IntBoxer fQuality) {
    m.value = 0;
    d.value = 0;

    // Resolution is 1 for a year only, 2 with a month and 3 with a day.
    int ar = getResolution(y1.value, m1.value, d1.value);

    int br = getResolution(y2.value, m2.value, d2.value);

    if (br < ar) {
      ar = br;
    }

    if (ar == 0) {
      m.value = -1;
      d.value = -1;
    } else if (ar == 1) {
      // Year-only precision gives whole years counted in months, and an exact quality is
      // downgraded to about.
      m.value = subtractYears(y1.value, y2.value) * 12;
      if (fQuality.value == dqExact) {
        fQuality.value = dqAbout;
      }
    } else if (ar > 1) {
      m.value = (subtractYears(y1.value, y2.value)) * 12 + m1.value - m2.value;

      if (ar == 2) {
        if (fQuality.value == dqExact) {
          fQuality.value = dqAbout;
        }
      } else {
        // Example: 5 Mar 1950 with birth 20 Jan 1900 gives 50 * 12 + 3 - 1 = 602 months and 5 - 20
        // = -15 days. One month is borrowed, with February 1950 having 28 days, giving 601 months
        // and 13 days.
        d.value = d1.value - d2.value;

        // Each borrow moves m1 and y1 back one month in place.
        while (d.value < 0) {
          m.value = m.value - 1;
          decMonth(m1, y1, 1);
          d.value = d.value + daysInMonth(y1, m1, false, 1752, dsFormatted);
        }
      }
    }
  }

  public MagicDate addAge(MagicAge age) {
    MagicDate result = new MagicDate();

    // Empty or free-form dates, and empty or invalid ages, give a newly constructed empty
    // MagicDate.
    if ((style == dsEmpty) || (style == dsFreeForm) || (age.style == asEmpty)
        || (age.style == asInvalid)) {
      return result;
    }

    IntBoxer y = new IntBoxer();
    IntBoxer m = new IntBoxer();
    IntBoxer d = new IntBoxer();

    // doAdd works on this date's own year, month and day boxes and copies the results into the new
    // boxes.
    doAdd(age, year, month, day, y, m, d, doubleYear);
    result.year = y;
    result.month = m;
    result.day = d;

    if ((direction == ddOr) || (direction == ddBetween) || (direction == ddFromPeriod)
        || (direction == ddDash)) {
      y = new IntBoxer();
      m = new IntBoxer();
      d = new IntBoxer();
      doAdd(age, year2, month2, day2, y, m, d, doubleYear2);
      result.year2 = y;
      result.month2 = m;
      result.day2 = d;
    }

    result.quality = quality;
    result.quality2 = quality2;
    result.direction = direction;
    // normalizeYMD has already turned quarter and Quaker months into calendar months, so the
    // result is marked as a formatted date.
    result.style = dsFormatted;

    result.validate();
    return result;
  }

  private void doAdd(MagicAge age, IntBoxer y, IntBoxer m, IntBoxer d, IntBoxer yOut,
      IntBoxer mOut, IntBoxer dOut, boolean fDoubleYear) {
    // Months are added before days, matching calcAge, which counts whole months first and the
    // remaining days after.
    normalizeYMD(style, y, m, d, fDoubleYear);

    incMonth(m, y, age.months);
    incDay(d, m, y, age.days);

    yOut.value = y.value;
    mOut.value = m.value;
    dOut.value = d.value;
  }

  public MagicDate subtractAge(MagicAge age) {
    /*
     * Subtracts an age from this date.
     */

    MagicDate result = new MagicDate();

    if ((style == dsEmpty) || (style == dsFreeForm) || (age.style == asEmpty)
        || (age.style == asInvalid)) {
      return result;
    }

    IntBoxer y = new IntBoxer();
    IntBoxer m = new IntBoxer();
    IntBoxer d = new IntBoxer();

    doSubtract(age, year, month, day, y, m, d, doubleYear);

    result.year = y;
    result.month = m;
    result.day = d;

    if ((direction == ddOr) || (direction == ddBetween) || (direction == ddFromPeriod)
        || (direction == ddDash)) {
      y = new IntBoxer();
      m = new IntBoxer();
      d = new IntBoxer();
      doSubtract(age, year2, month2, day2, y, m, d, doubleYear2);

      result.year2 = y;
      result.month2 = m;
      result.day2 = d;
    }

    result.quality = quality;
    result.quality2 = quality2;
    result.direction = direction;
    result.style = dsFormatted;
    result.validate();
    return result;
  }

  private void doSubtract(MagicAge age, IntBoxer y, IntBoxer m, IntBoxer d, IntBoxer yOut,
      IntBoxer mOut, IntBoxer dOut, boolean fDoubleYear) {
    normalizeYMD(style, y, m, d, fDoubleYear);

    // The inverse of doAdd: days come off before months.
    decDay(d, m, y, age.days);
    decMonth(m, y, age.months);

    yOut.value = y.value;
    mOut.value = m.value;
    dOut.value = d.value;
  }

  /**
   * A month counts only with a year, and a day only with a month, so day 19, month 0, year 1903
   * has resolution 1.
   */
  private int getResolution(int y, int m, int d) {
    int result = 0;

    if (y != 0) {
      result = result + 1;

      if (m > 0) {
        result = result + 1;

        if (d > 0) {
          result = result + 1;
        }
      }
    }

    return result;
  }

  private int subtractYears(int fYear1, int fYear2) {
    /*
     * Returns 0 if either year is missing. There is no year zero, so one is added when
     * the years lie on opposite sides of it.
     */

    if ((fYear1 == 0) || (fYear2 == 0)) {
      return 0;
    }

    int result = fYear1 - fYear2;

    if (((fYear2 < 0) ^ (fYear1 < 0)) != false) {
      result = result + 1;
    }

    return result;
  }

  private void decMonth(IntBoxer fMonth, IntBoxer fYear, int delta) {
    incMonth(fMonth, fYear, delta * -1);
  }

  private void incMonth(IntBoxer fMonth, IntBoxer fYear, int delta) {

    /* Adds the months, changing the year if need be */

    incYear(fYear, delta / 12);

    // Whole years are applied first, and the remainder keeps Java's sign, so -14 months is -1 year
    // and -2 months.
    int i = delta % 12;

    // An unknown month (0) receives only the whole-year part.
    if ((fMonth.value == 0) || (i == 0)) {
      return;
    }

    int m = fMonth.value + i;

    // Example: November plus 14 months adds one year from 14 / 12; then 11 + 2 = 13 wraps to
    // January with another year, two years later in all.
    while (m > 12) {
      m = m - 12;
      incYear(fYear, 1);
    }

    while (m < 1) {
      m = m + 12;
      decYear(fYear, 1);
    }

    fMonth.value = m;
  }

  private void incDay(IntBoxer fDay, IntBoxer fMonth, IntBoxer fYear, int delta) {
    // An unknown day (0) is left alone.
    if ((fDay.value == 0) || (delta == 0)) {
      return;
    }

    int d = fDay.value + delta;
    // Days spill into later months using each month's length: 30 Jan + 5 gives 35, minus 31, which
    // is 4 Feb. Going back, 1 Mar - 1 gives 0 and becomes the last day of February.
    while (d > daysInMonth(fYear, fMonth, false, 1752, dsFormatted)) {
      d = d - daysInMonth(fYear, fMonth, false, 1752, dsFormatted);
      incMonth(fMonth, fYear, 1);
    }

    while (d < 1) {
      decMonth(fMonth, fYear, 1);
      d = d + daysInMonth(fYear, fMonth, false, 1752, dsFormatted);
    }

    fDay.value = d;
  }

  private void decDay(IntBoxer fDay, IntBoxer fMonth, IntBoxer fYear, int delta) {
    incDay(fDay, fMonth, fYear, delta * -1);
  }
}
