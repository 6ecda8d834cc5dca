/*
 * Event that, only when the named good is in the current market, gives the player a batch of it
 * and charges the whole cost as debt. The batch's average price is intEffectDouble times a random
 * price between the low and high bounds of the good's catalog entry. The batch is merged into a
 * held entry with the same number, or added as a new one, and GlobalData.mPlayerState.intDebt
 * rises by its total.
 */
package co.talsarix.beijinglife.model.LifeEvents;

import android.content.Context;

import co.talsarix.beijinglife.common.CmnMtds;
import co.talsarix.beijinglife.common.CmnMtds4BjLife;
import co.talsarix.beijinglife.common.GlobalData;
import co.talsarix.beijinglife.model.ThingInMarket;
import co.talsarix.beijinglife.model.ThingInRoom;
import co.talsarix.beijinglife.model.ThingInfo;
import co.talsarix.beijinglife.util.UIUtil;

public class DebtEvent extends LifeEventBase {

	public int intEffectThingNo;
	public int intEffectDouble;
	public short shortNum;
	public String strEffectStatus;

	public void EventEffect(Context con) {
		Boolean isInMarket = false;
		for (ThingInMarket one : GlobalData.currThingsInMarket) {
			if (one.intNo == intEffectThingNo) {
				isInMarket = true;
			}
		}
		if (isInMarket) {

			// 显示事件
			UIUtil.showTipDialog(con, strEventDesc);

			Boolean isNew = true;
			ThingInfo ti = CmnMtds4BjLife.getThingInfo(intEffectThingNo);

			ThingInRoom tir = new ThingInRoom();
			tir.intNo = ti.intNo;
			tir.intNum = shortNum;
			tir.strName = ti.strName;
			tir.strImagePath = ti.strImagePath;
			tir.intAveragePrice = intEffectDouble
					* CmnMtds.getRandomInt(ti.intLowPrice, ti.intHighPrice);
			tir.intSum = tir.intNum * tir.intAveragePrice;

			for (int i = 0; i < GlobalData.playerTirList.size(); i++) {
				if (GlobalData.playerTirList.get(i).intNo == intEffectThingNo) {
					isNew = false;
					GlobalData.playerTirList.get(i).intNum += tir.intNum;
					GlobalData.playerTirList.get(i).intSum += tir.intSum;
					// The new average is total cost over count: 4 held worth 400 plus 2 worth 260
					// gives 660/6 = 110. The division is on ints, so the 0.5 is added after
					// truncation.
					GlobalData.playerTirList.get(i).intAveragePrice = (int) (GlobalData.playerTirList
							.get(i).intSum
							/ GlobalData.playerTirList.get(i).intNum + 0.5);
				}
			}
			if (isNew) {
				GlobalData.playerTirList.add(tir);
			}
			// 增加玩家负债
			GlobalData.mPlayerState.intDebt += tir.intSum;
		}
	}
}
