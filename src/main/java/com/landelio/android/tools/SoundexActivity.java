/*
 * Computes two Soundex-style codes for the typed name when doCalculation is triggered.
 * calculateSoundex strips everything but letters and makes two passes over the result. Both passes
 * turn letters into digit groups through integerForLetter, and the second pass also skips H and W
 * after the first letter. Each code is padded with zeros to four characters and shown in its own
 * TextView.
 */
package com.landelio.android.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.landelio.android.R;
import com.landelio.android.SavedStates;

public class SoundexActivity extends ToolsActivity { 
	ImageButton soundexCalcButton;
	TextView soundexCodeText;
	EditText nameInput;
	TextView alternateCodeText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	if ( SavedStates.canShowLandscape ) {
	        super.onCreate(savedInstanceState, R.layout.soundex);
	        soundexCalcButton = (ImageButton) findViewById(R.id.soundexTab);
	        // This tool's own tab is hidden because it is the current screen.
	        soundexCalcButton.setVisibility(View.INVISIBLE);
	        } else {
		        super.onCreate(savedInstanceState, R.layout.soundex_phone);
            }

        nameInput = (EditText)findViewById(R.id.soundexName);
        alternateCodeText = (TextView) findViewById(R.id.alternateCode);
        soundexCodeText = (TextView) findViewById(R.id.soundexCode);
    }
    
    public void doCalculation(View view) {
    	calculateSoundex();
    }

    /**
     * Builds two 4-character codes. The alternate code drops H and W after the first letter, so
     * letters on either side of them count as adjacent.
     */
    private void calculateSoundex()
    {
	    String name = this.nameInput.getText().toString();

	    // Empty input leaves the codes shown before. Input made only of punctuation gets past this
	    // check and yields two empty codes, which are not padded.
	    if ( name.length() == 0 )
	    	return;
	    
        int number = 0;
        int lastNumber = -1;
        String soundexCode = "";

        String punctuationFilteredString = name.replaceAll("[^a-zA-Z]", "");
        
        // The first letter is kept as a letter and later letters add their digit, unless it is 0.
        // "Tymczak" traces as T, then m 5, c 2, z skipped as a repeat of 2, and k 2, giving
        // "T522".
        for ( int i=0; i<punctuationFilteredString.length(); i++)
        {
        	String letter = ""+punctuationFilteredString.charAt(i);
        	letter = letter.toUpperCase();
        	number = integerForLetter(letter);
        	
            // A repeated code is skipped, so a run of one code counts once: "BBB" gives "B000".
            // Vowels map to 0, which breaks a run.
            if ( number == lastNumber )
            {
                continue;
            }
            else
                lastNumber = number;
            
            // Checked after the repeat skip, so the loop ends at the first letter with a new code
            // once four characters exist.
            if ( soundexCode.length() == 4 )
                break;
            
            // The first letter's code still sets lastNumber, so in "Pfister" the F repeats P's 1
            // and is dropped, giving "P236".
            if ( i == 0 )
                soundexCode += letter.toUpperCase();
            else if ( number != 0 )
                soundexCode += number;
        }
	    
        number = 0;
        lastNumber = -1;
        String alternateCode = "";
        
        // For "Ashcraft" the first pass gives "A226", since H maps to 0 and breaks the run of 2s.
        // This pass skips the H, so C repeats S and is dropped, giving "A261".
        for ( int i=0; i<punctuationFilteredString.length(); i++)
        {
        	String letter = ""+punctuationFilteredString.charAt(i);
        	
            // H and W after the first letter are skipped before the repeat check, so they do not
            // reset lastNumber.
            if ( i > 0 && ( letter.toUpperCase().equals("H") ||
                 letter.toUpperCase().equals("W") ) )
            {
            	continue;
            }
            
        	number = integerForLetter(letter.toUpperCase());
        	
            if ( number == lastNumber )
            {
                continue;
            }
            else
                lastNumber = number;
            
            if ( alternateCode.length() == 4 )
                break;
            
            if ( i == 0 )
                alternateCode += letter.toUpperCase();
            else if ( number != 0 )
                alternateCode += number;
        }
        
        // Neither loop goes past four characters, so zeros only fill short codes; an empty code
        // stays empty.
        if ( soundexCode.length() == 1 )
            soundexCode += "000";
        else if ( soundexCode.length() == 2 )
            soundexCode += "00";
        else if ( soundexCode.length() == 3 )
            soundexCode += "0";
        
        if ( alternateCode.length() == 1 )
            alternateCode += "000";
        else if ( alternateCode.length() == 2 )
            alternateCode += "00";
        else if ( alternateCode.length() == 3 )
            alternateCode += "0";
        
        soundexCodeText.setText(soundexCode);
        alternateCodeText.setText(alternateCode);
    }
    
    /**
     * Expects one uppercase letter. Vowels, H, W, Y and anything else give 0, which the callers
     * never append.
     */
    private int integerForLetter(String letter)
    {
    	int number = 0;

	    if ( letter.equals("B") ||
	         letter.equals("F") ||
	         letter.equals("P") ||
	         letter.equals("V") )
	    {
	        number = 1;
	    }
	    else if ( letter.equals("C") ||
		          letter.equals("G") ||
		          letter.equals("J") ||
		          letter.equals("K") ||
		          letter.equals("Q") ||
		          letter.equals("S") ||
		          letter.equals("X") ||
		          letter.equals("Z") )
	    {
	        number = 2;
	    }
	    else if ( letter.equals("D") ||
		          letter.equals("T") )
	    {
	        number = 3;
	    }
	    else if ( letter.equals("L") )
	        number = 4;
	    else if ( letter.equals("M") ||
		          letter.equals("N") )
	    {
	        number = 5;
	    }
	    else if ( letter.equals("R") )
	        number = 6;

        return number;
    }
}
