/*
 * Declares a public class with no fields and no methods.
 */
package com.galrenex.basic.ui;

public class EditTextPopupBulider {
}
