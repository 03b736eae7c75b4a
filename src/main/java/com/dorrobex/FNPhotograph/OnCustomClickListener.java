/*
 * Receives tap coordinates in view pixels, split into single and double taps.
 */
package com.dorrobex.FNPhotograph;

public interface OnCustomClickListener {
	
	/**点击*/
	public void onClick(int x,int y);
	/**双击*/
	public void onDoubleClick(int x,int y);
	
}
