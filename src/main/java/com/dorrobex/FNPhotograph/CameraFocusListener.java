/*
 * Callbacks for a focus attempt: a start at a point in view coordinates, then its end.
 */
package com.dorrobex.FNPhotograph;

public interface CameraFocusListener {
	public void onFocusBegin(float viewX, float viewY);
	public void onFocusEnd();
}
