/*
 * One-method callback interface: onAction takes no arguments and returns nothing.
 */
package org.renvaren.app.android.common.components;

public interface ActionListener {
	void onAction();
}
