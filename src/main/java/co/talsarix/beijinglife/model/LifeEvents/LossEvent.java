/*
 * Event that shows its description and then scales either cash or bank deposit by doubleEffect;
 * any other status leaves money unchanged.
 */
package co.talsarix.beijinglife.model.LifeEvents;

import android.content.Context;

import co.talsarix.beijinglife.common.GlobalData;
import co.talsarix.beijinglife.util.UIUtil;

public class LossEvent extends LifeEventBase {
	public double doubleEffect;
	public String strEffectStatus;

	public void EventEffect(Context con) {

		// 显示事件
		UIUtil.showTipDialog(con,strEventDesc);

		if (strEffectStatus.equals("cash")) {
			// The compound assignment truncates back to long, so 999 times 0.5 gives 499.
			GlobalData.mPlayerState.longMoney *= doubleEffect;
		} else if (strEffectStatus.equals("deposit")) {
			GlobalData.mPlayerState.longMoneyInBank *= doubleEffect;
		}
	}
}
