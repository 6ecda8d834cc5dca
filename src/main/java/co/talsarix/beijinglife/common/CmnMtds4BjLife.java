/*
 * Game helpers over the static state in GlobalData: find a thing by number, total the player's
 * stock, build the current place's market with random prices, and save or restore a game. A save
 * writes four object files guarded by a flag in local storage. hasGameDataInLocal reads that flag,
 * and getGameDataFromLocal loads the files back into GlobalData. The lookups need GlobalData.ti,
 * which InitApplication.loadDataFromXML fills.
 */
package co.talsarix.beijinglife.common;

import android.content.Context;

import co.talsarix.beijinglife.model.GameState;
import co.talsarix.beijinglife.model.PersonStatus;
import co.talsarix.beijinglife.model.ThingInMarket;
import co.talsarix.beijinglife.model.ThingInRoom;
import co.talsarix.beijinglife.model.ThingInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class CmnMtds4BjLife {

    /**
     * Linear search over GlobalData.ti that returns the first entry whose intNo matches, or null
     * when none does; it throws NullPointerException if ti has not been loaded.
     */
    public static ThingInfo getThingInfo(int intThingNo) {
        ThingInfo ti = null;
        Iterator<ThingInfo> iterator = GlobalData.ti.iterator();

        while(iterator.hasNext()) {
            ThingInfo temp = iterator.next();
            if(temp.intNo == intThingNo) {
                ti = temp;
                break;
            }
        }

        return ti;
    }

    public static int getSumOfThingInRoom() {
        int sum = 0;

        ThingInRoom one;
        // The update clause runs after each body, so one is already assigned when its intNum is
        // added; quantities 3 and 5 give 8, and an empty list gives 0.
        for(Iterator<ThingInRoom> iterator = GlobalData.playerTirList.iterator(); iterator.hasNext(); sum += one.intNum) {
            one = iterator.next();
        }

        return sum;
    }

    public static ThingInMarket getThingInMarketIfExist(int thingNo) {
        Iterator<ThingInMarket> iterator = GlobalData.currThingsInMarket.iterator();

        ThingInMarket market;
        // Stops at the first market entry whose intNo equals thingNo; an exhausted iterator sets
        // null, so an empty market or an unknown number returns null.
        do {
            if(!iterator.hasNext()) {
                market = null;
                break;
            }

            market = iterator.next();
        } while(thingNo != market.intNo);

        return market;
    }

    public static ArrayList<ThingInMarket> getThingInMarketList() {
        ArrayList<ThingInMarket> timList = new ArrayList<ThingInMarket>();
        Iterator<ThingInfo> iterator = GlobalData.ti.iterator();

        while(true) {
            ThingInfo temp;
            do {
                if(!iterator.hasNext()) {
                    return timList;
                }

                temp = iterator.next();
            } while(!temp.listPlaces.contains(GlobalData.currPlace));

            ThingInMarket tim = new ThingInMarket();
            tim.intNo = temp.intNo;
            tim.intLowPrice = temp.intLowPrice;
            tim.intHighPrice = temp.intHighPrice;
            tim.strName = temp.strName;
            tim.strImagePath = temp.strImagePath;
            tim.shortPrestigeImpacted = temp.shortPrestigeImpacted;
            // Each call draws a fresh price from CmnMtds.getRandomInt bounded by the thing's low
            // and high price, so rebuilding the list reprices every item.
            tim.intPrice = CmnMtds.getRandomInt(temp.intLowPrice, temp.intHighPrice);
            timList.add(tim);
        }
    }

    /**
     * Clears the saved-game flag first, writes four files, and sets the flag only when all four were
     * written. getGameDataFromLocal reads the same keys back, so the names must stay in step.
     */
    public static void saveCurrGameDataToLocal(Context context) {
        // Clearing first means a save cut short leaves the flag false, so hasGameDataInLocal
        // reports no saved game instead of pointing at partial files.
        CmnMtds.saveDataToLocalStorage(context, "GameDateFlag", "hasGameData", false, 28674);
        GameState gameState = new GameState();
        gameState.currDay = GlobalData.mCurrDay;
        gameState.currPlace = GlobalData.currPlace;
        gameState.gameDay = GlobalData.mGameDay;
        gameState.playerRoomCount = GlobalData.mPlayerRoomCount;
        // The && chain stops at the first failed write, leaving the later files unwritten and
        // saved false.
        boolean saved = CmnMtds.saveObjectToFile(context, "GameState", gameState)
                && CmnMtds.saveObjectToFile(context, "PlayerThings", GlobalData.playerTirList)
                && CmnMtds.saveObjectToFile(context, "BlackStoreThings", GlobalData.currThingsInMarket)
                && CmnMtds.saveObjectToFile(context, "PlayerState", GlobalData.mPlayerState);
        CmnMtds.saveDataToLocalStorage(context, "GameDateFlag", "hasGameData", saved, 28674);
    }

    public static void getGameDataFromLocal(Context context) {
        // Call only after hasGameDataInLocal returns true, because a null GameState fails at the
        // first field read.
        GameState gameState = (GameState)CmnMtds.getObjectFromFile(context, "GameState");
        GlobalData.mCurrDay = gameState.currDay;
        GlobalData.currPlace = gameState.currPlace;
        GlobalData.mGameDay = gameState.gameDay;
        GlobalData.mPlayerRoomCount = gameState.playerRoomCount;
        GlobalData.playerTirList = (ArrayList)CmnMtds.getObjectFromFile(context, "PlayerThings");
        // Only the player's list gets an empty fallback; the market list and player status take
        // whatever the read returns.
        if(GlobalData.playerTirList == null) {
            GlobalData.playerTirList = new ArrayList();
        }

        GlobalData.currThingsInMarket = (ArrayList)CmnMtds.getObjectFromFile(context, "BlackStoreThings");
        GlobalData.mPlayerState = (PersonStatus)CmnMtds.getObjectFromFile(context, "PlayerState");
    }

    /**
     * Reads the flag written by saveCurrGameDataToLocal through its string form. Any string other
     * than "true", ignoring case, gives false, and so does a missing value.
     */
    public static boolean hasGameDataInLocal(Context context) {
        return Boolean.parseBoolean(String.valueOf(CmnMtds.getDataFromLocalStorage(context, "GameDateFlag", "hasGameData", 28674)));
    }

    public static ArrayList<String> placeList = new ArrayList();

    static {
        placeList.add("\u516c\u4e3b\u575f");
        placeList.add("\u4e2d\u5173\u6751");
        placeList.add("\u897f\u76f4\u95e8");
        placeList.add("\u4e1c\u76f4\u95e8");
        placeList.add("\u897f\u4e8c\u65d7");
        placeList.add("\u5317\u4eac\u7ad9");
        placeList.add("\u4e09\u91cc\u5c6f");
    }
}
