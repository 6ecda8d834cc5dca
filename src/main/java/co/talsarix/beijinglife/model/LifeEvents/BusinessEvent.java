/*
 * Market event that changes the price of one good in GlobalData.currThingsInMarket and shows its
 * description once for each matching entry.
 */
package co.talsarix.beijinglife.model.LifeEvents;

import android.content.Context;

import co.talsarix.beijinglife.common.GlobalData;
import co.talsarix.beijinglife.util.UIUtil;

public class BusinessEvent extends LifeEventBase {
	public int intEffectThingNo;
	public short shortEffect;

	public void EventEffect(Context con) {
		for (int i = 0; i < GlobalData.currThingsInMarket.size(); i++) {
			if (GlobalData.currThingsInMarket.get(i).intNo == intEffectThingNo) {
				int intNewPrice = 0;
				// A positive effect multiplies the price, so 50 with effect 3 gives 150. Otherwise
				// the price is divided by the effect's size using int division before the 0.5 is
				// added, so 7 with -2 gives 3, and the result never goes below 1.
				if (shortEffect > 0) {
					GlobalData.currThingsInMarket.get(i).intPrice = shortEffect
							* GlobalData.currThingsInMarket.get(i).intPrice;
				} else {
					intNewPrice = (int) (GlobalData.currThingsInMarket.get(i).intPrice
							/ Math.abs(shortEffect) + 0.5);
					if (intNewPrice < 1) {
						intNewPrice = 1;
					}
					GlobalData.currThingsInMarket.get(i).intPrice = intNewPrice;
				}
				// 显示事件
				UIUtil.showTipDialog(con, strEventDesc);
			}
		}
	}
}
