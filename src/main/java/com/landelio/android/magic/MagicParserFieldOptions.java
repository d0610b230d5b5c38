package com.landelio.android.magic;

/**
 * Formatting choices for one field. Each group of constants is its own set of values, used by the
 * field named in that field's trailing comment.
 */
public class MagicParserFieldOptions {
	public static final int efName = 0;
	public static final int efPossessiveName = 1;
	public static final int efHeShe = 2;
	public static final int efHisHer = 3;
	public static final int efHimHer = 4;
	public static final int efAge = 5;
	public static final int efPersonRecNo = 6;
	public static final int efMarriageRecNo = 7;
	public static final int efPersonRefN = 8;
	public static final int efMarriageRefN = 9;
	public static final int efRole = 10;
	public static final int efCount = 11;

	public static final int pfFull = 0;
	public static final int pfReverse = 1;
	public static final int pfReverseComma = 2;
	public static final int pfFirst = 3;
	public static final int pfLast = 4;

	public static final int pcNone = 0;
	public static final int pcUpper = 1;
	public static final int pcLower = 2;
	public static final int pcProper = 3;
	public static final int pcCapital = 4;

	public static final int paNone = 0;
	public static final int paAbbreviate = 1;

	public static final int ncDefault = 0;
	public static final int ncCycle = 1;
	public static final int ncNoCycle = 2;

	public static final int dfPlain = 0;
	public static final int dfInOn = 1;
	public static final int dfYear = 2;

	public static final int ppPlain = 0;
	public static final int ppIn = 1;
	public static final int ppAt = 2;
	public static final int ppAnA = 3;

	public static final int ptOriginal = 0;
	public static final int ptStandard = 1;
	public static final int ptShort = 2;

	public static final int afPlain = 0;
	public static final int afCommas = 1;
	public static final int afAt = 2;

	/**
	 * Three-state switches. tsTrue is 0, so a field that was never set reads as true, not as the
	 * default.
	 */
	public static final int tsTrue = 0;
	public static final int tsFalse = 1;
	public static final int tsDefault = 2;

	public int personFormat;					// efName, efPossessiveName, efHeShe, efHisHer, efHimHer,
												// efAge, efPersonRecNo, efMarriageRecNo, efPersonRefN,
												// efMarriageRefN, efRole

	public int nameParts;						// bitwise combination of name part flags

	public int capitalization;					// pcNone, pcUpper, pcLower, pcProper, pcCapital
	public int abbreviation;					// paNone, paAbbreviate
	public int nameCycle;						// ncDefault, ncCycle, ncNoCycle
	public boolean nameReversed;

	public int dateFormat;						// dfPlain, dfInOn, dfYear
	public int dateShowDayOfWeek;				// tsTrue, tsFalse, tsDefault
	public int dateShowCommas;					// tsTrue, tsFalse, tsDefault

	public int placeType;						// ptOriginal, ptStandard, ptShort
	public int placeFormat;						// pfFull, pfReverse, pfReverseComma, pfFirst, pfLast
	public int placePrefix;						// ppPlain, ppIn, ppAt, ppAnA
	public int placeDetailsFormat;				// pfFull, pfReverse, pfReverseComma, pfFirst, pfLast
	public int placeDetailsPrefix;				// ppPlain, ppIn, ppAt, ppAnA

	public int ageFormat;						// afPlain, afCommas, afAt

	public int descriptionPrefix;				// ppPlain, ppIn, ppAt, ppAnA

	/**
	 * Prefixes start out plain, while the date switches defer to the default. nameParts starts
	 * with no parts selected; add them with namePartInclude.
	 */
	public void setDefaultFieldOptions()
	{
		abbreviation = paNone;
		capitalization = pcNone;
		personFormat = efName;
		nameParts = 0;
		nameCycle = ncDefault;
		nameReversed = false;

		dateFormat = dfPlain;
		dateShowDayOfWeek = tsDefault;
		dateShowCommas = tsDefault;

		ageFormat = afPlain;

		placeType = ptOriginal;
		placeFormat = pfFull;
		placePrefix = ppPlain;
		placeDetailsFormat = pfFull;
		placeDetailsPrefix = ppPlain;

		descriptionPrefix = ppPlain;
	}

	public void namePartInclude(int namePart)
	{
		nameParts |= namePart;
	}

	/**
	 * The bit is checked first because XOR alone would turn on a part that was not set.
	 */
	public void namePartExclude(int namePart)
	{
		if ((nameParts & namePart) != 0)
			nameParts ^= namePart;
	}
}
