/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.android.metallic.bp2017.activity;

class EmptyMarkerI {
}
