/*
 * Declares an empty class in the lists package, with no members.
 */
package com.landelio.android.lists;

public class ToolsTableView {}
