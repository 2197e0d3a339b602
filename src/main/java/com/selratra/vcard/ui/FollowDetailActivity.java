/*
 * Declares an empty class with no fields or methods.
 */
package com.selratra.vcard.ui;

public class FollowDetailActivity {
}
