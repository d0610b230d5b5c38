/*
 * Splits a personal name string into prefix, given names, nickname, surname and suffix, and
 * rebuilds display strings from those parts. parseName drives the split: it either reads
 * slash-delimited given/surname/suffix text or peels suffix words off the end, then surname words,
 * then pulls a quoted or bracketed nickname and a leading title from what is left. Each step
 * matches words case-insensitively against the built-in word lists. The five f-fields are the
 * shared state, written through setNameElement and read by format, which joins the chosen parts
 * under bit flags in options (nf constants) and parts (np constants). create, parseName or clear
 * must run before format or the accessors, because the fields start out null.
 */
package com.landelio.android.magic;

import java.util.ArrayList;

public class MagicNames {
	/**
	 * Option bits for format; they can be ORed together, e.g. nfUpperSurname | nfSuffixComma.
	 */
	public static final int nfUpperSurname = 0x0001;
	public static final int nfReversed = 0x0002;
	public static final int nfSuffixComma = 0x0004;
	public static final int nfNicknameParentheses = 0x0008;

	/**
	 * Bit flags choosing which parts format emits; format drops npFirst and npCasual when a part
	 * that already contains them is also chosen.
	 */
	public static final int npGiven = 0x0001;
	public static final int npFirst = 0x0002;
	public static final int npSurname = 0x0004;
	public static final int npPrefix = 0x0008;
	public static final int npSuffix = 0x0010;
	public static final int npNickname = 0x0020;
	public static final int npCasual = 0x0040;
	
	String fullName;
	String reverseName;
	String casualName;
	String firstName;
	String givenNames;

	/**
	 * Parsed name parts, null until clear, create or parseName runs; setNameElement trims each
	 * one.
	 */
	String fGivenNames;
	String fSurname;
	String fPrefix;
	String fSuffix;
	String fNickname;

	/**
	 * Trailing words findSuffix treats as suffixes, compared case-insensitively, so "jr" matches
	 * "JR".
	 */
	String[] suffixList =
		{"AAM","AC","AD","ADC","AFSM","AK","AK","AM","AO","APM","ASM","BA",
		"Bart","BCh","BChir","BCL","BEd","BEng","BM","BN","BS","BSc","Bt",
		"BVetMed","BVM&S","BVSc","CA","CBHF","CEng","CertEd","CertHE","CET",
		"CGA","ChB","CMA","CMILT","CML","CNP","CPA","CPE","CPhT","CPL","CSC",
		"CSM","CTech","CTL","CTP","CV","CVO","DBA","DBE","DC","DCL","DCVO",
		"DD","DDS","DFC","Dip","DipHE","DipLaw","DipLP","DL","DLitt","DLP",
		"DMA","DMeta","DMin","DMus","DO","DPA","DPhil","DPT","DrPH","DSC",
		"DSM","DSocSci","DVM","EdD","EI","EIT","EJLog","EMLog","EMT","EngD",
		"EngTech","ESLog","ESM","Esq","FCILT","FCSP","FFHOM","FRCGP","FRCP",
		"FRCS","FRCVS","FRPharmS","GC","GCVO","I","IEng","II","III","IMC",
		"ISP","IV","IX","JD","JP","JR","JrLog","Junior","KCVO","LCSW","LFHOM",
		"LLB","LLD","LLM","LLS","LMSW","Log","LP","LPN","LVO","MA","MAcc",
		"MB","MBA","MC","MCh","MCSP","MD","MEd","MEng","MEnt","MFHOM","MFin",
		"MG","MHA","MILT","MJur","MLA","MLC","MMath","MNA","MP","MPH","MPP",
		"MRCGP","MRCP","MRCPath","MRCPsych","MRCS","MRCVS","MRes","MRPharmS",
		"MS","MSc","MSci","MsD","MSocSc","MVO","NPQH","NSC","OAM","OBHF","OD",
		"OM","PCP","PE","PEng","PGCE","PGD","PGDCCI","PGeo","PharmD","PhD",
		"PLog","PLS","PMP","PSM","PsyD","QC","QS","RA","RAF","RAFVR","RAPC",
		"RAuxAF","RCSEd","RDA","RE","RLA","RLS","RM","RMR","RN","RNR","RRT",
		"RVM","RVN","SC","SE","Senior","SG","SL","SR","SrLog","SRP","ThD","V",
		"VC","VetMB","VI","VII","VIII","VN","X","XI","XII","XIII","XIV","XV"};

	/**
	 * Words that join the word after them into one surname in findSurname, e.g. "van Beethoven" or
	 * "de la Cruz".
	 */
	String[] surnameBeginnings =
		{"'T","A'","Ap","D'","Da","Dal","De","Del","Dela","Della","Delos",
		"Den","Der","Des","Detto","Di","Dit","Dos","Du","Fitz","Ibn","In't",
		"Int","L'","La","Las","Le","Lo","Los","Mac","Mc","O'","Saint","San",
		"Santa","St","St.","Tan","Te","Ten","Ter","Uit","Uyt","Van","Vanden",
		"Vander","Ver","Von","Vonden","Vonder","Vulgo"};

	/**
	 * Trailing words kept together with the word before them as the surname, e.g. "Silva Filho".
	 */
	String[] surnameEndings = {"Filho","Neto","Netto","Sobrinho"};
	/**
	 * Prefix lists hold abbreviated words separated by single spaces, because findPrefix
	 * abbreviates each piece and drops periods before comparing.
	 */
	String[] threeWordPrefixes = {"A V M", "Air Vice Marshal","H E Dr","H R H",
		"Tan Sri Dato","The Hon Dr","The Hon Justice","The Hon Miss",
		"The Hon Mr","The Hon Mrs","The Hon Ms","The Hon Sir","The Very Rev"};

	String[] twoWordPrefixes =
		{"1st Lt","1st Officer","Air Cdre","Air Marshal","Brig Gen","Col Dr",
		"Crown Prince","Crown Princess","Datuk Seri","Dipl Ing","Dott sa",
		"Dr Ing","Eur Ing","Exma Sra","Exmo Sr","F O","Flt Lt","Flying Officer",
		"Grp Capt","H H","H M","Her Highness","Her Majesty","High Chief",
		"His Excellency","His Highness","His Holiness","His Majesty",
		"Khun Ying","Lt Cdr","Lt Col","Lt Gen","Lt Gov","M L","M R",
		"Maj Gen","Prof Dr","Prof Sir","Puan Sri","Rear Adm","Rev Canon",
		"Rev Dr","Rev Mother","Sig na","Sig ra","Sqn Ldr","Sr D","Tan Sri",
		"Than Puying","Toh Puan","Vice Adm","Vice Pres","Wg Cdr"};

	String[] oneWordPrefixes =
		{"Adm","Admiraal","Alderman","Alhaji","Amb","Baron","Baroness",
		"Brig","Bro","Canon","Capt","Cardinal","Cdr","Cdre","Chief","Cik",
		"Col","Commandant","Commissioner","Comte","Comtessa","Congressman",
		"Congresswoman","Conseiller","Consul","Conte","Contessa","Corporal",
		"Councillor","Count","Countess","Dame","Datin","Dato","Datuk",
		"Deacon","Deaconess","Dean","Dhr","Doctor","Dott","Dr","Dra","Drs",
		"Duke","Earl","Elder","Embajador","Embajadora","Emperor","En",
		"Encik","Eng","Father","Fr","Frau","Fraulein","Fru","Gen",
		"Generaal","Gov","Graaf","Gravin","Hajah","Hajim","Herr","Hon",
		"Hr","Hra","Ing","Ir","Jonkheer","Judge","Justice","King",
		"Kolonel","Lady","Lcda","Lic","Lord","Lt","Madam","Madame",
		"Madamoiselle","Maj","Master","Mevrouw","Miss","Mlle","Mme",
		"Monsieur","Monsignor","Mother","Mr","Mrs","Ms","Mstr","Nti",
		"Pastor","Pres","Prince","Princess","Princessa","Prinses","Prof",
		"Puan","Queen","Rabbi","Rep","Rev","Rva","Sen","Sgt","Sheikh",
		"Sheikha","Sig","Sir","Sis","Squire","Sr","Sra","Srta","Sultan",
		"Tengku","Teuku","Tun","Viscount","Viscountess"};

	/**
	 * Flat list of pairs: each even index holds a full word and the next odd index its
	 * abbreviation.
	 */
	String[] abbreviationPairs =
		{"Admiral","Adm","Ambassador","Amb","Brigadier","Brig","Brother",
		"Bro","Cap","Capt","Captain","Capt","Cmdr","Cdr","Colonel","Col",
		"Commander","Cdr","Commodore","Cdre","Doctor","Dr","First","1st",
		"Flight","Flt","General","Gen","Governor","Gov","Group","Grp",
		"Honorable","Hon","Leader","Ldr","Lieut","Lt","Lieutenant","Lt",
		"Major","Maj","President","Pres","Professor","Prof","Representative",
		"Rep","Reverend","Rev","Senator","Sen","Sergeant","Sgt","Sister",
		"Sis","Squadron","Sqn","Wing","Wg"};

	int fDefaultNameFormat;
	int tDefaultMagicNameParts;
	int tDefaultMagicNameFormatOptions;

	public MagicNames()
	{
		// Of the named flags, these upper-case the surname, put a comma before a suffix and quote
		// the nickname.
		fDefaultNameFormat = 0x0010 | nfSuffixComma | nfNicknameParentheses |
			nfUpperSurname;

		// Parts used by fullName and reverseName: every part except npFirst and npCasual.
		tDefaultMagicNameParts = npGiven | npSurname | npPrefix |
			npSuffix | npNickname;

		tDefaultMagicNameFormatOptions = 0;
	}

	public void create(String name)
	{
		fullName = name;
		setFullName(name);
	}

	public void clear()
	{
		// Empty strings rather than null let format and the parsers call length() on every part.
		fGivenNames = "";
		fSurname = "";
		fPrefix = "";
		fSuffix = "";
		fNickname = "";
	}


	/**
	 * Builds the result in fixed order prefix, first, casual, given, nickname, surname, suffix,
	 * skipping empty parts. With options nfUpperSurname|nfSuffixComma|nfNicknameParentheses and
	 * prefix Dr, given John, nickname Jack, surname Kennedy, suffix Jr, the default parts give Dr
	 * John "Jack" KENNEDY, Jr.
	 */
	public String format(int options, int parts)
	{
		String result = "";

		// Given names already begin with the first name, so npFirst is dropped to avoid printing
		// it twice.
		if (namePartIn(npGiven, parts) && namePartIn(npFirst, parts))
			parts = excludeNamePart(npFirst, parts);

		// The casual name is the nickname or the first name, both already covered by those parts.
		if (namePartIn(npCasual, parts) && (namePartIn(npGiven, parts)
				|| namePartIn(npFirst, parts) || namePartIn(npNickname, parts)))
			parts = excludeNamePart(npCasual, parts);

		if (namePartIn(npPrefix, parts))
			result = append(result, fPrefix);

		if (namePartIn(npFirst, parts))
			result = append(result, firstName());

		if (namePartIn(npCasual, parts))
			result = append(result, casualName());

		if (namePartIn(npGiven, parts))
			result = append(result, fGivenNames);

		if (namePartIn(npNickname, parts) && fNickname.length() > 0) {
			// This flag wraps the nickname in double quotes, e.g. "Jack".
			if ((options & nfNicknameParentheses) != 0) {
				String s = "\"" + fNickname + "\"";
				result = append(result, s);
			} else {
				String s = fNickname;
				result = append(result, s);
			}
		}

		if (namePartIn(npSurname, parts)) {
			String s;

			if ((options & nfUpperSurname) != 0)
				s = fSurname.toUpperCase();
			else
				s = fSurname;

			// Moves the surname and a comma to the front, so John Smith becomes Smith, John; parts
			// appended afterwards still follow.
			if ((options & nfReversed) != 0) {
				s = s + ",";
				result = prepend(result, s);
			} else
				result = append(result, s);
		}

		if (namePartIn(npSuffix, parts)) {
			// The comma is joined straight onto the text so far and append then adds the space:
			// Smith becomes Smith, Jr.
			if (((options & nfSuffixComma) != 0) && fSuffix.length() > 0)
				result = result + ",";
			result = append(result, fSuffix);
		}

		return result;
	}

	/**
	 * Joins with one space, adding nothing when text is empty and no space when result is empty;
	 * neither argument may be null.
	 */
	public String append(String result, String text)
	{
		if (text.length() > 0) {
			if (result.length() > 0)
				result = result + " ";
			result = result + text;
		}
		return result;
	}

	/**
	 * Mirror of append that places text in front.
	 */
	public String prepend(String result, String text)
	{
		if (text.length() > 0) {
			if (result.length() > 0)
				result = " " + result;
			result = text + result;
		}
		return result;
	}

	public boolean namePartIn(int namePart, int nameParts)
	{
		return (namePart & nameParts) != 0;
	}

	private int includeNamePart(int namePart, int nameParts)
	{
		return nameParts | namePart;
	}

	/**
	 * For a single-bit part, XOR clears the bit only when it is set, so excluding an absent part
	 * leaves nameParts unchanged.
	 */
	private int excludeNamePart(int namePart, int nameParts)
	{
		if ((namePart & nameParts) != 0)
			return nameParts ^ namePart;
		return nameParts;
	}

	public void parseName(String name)
	{
		// Resets the parts so nothing from an earlier name survives.
		clear();
		String s = name.trim();
		boolean delimited = false;
		// Slash form is given/surname/suffix, e.g. John/Smith/Jr; the second slash is searched
		// only after the first.
		int location = s.indexOf('/');

		if ((location >= 0) && (location + 1 < s.length())) {
			String s1 = s.substring(location + 1);
			int location2nd = s1.indexOf('/');

			if (location2nd >= 0) {
				setGivenNames(s.substring(0, location));
				setSurname(s1.substring(0, location2nd));
				if (location2nd + 1 < s1.length())
					setSuffix(s1.substring(location2nd + 1));
					delimited = true;
			}
		}

		// Otherwise strip the suffix from the end, then the surname, leaving the given names.
		if (!delimited)
			setGivenNames(findSurname(findSuffix(s)));
			// Runs for both forms, taking a quoted or bracketed nickname out of the given names
			// before findPrefix looks for a leading title.
			fGivenNames = findNickname(fGivenNames);
			fGivenNames = findPrefix(fGivenNames);
	}

	/**
	 * Returns name without its suffix and stores the suffix. With a comma, everything after the
	 * first comma is the suffix: Smith John, Jr gives Jr. Without one, trailing words are taken
	 * while they contain a period or appear in suffixList: John Smith Ph.D. Jr gives suffix Ph.D.
	 * Jr and returns John Smith.
	 */
	public String findSuffix(String name)
	{
		String result = "";
		int location = name.indexOf(',');

		if (location < 0) {
			boolean nextPass;
			do {
				int suffixPos = -1;
				String lastWord = "";
				nextPass = false;

				// Scans backward for the last space; the word after it is the candidate.
				for (int i = name.length() - 1; i >= 0; i--) {
					Character currentChar = name.charAt(i);

					if (currentChar == ' ' && i - 1<name.length()) {
						suffixPos = i + 1;
						lastWord = name.substring(suffixPos);
						break;
					}
				}
				if (suffixPos < 0)
					return name;	// only a single word is left.

				if (lastWord.indexOf('.') >= 0)
					nextPass = true;
				else
				if (tokenInArray(lastWord, suffixList))
					nextPass = true;

				if (nextPass) {
					if (result.length()>0)
						result = " " + result;
					// Prepending keeps the suffix words in their original order.
					result = lastWord + result;
					// Cuts name just before that space.
					if (name.length() > suffixPos - 2 && suffixPos - 1 > 0)
						name = name.substring(0,suffixPos - 1);
				}
			} while (nextPass);
		} else {
			// A comma at the very end leaves the suffix empty and only drops the comma.
			if (location < name.length() - 1)
				result = name.substring(location + 1);
			name = name.substring(0,location);
		}

		setSuffix(result);
		return name;
	}

	/**
	 * Takes the last word as surname, together with any surnameEndings words after it and any run
	 * of surnameBeginnings words before it. surnamePart is 0 while endings are collected and 2
	 * once the main word is taken. Vincent de la Cruz gives de la Cruz, Joao Silva Filho gives
	 * Silva Filho, and a one-word name leaves the surname empty and returns the whole name.
	 */
	public String findSurname(String name)
	{
		String result = "";
		boolean nextPass;
		int surnamePart = 0;

		do {
			int surnamePos = -1;
			String lastWord = "";
			nextPass = false;

			for (int i = name.length() - 1; i >= 0; i--) {
				Character currentChar = name.charAt(i);

				if (currentChar == ' ' && i - 1<name.length()) {
					surnamePos = i + 1;
					lastWord = name.substring(surnamePos);
					break;
				}
			}
			if (surnamePos < 0)
				break;	// all we have is a single-word name.

			if (surnamePart == 0) {
				if (tokenInArray(lastWord,surnameEndings)) {
					nextPass = true;
				} else
					surnamePart++;
			}

			if (!nextPass) {
				if (surnamePart == 1) {
					nextPass = true;
					surnamePart++;
				}
			}

			// find a beginning part of a multi-part surname...

			if (!nextPass) {
				if (surnamePart == 2) {
					if (tokenInArray(lastWord,surnameBeginnings))
						nextPass = true;
				}
			}

			if (nextPass) {
				if (result.length()>0)
					result = " " + result;
				result = lastWord + result;
				// Drops the taken word together with the space before it.
				name = name.substring(0,surnamePos - 1);
			}
		} while (nextPass);

		setSurname(result);

		return name;
	}

	/**
	 * Tries double quotes first, then parentheses; returns the name with the nickname removed, or
	 * unchanged when neither pair yields text.
	 */
	public String findNickname(String name)
	{
		String result = extractNickname(name,'"','"');

		if (result.length() > 0)
			name = result;
		else {
			result = extractNickname(name,'(',')');
			if (result.length() > 0)
				name = result;
		}

		return name;
	}

	/**
	 * Stores the text between the first startChar and the next endChar as nickname and returns the
	 * trimmed text before it joined by a space to the trimmed text after it. John (Jack) Smith
	 * gives nickname Jack and returns John Smith; the result is empty when no pair is found or
	 * nothing surrounds it.
	 */
	public String extractNickname(String name, Character startChar, Character endChar)
	{
		String result = "";

		int firstMarker = name.indexOf(startChar);

		if (firstMarker >= 0) {
			if (name.length() > firstMarker + 1) {
				String subString = name.substring(firstMarker + 1);
				int secondMarker = subString.indexOf(endChar);
				if (secondMarker >= 0) {
					setNickname(subString.substring(0, secondMarker));
					result = name.substring(0, firstMarker).trim();
					if (subString.length() > secondMarker + 1) {
						subString = subString.substring(secondMarker + 1).trim();
						result = result + " " + subString;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Case-insensitive lookup, e.g. Captain becomes Capt; unknown words come back unchanged. The
	 * loop does not stop at a match, so a later pair with the same full word would win.
	 */
	public String abbreviate(String piece)
	{
		String result = piece;

		for (int i = 0; i < abbreviationPairs.length / 2; i ++) {
			String fullText = abbreviationPairs[i*2];
			if (fullText.equalsIgnoreCase(piece))
				result = abbreviationPairs[i*2+1];
		}

		return result;
	}

	/**
	 * Returns name without a leading title and stores that title with setPrefix in its original
	 * spelling: Doctor John is abbreviated to Dr for matching, so the prefix is Doctor and the
	 * rest is John.
	 */
	public String findPrefix(String name)
	{
		/* split the text into pieces at spaces and periods, then check the
		leading pieces against the known three-, two- and one-word prefixes. */

		ArrayList<String> pieces = new ArrayList<String>();
		ArrayList<String> piecePos = new ArrayList<String>();
		String result = "";
		String buffer = "";

		// Index 0 stays unused so pieces 1 to 3 line up with pieceCount.
		for (int i = 0; i < 4; i++) {
			pieces.add("");
			piecePos.add("0");
		}

		int pieceCount = 0;
		for (int i = 0; i < name.length(); i ++) {
			Character currentChar = name.charAt(i);
			boolean found = false;

			if (currentChar == ' ' || currentChar == '.')
				found = true;

			if (!found)
				buffer += currentChar;

			if (found || i == name.length() - 1) {
				if (buffer.length() > 0) {
					if (++pieceCount <= 3) {	// keep counting past 3 so we can tell if we missed a piece
						pieces.set(pieceCount, buffer);
						// Records the index just past the space or period that ended the piece,
						// where the following text starts; in Dr. John the piece Dr stores 3.
						piecePos.set(pieceCount, "" + (i + 1));
					}
					buffer = "";
				}
			}
		}
		// Leaves the last piece out of matching, so at least one word always remains after a
		// prefix; a lone Dr gives pieceCount 0 and no prefix.
		--pieceCount;

		if (pieceCount > 3)
			pieceCount = 3;	// trim any extra.

		if (pieceCount != 0) {
			// Abbreviating first lets both Lieutenant Colonel and Lt Col match the lists.
			for (int i = 1; i <= pieceCount; i++) {
				String abbrv = abbreviate(pieces.get(i));
				pieces.set(i, abbrv);
			}

			boolean prefixFound = false;
			int prefixPos = 0;

			// Longest match wins: three words, then two, then one. Lieutenant Colonel John becomes
			// Lt Col, matches twoWordPrefixes, and prefixPos is 19, just past Colonel and its
			// space.
			if (pieceCount == 3) {
				String token = pieces.get(1) + " " + pieces.get(2) + " "
						+ pieces.get(3);
				if (tokenInArray(token, threeWordPrefixes)) {
					prefixFound = true;
					prefixPos = Integer.parseInt(piecePos.get(3));
				}
			}

			if (!prefixFound && pieceCount >= 2) {
				String token = pieces.get(1) + " " + pieces.get(2);
				if (tokenInArray(token, twoWordPrefixes)) {
					prefixFound = true;
					prefixPos = Integer.parseInt(piecePos.get(2));
				}
			}

			if (!prefixFound && pieceCount >= 1) {
				String token = "" + pieces.get(1);
				if (tokenInArray(token, oneWordPrefixes)) {
					prefixFound = true;
					prefixPos = Integer.parseInt(piecePos.get(1));
				}
			}

			if (prefixFound) {
				// Cuts the original text at that position, so full words and periods stay in the
				// prefix.
				if (prefixPos < name.length()) {
					if (prefixPos > 0) {
						result = name.substring(0,prefixPos);
						name = name.substring(prefixPos);
						result = result.trim();
						name = name.trim();
					}
				}
			}
			setPrefix(result);
		}

		return name;
	}

	/**
	 * Index 0 is given names, 1 surname, 2 prefix, 3 suffix, 4 nickname; other indexes are
	 * ignored. Values are trimmed and must not be null.
	 */
	public void setNameElement(int index, String value)
	{
		switch (index) {
		case 0 :
			fGivenNames = value.trim();
			break;
		case 1 :
			fSurname = value.trim();

			// The comma is removed only when the first comma of value sits at the last index of
			// the trimmed surname, e.g. Smith, becomes Smith.
			int location = value.indexOf(',');
			if ((location >= 0) && (location == fSurname.length() - 1))
				fSurname = fSurname.substring(0,location);
			break;
		case 2 :
			fPrefix = value.trim();
			break;
		case 3 :
			fSuffix = value.trim();
			break;
		case 4 :
			fNickname = value.trim();
			break;
		}
	}

	public void setGivenNames(String given)
	{
		setNameElement(0, given);
	}

	public String givenNames()
	{
		return fGivenNames;
	}

	public void setSurname(String sur)
	{
		setNameElement(1, sur);
	}

	public String surname()
	{
		return fSurname;
	}

	public void setPrefix(String pre)
	{
		setNameElement(2, pre);
	}

	public String prefix()
	{
		return fPrefix;
	}

	public void setSuffix(String suf)
	{
		setNameElement(3, suf);
	}

	public String suffix()
	{
		return fSuffix;
	}

	public void setNickname(String nick)
	{
		setNameElement(4, nick);
	}

	public String nickname()
	{
		return fNickname;
	}

	/**
	 * Replaces the first word of the given names and keeps the rest: John Paul with Jack gives
	 * Jack Paul.
	 */
	public void setFirstName(String first)
	{
		int index = fGivenNames.indexOf(' ');

		if (index < 0) {
			fGivenNames = first;
		} else {
			String substring = fGivenNames.substring(index);
			fGivenNames = first + substring;
		}
	}

	public String firstName()
	{
		// First word of the given names, or all of them when they contain no space.
		int index = fGivenNames.indexOf(' ');

		if (index < 0)
			return fGivenNames;

		return fGivenNames.substring(0, index);
	}

	public void setFullName(String full)
	{
		parseName(full);
	}

	public String fullName()
	{
		// With no option bits the surname is not upper-cased, the nickname is not quoted and no
		// comma precedes the suffix: Dr John Jack Kennedy Jr.
		int options = 0;
		options = excludeNamePart(npFirst, options);
		return format(options, tDefaultMagicNameParts);
	}

	public void setReverseName(String reverse)
	{
	}

	public String reverseName()
	{
		int options = tDefaultMagicNameFormatOptions;
		// npFirst has the same bit value as nfReversed, so the options become nfReversed: prefix
		// Dr, given John, surname Kennedy, suffix Jr give Kennedy, Dr John Jr.
		options = includeNamePart(npFirst, options);
		return format(options, tDefaultMagicNameParts);
	}

	public void setCasualName(String casual)
	{
	}

	public String casualName()
	{
		// The nickname when one was parsed, otherwise the first name.
		return fNickname.length() > 0 ? fNickname : firstName();
	}

	/**
	 * Case-insensitive linear search through strings.
	 */
	private boolean tokenInArray(String token, String[] strings)
	{
		for (int i = 0; i < strings.length; i++) {
			String text = strings[i];
			if (token.equalsIgnoreCase(text))
				return true;
		}
		return false;
	}
}
