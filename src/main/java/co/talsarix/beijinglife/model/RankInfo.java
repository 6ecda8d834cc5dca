/*
 * Serializable ranking entry for one player, holding name, prestige as both text and number,
 * health, game day, total money, rank place and ranking value.
 */
package co.talsarix.beijinglife.model;

import java.io.Serializable;

public class RankInfo implements Serializable {
	 public String strUserId;
	 public String strName;
	 public String strPrestige;
	 public short shortHealth;
	 public short shortGameDay;
	 public long longTotalMoney;
	 public short shortPrestige;
	 public int intRankLoc;
	 public long longRankData;
}
