/*
 * Plain holder of four public int IDs, with no behavior.
 */
package com.landelio.android.common;

public class Family
{
    public int familyID;
    public int fatherID;
    public int motherID;
    public int childID;
}
