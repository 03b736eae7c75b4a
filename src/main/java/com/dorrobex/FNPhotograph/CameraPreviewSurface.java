/*
 * A SurfaceView subtype that adds no behaviour beyond passing the context to the base constructor.
 */
package com.dorrobex.FNPhotograph;

import android.content.Context;
import android.view.SurfaceView;

public class CameraPreviewSurface extends SurfaceView {

	public CameraPreviewSurface(Context context) {
		super(context);
	}

}
