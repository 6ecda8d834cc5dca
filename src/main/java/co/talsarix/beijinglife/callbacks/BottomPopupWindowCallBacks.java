/*
 * Callback that hands an implementer two ints from a bottom popup: a mode and a position.
 */
package co.talsarix.beijinglife.callbacks;

public interface BottomPopupWindowCallBacks {
	public abstract void onClickListener(int mode, int position);
}
