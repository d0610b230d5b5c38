/*
 * Empty class in the classes package, with no fields or methods.
 */
package com.landelio.android.classes;

public class ResizableButton {
}
