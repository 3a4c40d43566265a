/*
 * Single-method callback that receives the View a pane reports as clicked.
 */
package ru.talvinex.tablet.common;

import android.view.View;

public interface ExpandPaneListener {
	void onPaneClick(View view);
}
