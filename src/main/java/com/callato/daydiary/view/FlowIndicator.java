/*
 * Contract for an indicator bound to a ViewFlow, receiving its view-switch and scroll callbacks.
 */
package com.callato.daydiary.view;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	public void setViewFlow(ViewFlow view);

	public void onScrolled(int h, int v, int oldh, int oldv);
}
