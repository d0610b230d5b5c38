/*
 * Expands a text template into a sentence by replacing bracketed field tokens and resolving
 * angle-bracket switches. Callers register fields with addField, set fTemplate and the flag
 * fields, then call parse, which runs parsePiece over the template and uppercases the first letter
 * outside formatting tags. parsePiece splits text at top-level angle brackets: plain runs go to
 * processFields, which swaps each [name:option...] token for a value formatted by field type
 * through getField, and each switch goes to processSwitch, which picks one '|'-separated branch
 * and parses it recursively. Branches are chosen by field blankness, fPrivatize, or the
 * evaluateSex, evaluateLiving and evaluatePlural hooks, which subclasses can override.
 */
package com.landelio.android.magic;

import com.landelio.android.Utility.BooleanBoxer;
import com.landelio.android.Utility.IntBoxer;
import com.landelio.android.Utility.StringBoxer;
import com.landelio.android.common.MagicDate;

import java.util.ArrayList;

import static com.landelio.android.magic.MagicParserFieldOptions.*;

/**
 * Configuration lives in public fields that are read during parsing, so they must be set before
 * parse; the public evaluate and format methods can be overridden to supply data-specific
 * behaviour.
 */
public class MagicParser {
		
	/**
	 * Sets the default date and name format codes that getField hands to formatDate and
	 * formatNames, and the name-part value that formatName and the "full" option fall back on.
	 */
	public MagicParser()
	{
		fDefaultDateFormat = 1;
		fullNameParts = 61;
		fDefaultNameFormat = 29;
	}
	
	/**
	 * Template text expanded by parse; it has to be set before parse runs.
	 */
	public String fTemplate;
	/**
	 * When true, a field that is found but empty prints as a row of underscores and counts as
	 * nonblank, so switches that test for blanks treat it as filled.
	 */
	public boolean fFillInBlanks;
	/**
	 * Chooses the first branch of a '!' switch when true and the second otherwise.
	 */
	public boolean fPrivatize;
	/**
	 * Registered fields; lookups ignore case, and addField keeps one entry per name.
	 */
	public ArrayList<MagicParserField> ffields = new ArrayList<MagicParserField>();
	
	/**
	 * Linear scan returning the index of the first field whose name equals the given one ignoring
	 * case, or -1 when none does.
	 */
	public int findFieldByName(String name)
	{
		int result = -1;
		for(int index = 0; index < ffields.size(); index++)
		{
			MagicParserField field = ffields.get(index);
			if(field.name.equalsIgnoreCase(name))
			{
				result = index;
				break;
			}
		}
		return result;
	}
	
	/**
	 * An existing field of the same name (ignoring case) gets its type and value replaced instead
	 * of a second entry being added, so the last call for a name wins while the stored name keeps
	 * its first spelling.
	 */
	public void addField(String name, int fieldType, String value)
	{
		int index = findFieldByName(name);
		if(index >= 0)
		{
			MagicParserField field = ffields.get(index);
			field.fieldType = fieldType;
			field.value.value = value;
		}
		else
		{
			MagicParserField field = new MagicParserField();
			field.name = name;
			field.fieldType = fieldType;
			field.value.value = value;
			ffields.add(field);
		}
	}
	
	/**
	 * Expands the whole template, then capitalize uppercases the first character that is neither a
	 * symbol nor inside a formatting tag, e.g. "<b>born in x" becomes "<b>Born in x".
	 */
	public String parse()
	{
		String result;
		
		MagicParserResult parseResult = parsePiece(fTemplate);
		result = capitalize(parseResult.text);
		
		return result;
	}
	
	/**
	 * Scans the piece once, tracking angle-bracket depth in switchCount. Top-level text builds up
	 * in buffer and goes to processFields when a '<' opens or the piece ends; inside brackets the
	 * text is split at top-level '|' into switchPieces, and the closing '>' hands them to
	 * processSwitch. Nested brackets stay in the branch text so the recursive parse of the chosen
	 * branch handles them. E.g. "<b>[name]</b>< in [place]>" keeps both tags as markup and emits "
	 * in " plus the place only when the place field is not blank.
	 */
	public MagicParserResult parsePiece(String piece)
	{
		int index;
		int len;
		char ch;
		char peek;

		MagicParserResult result = new MagicParserResult();
		
		// An empty piece returns a new result without touching its text.
		if (piece.length() > 0)
		{
			len = piece.length();
			int switchCount = 0;
			ArrayList<String> switchPieces = new ArrayList<String>();
			String buffer = "";
			MagicParserResult resultTemp;
			
			result.text = "";
			for(index = 0; index < len; index++) {
				boolean stop = false;
				ch = piece.charAt(index);
				if(ch == '/')
				{
					if(index < len-1)
					{
						peek = piece.charAt(index+1);
						if((peek == '<') || (peek == '>') || (peek == '/') || (peek == '|'))
						{
							// At top level any of the four escapes gives the bare character;
							// inside a switch only "/|" is resolved here, so a bar written that
							// way stays in the branch instead of splitting it.
							if((switchCount <= 0) || (peek == '|'))
							{
								buffer = buffer + peek;
								index++;
								stop = true;
							}
						}
					}
				}
				if(!stop) {
					if(ch == '>')
					{
						// Each '>' closes one level; only the one that brings the depth back to
						// zero ends the bracket, while inner ones stay in the buffer with their
						// nested text.
						--switchCount;
						if(switchCount == 0)
						{
							String tag = buffer.toLowerCase();
							// A bracket with no '|' whose content is b, i, u, sup, sub or sc, or
							// one of these with a leading '/', compared ignoring case, is copied
							// through as markup; any other bracket is a switch, even one with a
							// single branch.
							if((switchPieces.size() == 0) && (tag.equals("b") || tag.equals("/b") || tag.equals("i") || tag.equals("/i") || tag.equals("u") || tag.equals("/u") || tag.equals("sup") || tag.equals("/sup") || tag.equals("sub") || tag.equals("/sub") || tag.equals("sc") || tag.equals("/sc")))
							{
								result.text = result.text + "<" + buffer + ">";
								buffer = "";
							}
							else
							{
								// The text after the last '|' is the final branch; the list is
								// renewed so the next switch starts empty.
								switchPieces.add(buffer);
								resultTemp = processSwitch(switchPieces);
								result.add(resultTemp);
								buffer = "";
								switchPieces = new ArrayList<String>();
							}
						}
						else
						{
							buffer = buffer + ch;
						}
					}
					else if(ch == '<')
					{
						// Opening a top-level bracket first flushes the text gathered so far
						// through processFields, so the output keeps the template's order.
						if(switchCount == 0) {
							resultTemp = processFields(buffer);
							result.add(resultTemp);
							buffer = "";
							switchPieces = new ArrayList<String>();
						}
						else
						{
							buffer = buffer + ch;
						}
						switchCount++;
					}
					else
					{
						if(switchCount > 0)
						{
							// Only a bar at depth one separates branches; bars of nested switches
							// stay in the text for their own parse.
							if((ch == '|') && (switchCount == 1))
							{
								switchPieces.add(buffer);
								buffer = "";
							}
							else
							{
								buffer = buffer + ch;
							}
						}
						else
						{
							buffer = buffer + ch;
						}
					}
				}
			}
			// Text after the last bracket, or an entire piece with no brackets, is expanded here.
			resultTemp = processFields(buffer);
			result.add(resultTemp);
		}
	
		return result;		
	}
	
	private String capitalize(String s) {
		for(int i = 0; i < s.length(); i++)
		{
			String currentChar = s.substring(i, i+1);			
			// Moving i onto the tag's closing '>' lets the loop's increment resume right after it;
			// a '<' with no later '>' is passed over anyway because '<' is in symbols. Empty text
			// is returned unchanged.
			if(currentChar.equals("<") && s.indexOf('>', i) > i)
				i = s.indexOf('>', i);	// a formatting tag such as <i> is not text
			else if(!inSymbols(currentChar.charAt(0))) {
				currentChar = currentChar.toUpperCase();
				s = s.substring(0, i) + currentChar + s.substring(i + 1);
				break;
			}
		}
		return s;
	}

	/**
	 * Splits at single whitespace characters, skips the empty tokens that runs of whitespace
	 * produce, uppercases each token's first character and joins with one space, so "ann  marie"
	 * becomes "Ann Marie".
	 */
	private String capitalizedString(String stringToCapitalize) {
		String[] tokens = stringToCapitalize.split("\\s");
		String capitalizedString = "";
		for (String token : tokens){
			if (token.length() == 0)
				continue;
			Character capLetter = Character.toUpperCase(token.charAt(0));
			capitalizedString = capitalizedString + " " + capLetter + token.substring(1,token.length());
		}
		return capitalizedString.trim();
	}

	/**
	 * Lowercases everything, capitalizes each whitespace-separated word through capitalizedString,
	 * which also collapses whitespace, then uppercases the character after every symbol. E.g.
	 * "MARY-JANE o'neil" becomes "Mary-jane O'neil" and then "Mary-Jane O'neil"; the apostrophe is
	 * not a symbol, so the "n" stays lower.
	 */
	private String properCase(String s) {
		int index;
		int len;
		Character ch;
		
		String result = s.toLowerCase();
		len = result.length();
		if(len >= 1)
		{
			result = capitalizedString(result);
			len = result.length();
			for(index = 0; index < len; index++)
			{
				ch = result.charAt(index);
				if(inSymbols(ch))
				{
					// A symbol in last position has no follower; each replacement swaps exactly
					// one character, so len stays valid through the loop.
					if(index < len - 1)
					{
						// Uppercase the character following the symbol
						ch = Character.valueOf(result.charAt(index+1)).toString().toUpperCase().charAt(0);
						result = result.substring(0, index + 1) + ch + result.substring(index + 2);
					}
				}
			}
			s = result;
		}
		return s;
	}

	/**
	 * The first character of the first branch sets the switch kind: '%' sex, '@' living, '#'
	 * plural, '?' value test and '!' privacy, each handler stripping that marker. Any other start,
	 * including an empty first branch, makes a plain switch.
	 */
	private MagicParserResult processSwitch(
			ArrayList<String> switchPieces) {
		Character switchType = 0;
		
		MagicParserResult result = new MagicParserResult();
		
		if(switchPieces.size() > 0)
		{
			String piece = switchPieces.get(0);
			if(piece.length() > 0)
			{
				switchType = piece.charAt(0);
			}
		}
		
		if(switchType == '%')
		{
			result = processSexSwitch(switchPieces);
		}
		else if(switchType == '@')
		{
			result = processLivingSwitch(switchPieces);
		}
		else if(switchType == '#')
		{
			result = processPluralSwitch(switchPieces);
		}
		else if(switchType == '?')
		{
			result = processValueSwitch(switchPieces);
		}
		else if(switchType == '!')
		{
			result = processPrivateSwitch(switchPieces);
		}
		else {
			// A plain switch returns the first branch whose parse is not frBlankFields, so
			// "<[nickname]|[given]>" gives the nickname unless that field is found but empty. When
			// every branch is blank the result is a fresh empty one.
			for(int i = 0; i < switchPieces.size(); i++)
			{
				result = parsePiece(switchPieces.get(i));
				if(result.fieldResult != MagicParserResult.frBlankFields)
				{
					break;
				}
				result = new MagicParserResult();
			}
		}
		
		return result;
	}

	/**
	 * Expands [name:option:...] tokens in switch-free text: parts are split at ':' and trimmed,
	 * the first names the field and the rest are options for processFieldOptions, while plain
	 * characters are copied. E.g. "[given:upper] [middle] Smith" with given "John" and middle
	 * found but empty gives "JOHN Smith".
	 */
	private MagicParserResult processFields(String piece) {
		MagicParserResult result;
		
		StringBoxer fieldName = new StringBoxer("");
		StringBoxer fieldValue = new StringBoxer("");
		MagicParserFieldOptions fieldOptions = new MagicParserFieldOptions();
		BooleanBoxer fieldFound = new BooleanBoxer(false);
		
		result = new MagicParserResult();
		int len = piece.length();
		boolean inField = false;
		ArrayList<String> fieldParts = new ArrayList<String>();
		int fieldStart = 0;
		String buffer = "";
		result.text = "";
		for(int index = 0; index < len; index++) {
			boolean stop = false;
			Character ch = piece.charAt(index);
			if(ch == '/') {
				if(index < len-1)
				{
					Character peek = piece.charAt(index+1);
					// Outside a field, "/[" and "/]" emit the bare bracket and skip both
					// characters.
					if((peek == '[') || (peek == ']'))
					{
						if(inField)
						{
							buffer = buffer + ch;
						}
						else
						{
							result.text = result.text + peek;
						}
						index++;
						stop = true;
					}
				}
			}
			if(!stop) {
				// A ']' inside a field ends the token: its last part is added, options are parsed,
				// and the value is looked up and formatted.
				if((ch == ']') && inField)
				{
					buffer = buffer.trim();
					fieldParts.add(buffer);
					processFieldOptions(fieldParts, fieldName, fieldOptions);
					getField(fieldName.value, fieldOptions, fieldValue, fieldFound);
					if(fieldFound.value)
					{
						if(fieldValue.value.length() > 0)
						{
							result.text = result.text + fieldValue.value;
							// A value ending in '.' swallows a '.' that follows the token in the
							// template, so "[suffix]." with "Jr." prints "Jr." rather than "Jr..".
							if(index < len - 1) {
								Character endChar = fieldValue.value.charAt(fieldValue.value.length() - 1);
								Character peek = piece.charAt(index + 1);
								if((endChar == '.') && (peek == '.'))
								{
									index++;
								}
							}
							result.fieldResult = MagicParserResult.frNonblankFields;
						}
						else
						{
							// A found but empty field sets frBlankFields only while the result is
							// still frNoFields, so a piece with any filled field is never
							// downgraded.
							if(result.fieldResult == MagicParserResult.frNoFields)
							{
								result.fieldResult = MagicParserResult.frBlankFields;
							}
							if(fFillInBlanks)
							{
								result.text = result.text + "_____________________";
								result.fieldResult = MagicParserResult.frNonblankFields;
							}
							else if(index < len - 1)
							{
								Character peek = piece.charAt(index + 1);
								if(peek == ' ')
								{
									index++;
								}
							}
						}
					}
					else
					{
						// An unknown field name is written back as a bracketed token rebuilt from
						// the trimmed parts joined with ':'; it leaves fieldResult unchanged.
						result.text = result.text + "[";
						for(int i = 0; i < fieldParts.size(); i++)
						{
							result.text = result.text + fieldParts.get(i);
							if(i < fieldParts.size() - 1)
							{
								result.text = result.text + ":";
							}
						}
						result.text = result.text + "]";
					}
					inField = false;
				}
				else if((ch == '[') && (!inField))
				{
					// A '[' outside a field starts a token; a second '[' inside one is kept as
					// ordinary text of the current part.
					buffer = "";
					fieldStart = index;
					fieldParts = new ArrayList<String>();
					inField = true;
				}
				else if(inField)
				{
					if(ch == ':')
					{
						buffer = buffer.trim();
						fieldParts.add(buffer);
						buffer = "";
					}
					else
					{
						buffer = buffer + ch;
					}
				}
				else
				{
					result.text = result.text + ch;
				}
			}
		}
		// A token with no closing ']' is copied raw from its '[' to the end.
		if(inField)
		{
			result.text = result.text + piece.substring(fieldStart);
		}
		
		return result;
	}

	/**
	 * Linear search of symbols. The == compares Character objects, which matches here because
	 * boxing returns cached instances for code points 0 to 127 and every listed symbol is in that
	 * range.
	 */
	private boolean inSymbols(Character character) {
		boolean result;
		
		result = false;
		for(Character testCharacter : symbols)
		{
			if(character == testCharacter)
			{
				result = true;
				break;
			}
		}
		
		return result;	
	}
	
	/**
	 * Sex codes produced by evaluateSex and mapped to branch indexes by processSexSwitch.
	 */
	public static final int psMale = 0;
	public static final int psFemale = 1;
	public static final int psUnknown = 2;
	public static final int psMalePlural = 3;
	public static final int psFemalePlural = 4;
	public static final int psMixedPlural = 5;
	/**
	 * Plural codes produced by evaluatePlural; processPluralSwitch takes branch 0, 1 or 2 for
	 * them.
	 */
	public static final int ppSingle = 0;
	public static final int ppPlural = 1;
	public static final int ppNone = 2;
	
	/**
	 * Chooses a branch from the sex code and the number of branches. With one branch only male,
	 * unknown, male plural and mixed plural print it; two split by gender with unknown and mixed
	 * on the first; three add a third for unknown and mixed; four add one for all plurals; five
	 * separate male and female plurals with mixed on the male one; six or more give each code its
	 * own. E.g. the base evaluateSex reports psUnknown, so "<%he|she|they>" yields "they".
	 */
	public MagicParserResult processSexSwitch(ArrayList<String> switchPieces)
	{
		MagicParserResult result;
		
		int usePiece;
		BooleanBoxer switchFieldFound = new BooleanBoxer(false);
		IntBoxer sex = new IntBoxer(0);
		
		if((switchPieces == null) || (switchPieces.size() == 0))
		{
			result = new MagicParserResult();
			return result;
		}
		
		String piece = switchPieces.get(0);
		piece = piece.substring(1); // Remove leading % sign
		switchPieces.set(0, piece);
		String name = "";
		// A second '%' in the first branch marks a switch-field name, as in "%spouse%he|she";
		// without one, evaluateSex gets an empty name. The name is cut from the branch only when
		// reported found, otherwise it stays in the printed text.
		int location = piece.indexOf("%");
		if(location >= 0)
		{
			name = piece.substring(0, location);
		}
		evaluateSex(name, switchFieldFound, sex);
		if((location >= 0) && (switchFieldFound.value))
		{
			piece = piece.substring(location + 1); // Remove switch field name
			switchPieces.set(0, piece);
		}
		
		usePiece = -1;
		switch (switchPieces.size())
		{
		case 1:
			switch (sex.value)
			{
			case psMale:
				usePiece = 0;
				break;
			case psUnknown:
				usePiece = 0;
				break;
			case psMalePlural:
				usePiece = 0;
				break;
			case psMixedPlural:
				usePiece = 0;
				break;
			}
			break;
		case 2:
			switch (sex.value)
			{
			case psMale:
				usePiece = 0;
				break;
			case psFemale:
				usePiece = 1;
				break;
			case psUnknown:
				usePiece = 0;
				break;
			case psMalePlural:
				usePiece = 0;
				break;
			case psFemalePlural:
				usePiece = 1;
				break;
			case psMixedPlural:
				usePiece = 0;
				break;
			}
			break;
		case 3:
			switch (sex.value)
			{
			case psMale:
				usePiece = 0;
				break;
			case psFemale:
				usePiece = 1;
				break;
			case psUnknown:
				usePiece = 2;
				break;
			case psMalePlural:
				usePiece = 0;
				break;
			case psFemalePlural:
				usePiece = 1;
				break;
			case psMixedPlural:
				usePiece = 2;
				break;
			}
			break;
		case 4:
			switch (sex.value)
			{
			case psMale:
				usePiece = 0;
				break;
			case psFemale:
				usePiece = 1;
				break;
			case psUnknown:
				usePiece = 2;
				break;
			case psMalePlural:
				usePiece = 3;
				break;
			case psFemalePlural:
				usePiece = 3;
				break;
			case psMixedPlural:
				usePiece = 3;
				break;
			}
			break;
		case 5:
			switch (sex.value)
			{
			case psMale:
				usePiece = 0;
				break;
			case psFemale:
				usePiece = 1;
				break;
			case psUnknown:
				usePiece = 2;
				break;
			case psMalePlural:
				usePiece = 3;
				break;
			case psFemalePlural:
				usePiece = 4;
				break;
			case psMixedPlural:
				usePiece = 3;
				break;
			}
			break;

		default:
			switch (sex.value)
			{
			case psMale:
				usePiece = 0;
				break;
			case psFemale:
				usePiece = 1;
				break;
			case psUnknown:
				usePiece = 2;
				break;
			case psMalePlural:
				usePiece = 3;
				break;
			case psFemalePlural:
				usePiece = 4;
				break;
			case psMixedPlural:
				usePiece = 5;
				break;
			}
			break;
		}
		// A code outside 0 to 5 leaves usePiece at -1, and the female codes with one branch choose
		// nothing; both give an empty result.
		if((usePiece >= 0) && (switchPieces.size() > usePiece)) {
			result = parsePiece(switchPieces.get(usePiece));
		} else {
			result = new MagicParserResult();
		}
		
		return result;
	}

	public MagicParserResult processLivingSwitch(
			ArrayList<String> switchPieces) {
		MagicParserResult result;
		
		BooleanBoxer switchFieldFound = new BooleanBoxer(false);
		BooleanBoxer living = new BooleanBoxer(false);
		if((switchPieces == null) || (switchPieces.size() == 0)) {
			result = new MagicParserResult();
			return result;
		}
		String piece = switchPieces.get(0);
		piece = piece.substring(1); // Remove leading @ sign
		switchPieces.set(0, piece);
		String name = "";
		int location = piece.indexOf("@");
		if(location >= 0)
		{
			name = piece.substring(0, location);
		}
		evaluateLiving(name, switchFieldFound, living);
		if((location >= 0) && (switchFieldFound.value))
		{
			piece = piece.substring(location + 1); // Remove switch field name
			switchPieces.set(0, piece);
		}
		if (living.value) {
			result = parsePiece(switchPieces.get(0));
		} else if (switchPieces.size() > 1) {
			result = parsePiece(switchPieces.get(1));
		} else {
			result = new MagicParserResult();
		}
		return result;
	}

	/**
	 * Same handling with '#': ppSingle takes the first branch, ppPlural the second and ppNone the
	 * third, each only if that many branches exist; other cases give an empty result.
	 */
	public MagicParserResult processPluralSwitch(
			ArrayList<String> switchPieces) {
		MagicParserResult result;
		
		BooleanBoxer switchFieldFound = new BooleanBoxer(false);
		IntBoxer plural = new IntBoxer(0);
		if((switchPieces == null) || (switchPieces.size() == 0)) {
			result = new MagicParserResult();
			return result;
		}
		String piece = switchPieces.get(0);
		piece = piece.substring(1); // Remove leading # sign
		switchPieces.set(0, piece);
		String name = "";
		int location = piece.indexOf("#");
		if(location >= 0)
		{
			name = piece.substring(0, location);
		}
		evaluatePlural(name, switchFieldFound, plural);
		if((location >= 0) && (switchFieldFound.value))
		{
			piece = piece.substring(location + 1); // Remove switch field name
			switchPieces.set(0, piece);
		}
		if (plural.value == ppSingle) {
			result = parsePiece(switchPieces.get(0));
		} else if ((switchPieces.size() > 1) && (plural.value == ppPlural)) {
			result = parsePiece(switchPieces.get(1));
		} else if ((switchPieces.size() > 2) && (plural.value == ppNone)) {
			result = parsePiece(switchPieces.get(2));
		} else {
			result = new MagicParserResult();
		}
		return result;
	}

	/**
	 * The first branch after '?' is a test whose own text is discarded: if its parse is anything
	 * but frBlankFields the second branch is used, otherwise the third. E.g.
	 * "<?[spouse]|married|single>" prints "single" when spouse is found but empty; with
	 * fFillInBlanks set, an empty field counts as filled and gives "married".
	 */
	public MagicParserResult processValueSwitch(
			ArrayList<String> switchPieces) {
		MagicParserResult result;
		
		if((switchPieces == null) || (switchPieces.size() == 0)) {
			result = new MagicParserResult();
			return result;
		}
		String piece = switchPieces.get(0);
		piece = piece.substring(1); // Remove leading ? sign
		switchPieces.set(0, piece);
		MagicParserResult valueResult = parsePiece(switchPieces.get(0));
		if(valueResult.fieldResult != MagicParserResult.frBlankFields) {
			if(switchPieces.size() > 1)
			{
				result = parsePiece(switchPieces.get(1));
			} else {
				result = new MagicParserResult();
			}
		} else {
			if(switchPieces.size() > 2)
			{
				result = parsePiece(switchPieces.get(2));
			} else {
				result = new MagicParserResult();
			}
		}
		return result;
	}

	/**
	 * After the '!' marker, fPrivatize picks the first branch, otherwise the second when present,
	 * else nothing.
	 */
	public MagicParserResult processPrivateSwitch(
			ArrayList<String> switchPieces) {
		MagicParserResult result;
		
		if((switchPieces == null) || (switchPieces.size() == 0)) {
			result = new MagicParserResult();
			return result;
		}
		String piece = switchPieces.get(0);
		piece = piece.substring(1); // Remove leading ! sign
		switchPieces.set(0, piece);
		if(fPrivatize)
		{
			result = parsePiece(switchPieces.get(0));
		} else if (switchPieces.size() > 1) {
			result = parsePiece(switchPieces.get(1));
		} else {
			result = new MagicParserResult();
		}
		
		return result;
	}
	
	/**
	 * Resets the name and options, then takes the lowercased first part as the field name.
	 */
	public void processFieldOptions(ArrayList<String> fieldParts, StringBoxer fieldName, MagicParserFieldOptions options)
	{
		fieldName.value = "";
		options.setDefaultFieldOptions();
		
		if(fieldParts.size() >= 1) {
			fieldName.value = fieldParts.get(0);
			fieldName.value = fieldName.value.toLowerCase();
			// The loop starts at the name itself, so a name that is also a keyword, such as
			// "year", sets that option too. Keywords compare ignoring case, unknown ones are
			// ignored, and a later keyword replaces an earlier assignment to the same setting.
			// E.g. "[birth:Year:UPPER]" reads field "birth" as a year in capitals.
			for(int i = 0; i < fieldParts.size(); i++)
			{
				String option = fieldParts.get(i).toLowerCase();
				if (option.equals("upper")) {
					options.capitalization = pcUpper;
				} else if (option.equals("lower")) {
					options.capitalization = pcLower;
				} else if (option.equals("proper")) {
					options.capitalization = pcProper;
				} else if (option.equals("nocaps")) {
					options.capitalization = pcNone;
				} else if (option.equals("caps")) {
					options.capitalization = pcCapital;
				} else if (option.equals("noabbrev")) {
					options.abbreviation = paNone;
					options.placeType = ptOriginal;
				} else if (option.equals("abbrev")) {
					options.abbreviation = paAbbreviate;
					options.placeType = ptShort;
				} else if (option.equals("name")) {
					options.personFormat = efName;
				} else if (option.equals("poss")) {
					options.personFormat = efPossessiveName;
				} else if (option.equals("heshe")) {
					options.personFormat = efHeShe;
				} else if (option.equals("hisher")) {
					options.personFormat = efHisHer;
				} else if (option.equals("himher")) {
					options.personFormat = efHimHer;
				} else if (option.equals("age")) {
					options.personFormat = efAge;
				} else if (option.equals("rin")) {
					options.personFormat = efPersonRecNo;
				} else if (option.equals("mrin")) {
					options.personFormat = efMarriageRecNo;
				} else if (option.equals("id")) {
					options.personFormat = efPersonRefN;
				} else if (option.equals("mid")) {
					options.personFormat = efMarriageRefN;
				} else if (option.equals("role")) {
					options.personFormat = efRole;
				} else if (option.equals("count")) {
					options.personFormat = efCount;
				} else if (option.equals("full")) {
					options.nameParts = fullNameParts;
					options.placeFormat = pfFull;
				} else if (option.equals("cycle")) {
					options.nameCycle = ncCycle;
				} else if (option.equals("nocycle")) {
					options.nameCycle = ncNoCycle;
				} else if (option.equals("reverse")) {
					options.nameReversed = true;
					options.placeFormat = pfReverse;
				} else if (option.equals("reversecomma")) {
					options.placeFormat = pfReverseComma;
				} else if (option.equals("given")) {
					options.namePartInclude(MagicNames.npGiven);
				} else if (option.equals("first")) {
					options.namePartInclude(MagicNames.npFirst);
					options.placeFormat = pfFirst;
				} else if (option.equals("last")) {
					options.namePartInclude(MagicNames.npSurname);
					options.placeFormat = pfLast;
				} else if (option.equals("surname")) {
					options.namePartInclude(MagicNames.npSurname);
				} else if (option.equals("prefix")) {
					options.namePartInclude(MagicNames.npPrefix);
				} else if (option.equals("suffix")) {
					options.namePartInclude(MagicNames.npSuffix);
				} else if (option.equals("nickname")) {
					options.namePartInclude(MagicNames.npNickname);
				} else if (option.equals("casual")) {
					options.namePartInclude(MagicNames.npCasual);
				} else if (option.equals("plain")) {
					options.dateFormat = dfPlain;
					options.ageFormat = afPlain;
					options.placePrefix = ppPlain;
					options.placeDetailsPrefix = ppPlain;
					options.descriptionPrefix = ppPlain;
				} else if (option.equals("in")) {
					options.dateFormat = dfInOn;
					options.placePrefix = ppIn;
					options.placeDetailsPrefix = ppIn;
					options.descriptionPrefix = ppIn;
				} else if (option.equals("at")) {
					options.ageFormat = afAt;
					options.placePrefix = ppAt;
					options.placeDetailsPrefix = ppAt;
					options.descriptionPrefix = ppAt;
				} else if (option.equals("a") || option.equals("an")) {
					options.placePrefix = ppAnA;
					options.placeDetailsPrefix = ppAnA;
					options.descriptionPrefix = ppAnA;
				} else if (option.equals("original")) {
					options.placeType = ptOriginal;
				} else if (option.equals("standard")) {
					options.placeType = ptStandard;
				} else if (option.equals("short")) {
					options.placeType = ptShort;
				} else if (option.equals("commas")) {
					options.dateShowCommas = tsTrue;
					options.ageFormat = afCommas;
				} else if (option.equals("nocommas")) {
					options.dateShowCommas = tsFalse;
				} else if (option.equals("year")) {
					options.dateFormat = dfYear;
				} else if (option.equals("on")) {
					options.dateFormat = dfInOn;
				} else if (option.equals("dayofweek")) {
					options.dateShowDayOfWeek = tsTrue;
				} else if (option.equals("nodayofweek")) {
					options.dateShowDayOfWeek = tsFalse;
				}
			}
		}		
	}
	
	/**
	 * Clears both outputs, then, for a registered name, takes the stored value and formats it by
	 * field type; a field type outside the four handled keeps the raw text, and found stays false
	 * for unknown names.
	 */
	public void getField(String fieldName, MagicParserFieldOptions options, StringBoxer value, BooleanBoxer found)
	{
		value.value = "";
		found.value = false;
		int i = findFieldByName(fieldName);
		if(i >= 0) {
			found.value = true;
			MagicParserField field = ffields.get(i);
			value.value = field.value.value;
			// A value holding "||" carries a long and a short form: paNone keeps the text before
			// it, paAbbreviate the text after, e.g. "Saint Louis||St. Louis" gives "St. Louis"
			// under "abbrev"; any other abbreviation setting keeps the whole string.
			int location = value.value.indexOf("||");
			if(location >= 0) {
				if(options.abbreviation == paNone) {
					value.value = value.value.substring(0, location);
				} else if(options.abbreviation == paAbbreviate) {
					value.value = value.value.substring(location + 2);
				}
			}
			switch (field.fieldType) {
            case MagicParserField.ftText:
            value.value = formatText(value.value, options);
            break;
            case MagicParserField.ftName:
            value.value = formatNames(value.value, fDefaultNameFormat, options);
            break;
            case MagicParserField.ftPlace:
            value.value = formatPlace(value.value, options);
            break;
            case MagicParserField.ftDate:
            value.value = formatDate(value.value, fDefaultDateFormat, options);
            break;
			}
		}
	}

	// to be filled in by derived classes
	public void evaluateSex(String switchField,
			BooleanBoxer switchFieldFound, IntBoxer value) {
		// Base hook reporting the switch field as not found and the sex as unknown, so
		// processSexSwitch picks by branch count alone.
		switchFieldFound.value = false;
		value.value = MagicParser.psUnknown;
	}

	public void evaluateLiving(String switchField,
			BooleanBoxer switchFieldFound, BooleanBoxer value) {
		// Base hook: field not found and not living, so a living switch takes its second branch.
		switchFieldFound.value = false;
		value.value = false;		
	}

	public void evaluatePlural(String switchField,
			BooleanBoxer switchFieldFound, IntBoxer value) {
		// Base hook: field not found and singular, so a plural switch takes its first branch.
		switchFieldFound.value = false;
		value.value = ppSingle;		
	}

	/**
	 * Applies the capitalization option: pcProper lowercases and capitalizes every word, pcCapital
	 * capitalizes only the first letter outside tags and symbols, and any other value returns the
	 * text unchanged.
	 */
	public String formatText(String text, MagicParserFieldOptions options)
	{
		String result;
		
		switch (options.capitalization) {
		case pcUpper:
			result = text.toUpperCase();
			break;
		case pcLower:
			result = text.toLowerCase();
			break;
		case pcProper:
			result = properCase(text);
			break;
		case pcCapital:
			result = capitalize(text);
			break;
		default:
			result = text;
			break;
		}
		
		return result;
	}
	
	/**
	 * Default date format code; getField passes it to formatDate.
	 */
	public int fDefaultDateFormat;
	/**
	 * Name-part value used when a field's options carry zero name parts, and set by the "full"
	 * keyword.
	 */
	public int fullNameParts;
	/**
	 * Default name format code; getField passes it to formatNames.
	 */
	public int fDefaultNameFormat;
	/**
	 * Forces the reversed bit of the format on or off to match the nameReversed option, then
	 * formats through MagicNames and applies capitalization.
	 */
	public String formatName(MagicNames name, int nameFormat, MagicParserFieldOptions fieldOptions)
	{
		String result;
		
		// This writes into the options object itself, so later names formatted with the same
		// object see the filled-in value.
		if(fieldOptions.nameParts == 0)
		{
			fieldOptions.nameParts = fullNameParts;
		}
		// Bit 2 of the name format selects the reversed form
		if(fieldOptions.nameReversed)
		{
			boolean contains = false;
			if(((nameFormat & MagicNames.nfReversed) != 0))
			{
				contains = true;
			}
			if(!contains)
			{
				nameFormat |= MagicNames.nfReversed;
			}
		}
		else if(((nameFormat & MagicNames.nfReversed) != 0))
		{
			// XOR after the bit test clears just that bit and leaves the rest of the format as
			// given.
			nameFormat ^= MagicNames.nfReversed;
		}
		result = name.format(nameFormat, fieldOptions.nameParts);
		result = formatText(result, fieldOptions);
		
		return result;
	}
	
	/**
	 * Joins the formatted names as an English list.
	 */
	public String formatNamesArray(ArrayList<MagicNames> names, int nameFormat, MagicParserFieldOptions fieldOptions)
	{
		String result = "";
		boolean reversed = fieldOptions.nameReversed;
		int nameCount = names.size();
		for(int i = 0; i < nameCount; i++) {
			// Only the first name keeps the reversed form: nameReversed is set false on the shared
			// options from the second name on and is not restored, while the local reversed flag
			// still chooses ';' as the separator.
			if(reversed && (i > 0))
			{
				fieldOptions.nameReversed = false;
			}
			MagicNames name = names.get(i);
			String s = formatName(name, nameFormat, fieldOptions);
			// Two names give "A and B"; three give "A, B, and C", or "A; B; and C" when reversed;
			// one name gets no separator, and an empty list returns "".
			if(i > 0)
			{
				if(nameCount > 2)
				{
					if(reversed)
					{
						result = result + ";";
					}
					else
					{
						result = result + ",";
					}
				}
				result = result + " ";
				if(i == (nameCount - 1))
				{
					result = result + "and ";
				}
			}
			result = result + s;
		}
		
		return result;
	}
	
	/**
	 * Splits the text at ';' into names, each built by MagicNames.create, then lists them with
	 * formatNamesArray; e.g. "John Smith; Jane Doe" gives two names joined with "and".
	 */
	public String formatNames(String nameText, int nameFormat, MagicParserFieldOptions fieldOptions) {
		String result;
		
		ArrayList<MagicNames> magicNames = new ArrayList<MagicNames>();
		int location;
		// Pieces before a ';' are trimmed, and empty pieces, such as the one after a trailing ';',
		// are skipped; the loop ends once no ';' remains.
		do {
			location = nameText.indexOf(";");
			String s;
			if(location >= 0)
			{
				s = nameText.substring(0, location);
				s = s.trim();
				if(location+1 < nameText.length())
				{
					nameText = nameText.substring(location+1);
				}
				else
				{
					nameText = "";
				}
			}
			else
			{
				s = nameText;
			}
			if(s.length() > 0)
			{
				MagicNames magicName = new MagicNames();
				magicName.create(s);
				magicNames.add(magicName);
			}
		} while(location >= 0);
		
		result = formatNamesArray(magicNames, nameFormat, fieldOptions);
		
		return result;
	}
	
	/**
	 * Formats an ordinary place, so placePrefix is used rather than placeDetailsPrefix.
	 */
	public String formatPlace(String place, MagicParserFieldOptions options) {
		return formatPlace(place, options, false);
	}
	
	/**
	 * pfFull keeps the place as stored; other formats split it at commas and rebuild it, and then
	 * the matching prefix is added in both cases.
	 */
	public String formatPlace(String place, MagicParserFieldOptions options, boolean isPlaceDetails) {
		StringBoxer result = new StringBoxer("");
		int pieceCount;
		int location;
		String s;
		
		ArrayList<String> pieces = new ArrayList<String>();
		
		if(options.placeFormat == pfFull) {
			result.value = place;
		} else {
			pieceCount = 0;
			// Each comma-separated piece is trimmed, and the do-while always stores at least one
			// piece, so an empty place gives one empty piece.
			do {
				location = place.indexOf(",");
				if(location >= 0) {
					s = place.substring(0, location);
					place = place.substring(location + 1);
					s = s.trim();
					place = place.trim();
				} else {
					s = place;
					s = s.trim();
				}
				++pieceCount;
				pieces.add(s);
			} while(location >= 0);
			if(pieceCount == 0) {
				result.value = "";
			} else {
				// For "Paris, Texas, USA": pfReverse gives "USA. Texas. Paris", pfReverseComma
				// "USA, Texas, Paris", pfFirst "Paris" and pfLast "USA". Any other format leaves
				// the result empty, and then no prefix is added.
				switch (options.placeFormat)
				{
				case pfReverse:
				case pfReverseComma:						
					for(int i = pieceCount - 1; i >= 0; i--)
					{
						if(i < pieceCount - 1)
						{
							if(options.placeFormat == pfReverse)
							{
								result.value = result.value + ". ";
							}
							else
							{
								result.value = result.value + ", ";
							}
						}
						result.value = result.value + pieces.get(i);
					}
					break;
				case pfFirst:
					result.value = pieces.get(0);
					break;
				case pfLast:
					result.value = pieces.get(pieces.size() - 1);
					break;
				}
			}
		}
		
		if(isPlaceDetails)
		{
			addFieldPrefix(options.placeDetailsPrefix, result);
		}
		else
		{
			addFieldPrefix(options.placePrefix, result);
		}
		
		return result.value;
	}
	
	public String formatMagicDate(MagicDate date, int dateOptions, MagicParserFieldOptions fieldOptions)
	{
		String result;
		
		// Boxed so addDateOption can change the bits in place.
		IntBoxer datOptionsBoxed = new IntBoxer(dateOptions);
		// dfDayOfWeek controls day of week and dfCommas controls commas. Switch values other than
		// tsTrue and tsFalse leave the caller's bits as given.
		if(fieldOptions.dateShowDayOfWeek == tsTrue)
		{
			addDateOption(datOptionsBoxed, MagicDate.dfDayOfWeek, true);
		}
		else if(fieldOptions.dateShowDayOfWeek == tsFalse)
		{
			addDateOption(datOptionsBoxed, MagicDate.dfDayOfWeek, false);
		}
		if(fieldOptions.dateShowCommas == tsTrue)
		{
			addDateOption(datOptionsBoxed, MagicDate.dfCommas, true);
		}
		else if(fieldOptions.dateShowCommas == tsFalse)
		{
			addDateOption(datOptionsBoxed, MagicDate.dfCommas, false);
		}
		// The year form ignores the option bits set above.
		if(fieldOptions.dateFormat == dfYear)
		{
			result = date.asYearString();
		}
		else {
			// dfPhrase is cleared for dfPlain and set for any other value except dfYear.
			if(fieldOptions.dateFormat == dfPlain)
			{
				addDateOption(datOptionsBoxed, MagicDate.dfPhrase, false);
			}
			else
			{
				addDateOption(datOptionsBoxed, MagicDate.dfPhrase, true);
			}
			result = date.format(datOptionsBoxed.value);
		}
		// Capitalization applies to the finished date text.
		result = formatText(result, fieldOptions);
		
		return result;
	}

	/**
	 * Parses the stored text into a MagicDate and formats it with the given option bits.
	 */
	public String formatDate(String dateString, int dateOptions, MagicParserFieldOptions fieldOptions) {
		String result;
		
		MagicDate date = new MagicDate();
		date.setString(dateString);
		result = formatMagicDate(date, dateOptions, fieldOptions);
		
		return result;
	}

	/**
	 * Adds "in ", "at " or an article for the three prefix codes handled; any other code, and
	 * empty text, leave the text unchanged.
	 */
	public void addFieldPrefix(int fieldPrefix,
			StringBoxer text) {
		boolean an = false;
		
		boolean found = false;
		if(text.value.length() > 0)
		{
			switch (fieldPrefix)
			{
			case ppIn:
				text.value = "in " + text.value;
				break;
			case ppAt:
				text.value = "at " + text.value;
				break;
			// Exception words are matched at the start and with case: "honor", "honest" and "hour"
			// take "an", while "uni", "U." and "one" take "a".
			case ppAnA:
				int location = text.value.indexOf("honor");
				if(location == 0)
				{
					found = true;
					an = true;
				}
				if(text.value.indexOf("honest") == 0)
				{
					found = true;
					an = true;
				}
				if(text.value.indexOf("hour") == 0)
				{
					found = true;
					an = true;
				}
				if(text.value.indexOf("uni") == 0)
				{
					found = true;
					an = false;
				}
				if(text.value.indexOf("U.") == 0)
				{
					found = true;
					an = false;
				}
				if(text.value.indexOf("one") == 0)
				{
					found = true;
					an = false;
				}
				// Otherwise a first letter of A, E, I, O or U in either case takes "an", so "Ohio"
				// gives "an Ohio", while "university" gets "a" through the exception above.
				if(!found)
				{
					Character firstChar = text.value.charAt(0);
					firstChar = firstChar.toString().toUpperCase().charAt(0);
					if((firstChar == 'A') || (firstChar == 'E') || (firstChar == 'I') || (firstChar == 'O') || (firstChar == 'U'))
					{
						an = true;
					}
					else
					{
						an = false;
					}
				}
				if(an)
				{
					text.value = "an " + text.value;
				}
				else
				{
					text.value = "a " + text.value;
				}
				break;
			}
		}
	}

	/**
	 * Sets or clears the given bits in dateOptions.value.
	 */
	public void addDateOption(IntBoxer dateOptions, int option,
			boolean add) {
		if(add)
		{
			dateOptions.value |= option;
		}
		else
		{
			// Clearing by XOR after testing the bit acts as a plain clear for a single-bit option,
			// e.g. 6 with option 2 gives 4, while 4 stays 4.
			if((dateOptions.value & option) != 0)
			{
				dateOptions.value ^= option;
			}
		}
	}
	
	/**
	 * Characters treated as word breaks: properCase uppercases the character after each, and
	 * capitalize skips them when looking for the first letter. Apostrophes and digits are absent,
	 * so a leading digit is where capitalize stops.
	 */
	public Character[] symbols = new Character[]
			{
			' ',
			'$',
			'\\',
			'(',
			')',
			'`',
			'!',
			'?',
			'<',
			'@',
			'>',
			'#',
			'=',
			'+',
			':',
			',',
			'/',
			'.',
			'&',
			'-',
			'{',
			'}',
			'[',
			']',
			'|'
			};
}
