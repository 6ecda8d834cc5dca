/*
 * Callbacks for a trade popup: commit with the clicked view and a Bundle of parameters, or cancel.
 */
package co.talsarix.beijinglife.callbacks;

import android.os.Bundle;
import android.view.View;

public interface TradePopupWindowCallBacks {
	public abstract void onCommitClick(View view, Bundle params);
	public abstract void onCancelClick();
}
