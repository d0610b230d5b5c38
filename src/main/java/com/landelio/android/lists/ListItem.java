/*
 * Holds one list entry's name, thumbnail image and grouping initial.
 */
package com.landelio.android.lists;

import android.graphics.Bitmap;

public class ListItem
{
    public Character startingCharacter;
    public String name;
    public Bitmap thumbnail;
}
