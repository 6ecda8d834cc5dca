/*
 * Process-wide static state shared by the adapters, InitApplication and CmnMtds4BjLife. It holds
 * the tables loaded from XML, the player's goods, the current market, the place and menu name
 * arrays, and the player's status and day counters. The static block sets a new game's defaults
 * once, when the class is first loaded.
 */
package co.talsarix.beijinglife.common;

import co.talsarix.beijinglife.model.LifeEvents.BusinessEvent;
import co.talsarix.beijinglife.model.LifeEvents.DebtEvent;
import co.talsarix.beijinglife.model.LifeEvents.FortuneEvent;
import co.talsarix.beijinglife.model.LifeEvents.LossEvent;
import co.talsarix.beijinglife.model.LifeEvents.StatusEvent;
import co.talsarix.beijinglife.model.PersonStatus;
import co.talsarix.beijinglife.model.ThingInMarket;
import co.talsarix.beijinglife.model.ThingInRoom;
import co.talsarix.beijinglife.model.ThingInfo;

import java.util.ArrayList;
import java.util.List;

public class GlobalData {

	public static boolean isFirstEnter = true;
	public static String XmlFilePath = "";

	/**
	 * These six lists stay null until InitApplication.loadDataFromXML fills them.
	 */
	public static List<ThingInfo> ti;
	public static List<BusinessEvent> be;
	public static List<StatusEvent> se;
	public static List<LossEvent> le;
	public static List<DebtEvent> de;
	public static List<FortuneEvent> fe;

	public static List<ThingInRoom> playerTirList = new ArrayList<ThingInRoom>();
	/**
	 * getGameDataFromLocal can replace either list wholesale, so code should read the field each
	 * time instead of keeping its own reference.
	 */
	public static List<ThingInMarket> currThingsInMarket = new ArrayList<ThingInMarket>();


	public final static String[] PLACES = new String[] { "公主坟", "中关村", "西直门",
			"东直门", "西二旗", "北京站", "三里屯" };

	public final static String[] GAME_AREAS = new String[] { "银行(存钱)",
			"银行(取钱)", "医院", "邮局(还钱)", "租房中介", "江湖救急", "创业基金" };

	public final static String[] SYSTEM_AREAS = new String[] { "北京富豪榜",
			"个人排行榜", "游戏设置", "重新开始", "退出游戏" };

	// 默认出发地点
	public static String currPlace = PLACES[0];

	// 默认玩家信息
	public static PersonStatus mPlayerState;
	// 默认仓库容量
	public static short mPlayerRoomCount;
	// 当前天数
	public static short mCurrDay;
	// 游戏天数
	public static short mGameDay;
	// 结束游戏
	public static boolean isGameOver;

	// 赚钱次数
	public static short makeMoneyTimes;
	public static short makeMoneyTimesForDisplay;

	static {
		// Starting player: 2000 cash, 5500 debt, nothing in the bank, 100 health and prestige,
		// room capacity 100, and day 0 of 40.
		mPlayerState = new PersonStatus();
		mPlayerState.longMoney = 2000;
		mPlayerState.shortPrestige = 100;
		mPlayerState.shortHealth = 100;
		mPlayerState.longMoneyInBank = 0L;
		mPlayerState.intDebt = 5500;
		mPlayerRoomCount = 100;
		mCurrDay = 0;
		mGameDay = 40;
		isGameOver = false;
		makeMoneyTimes = 3;
		makeMoneyTimesForDisplay = 6;
	}
}
