/*
 * Event that gives the player a number of one good for free when the room has space for them. The
 * gift gets a random average price between the catalog bounds and is merged into a held entry with
 * the same number, or added as new. Money and debt are not touched.
 */
package co.talsarix.beijinglife.model.LifeEvents;

import android.content.Context;
import android.widget.Toast;

import co.talsarix.beijinglife.common.CmnMtds;
import co.talsarix.beijinglife.common.CmnMtds4BjLife;
import co.talsarix.beijinglife.common.GlobalData;
import co.talsarix.beijinglife.model.ThingInRoom;
import co.talsarix.beijinglife.model.ThingInfo;
import co.talsarix.beijinglife.util.UIUtil;

public class FortuneEvent extends LifeEventBase {
	public int intEffectThingNo;
	public short shortEffectNum;

	public void EventEffect(Context con) {
		// Free room is the room count minus the goods held: with 100 and 95 held, a gift of 5
		// fits, while 6 is refused with a toast and nothing changes.
		if (shortEffectNum > (GlobalData.mPlayerRoomCount - CmnMtds4BjLife
				.getSumOfThingInRoom())) {
			Toast.makeText(con, "很遗憾，出租屋没有地方放赠送的东西了", Toast.LENGTH_SHORT)
					.show();
		} else {
			ThingInfo ti = CmnMtds4BjLife.getThingInfo(intEffectThingNo);
			ThingInRoom tir = new ThingInRoom();
			tir.intNo = ti.intNo;
			tir.intNum = shortEffectNum;
			tir.strName = ti.strName;
			tir.intAveragePrice = CmnMtds.getRandomInt(ti.intLowPrice,
					ti.intHighPrice);
			tir.intSum = tir.intAveragePrice * tir.intNum;
			tir.strImagePath = ti.strImagePath;

			Boolean isNew = true;
			for (int i = 0; i < GlobalData.playerTirList.size(); i++) {
				if (GlobalData.playerTirList.get(i).intNo == tir.intNo) {
					GlobalData.playerTirList.get(i).intNum += tir.intNum;
					GlobalData.playerTirList.get(i).intSum += tir.intSum;
					GlobalData.playerTirList.get(i).intAveragePrice = (int) (GlobalData.playerTirList
							.get(i).intSum
							/ GlobalData.playerTirList.get(i).intNum + 0.5);
					isNew = false;
				}
			}
			if (isNew) {
				GlobalData.playerTirList.add(tir);
			}

			// 显示事件
			UIUtil.showTipDialog(con, strEventDesc);
		}

	}

}
