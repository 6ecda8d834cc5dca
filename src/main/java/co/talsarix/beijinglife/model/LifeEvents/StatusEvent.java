/*
 * Event that shows its description and then adds shortEffect to the player's health or prestige,
 * chosen by strEffectStatus; other values change nothing.
 */
package co.talsarix.beijinglife.model.LifeEvents;

import android.content.Context;

import co.talsarix.beijinglife.common.GlobalData;
import co.talsarix.beijinglife.util.UIUtil;

public class StatusEvent extends LifeEventBase {
	public short shortEffect;
	public String strEffectStatus;

	public void EventEffect(Context con) {
		// 显示事件
		UIUtil.showTipDialog(con, strEventDesc);

		if (strEffectStatus.equals("health")) {
			// A negative shortEffect lowers the value.
			GlobalData.mPlayerState.shortHealth += shortEffect;
		} else if (strEffectStatus.equals("prestige")) {
			GlobalData.mPlayerState.shortPrestige += shortEffect;
		}
	}
}
