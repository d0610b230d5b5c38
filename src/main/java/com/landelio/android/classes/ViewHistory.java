package com.landelio.android.classes;

import com.landelio.android.RootsMenuActivity;
import com.landelio.android.SavedStates;

//  An entry of the view history: screen type, index and the root person at that time.
public class ViewHistory
{
    public int classType, classIndex, rootPersonID;

    public ViewHistory(RootsMenuActivity activity, int classIndexValue)
    {
        // Copies SavedStates.rootPersonID at construction time, so later changes to the root
        // person leave this entry unchanged.
        rootPersonID = SavedStates.rootPersonID;
        classType = activity.classType;
        classIndex = classIndexValue;
    }

    public ViewHistory(int classNumber, int classIndexValue)
    {
        rootPersonID = SavedStates.rootPersonID;
        classType = classNumber;
        classIndex = classIndexValue;
    }
}
