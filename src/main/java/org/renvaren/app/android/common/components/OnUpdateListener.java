/*
 * Callback interface with one no-argument method and no return value.
 */
package org.renvaren.app.android.common.components;

public interface OnUpdateListener {
	void onUpdate();
}
