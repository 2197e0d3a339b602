/*
 * Declares an empty class with no fields, methods or superclass.
 */
package com.selratra.vcard.ui;

public class VCardPayActivity {}
