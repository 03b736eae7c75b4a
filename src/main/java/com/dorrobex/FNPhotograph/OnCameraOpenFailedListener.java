/*
 * Callback with no arguments, for reporting that a camera could not be opened.
 */
package com.dorrobex.FNPhotograph;

public interface OnCameraOpenFailedListener {
	void openFailed();
}
