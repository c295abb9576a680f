/*
 * Indicator contract for ViewFlow, receiving the flow and scroll offsets.
 */
package com.ralrovel.utils.view;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	public void setViewFlow(ViewFlow view);

	public void onScrolled(int h, int v, int oldh, int oldv);

}
