/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.garvolia.dialog;

public class OSDDlg_$$ExternalSynthetic0 {}
