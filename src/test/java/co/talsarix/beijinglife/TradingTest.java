/*
 * Plays the trading side of the game through MainActivity's controls. Market and room rows open an
 * amount popup whose input holds a suggested quantity, and commit types an amount and presses its
 * button. Tests cover buying, merging into held stacks, room and cash limits, selling, travel, and
 * the withdraw, cure, repay and rent areas. They also cover saving and resuming, the system menu
 * and the result screen. player and stack set GlobalData directly and are shared with EventsTest.
 */
package co.talsarix.beijinglife;

import static co.talsarix.beijinglife.Games.pickRow;
import static co.talsarix.beijinglife.Games.popup;
import static co.talsarix.beijinglife.Games.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import co.talsarix.beijinglife.activity.GameResultActivity;
import co.talsarix.beijinglife.activity.MainActivity;
import co.talsarix.beijinglife.common.CmnMtds;
import co.talsarix.beijinglife.common.CmnMtds4BjLife;
import co.talsarix.beijinglife.common.GlobalData;
import co.talsarix.beijinglife.model.GameState;
import co.talsarix.beijinglife.model.ThingInMarket;
import co.talsarix.beijinglife.model.ThingInRoom;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The trading jobs, driven from MainActivity's icons, list rows and popups as a player does. */
@RunWith(RobolectricTestRunner.class)
public class TradingTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void startGame() {
        // The cloud client keeps its current user in a static for the whole JVM, so it is cleared
        // before each launch.
        Games.logOut();
        controller = Games.launch();
        main = controller.get();
        // With the room emptied, row 0 of the room list and index 0 of playerTirList are the first
        // stack a test adds.
        GlobalData.playerTirList.clear();
    }

    @Test
    public void buyFromMarketRow() {
        // Cash 3000 at price 400 gives the suggested 7 (3000 / 400 = 7.5, rounded down).
        player(3000, 0, 5500);
        GlobalData.currThingsInMarket.get(1).intPrice = 400;
        main.refreshUI();

        clickRow(R.id.lv_blcak_store, 1);
        assertEquals("7", input().getText().toString());
        // Buying 5 at 400 gives sum 2000, cash 3000 − 2000 = 1000, and 5 of 100 places used.
        commit("5");

        ThingInRoom bought = GlobalData.playerTirList.get(0);
        assertEquals(GlobalData.currThingsInMarket.get(1).intNo, bought.intNo);
        assertEquals(5, bought.intNum);
        assertEquals(400, bought.intAveragePrice);
        assertEquals(2000, bought.intSum);
        assertEquals("1000", text(main, R.id.tv_person_cash));
        assertEquals("005/100", text(main, R.id.tv_room_sum));
    }

    @Test
    public void buyingMergesStacksAndNeedsRoomAndCash() {
        player(100000, 0, 5500);
        ThingInMarket tim = GlobalData.currThingsInMarket.get(0);
        tim.intPrice = 130;
        // The room holds 10 of row 0's thing at 100 and 87 of another: 97 of 100 places.
        ThingInRoom held = stack(tim.intNo, 10, 100);
        stack(GlobalData.currThingsInMarket.get(1).intNo, 87, 1);
        main.refreshUI();

        clickRow(R.id.lv_blcak_store, 0);
        // The suggestion of 3 is the room left, far below the 769 the cash would buy at 130.
        assertEquals("3", input().getText().toString());
        commit("3");
        // The buy merges into the held stack instead of adding a third: 13 items, sum 1000 + 3 ×
        // 130 = 1390, average 1390 / 13 = 106.9 kept as 106.
        assertEquals(13, held.intNum);
        assertEquals(1390, held.intSum);
        assertEquals(106, held.intAveragePrice);
        assertEquals(2, GlobalData.playerTirList.size());
        assertEquals(100000 - 390, GlobalData.mPlayerState.longMoney);

        // With all 100 places used, even 1 more is refused with a toast.
        clickRow(R.id.lv_blcak_store, 0);
        commit("1");
        assertEquals("买太多,出租屋装不下啦.赶紧赚钱换个更大的房子吧!", ShadowToast.getTextOfLatestToast());
        // Room is widened so only money can block: 2 at 130 cost 260, one more than the 259 held,
        // and nothing changes.
        GlobalData.mPlayerRoomCount = 200;
        GlobalData.mPlayerState.longMoney = 259;
        clickRow(R.id.lv_blcak_store, 0);
        commit("2");
        assertEquals("你的钱不够啦,加把劲赚更多的钱吧.", ShadowToast.getTextOfLatestToast());
        assertEquals(13, held.intNum);
        assertEquals(259, GlobalData.mPlayerState.longMoney);
    }

    @Test
    public void sellFromRoomRow() {
        player(1000, 0, 5500);
        ThingInMarket tim = GlobalData.currThingsInMarket.get(0);
        tim.intPrice = 30;
        ThingInRoom held = stack(tim.intNo, 10, 20);
        main.refreshUI();

        clickRow(R.id.lv_room, 0);
        // The suggestion is the whole stack.
        assertEquals("10", input().getText().toString());
        commit("4");

        // Selling 4 at 30 leaves 6. The average stays 20 and the sum is recomputed from it as 6 ×
        // 20 = 120, while cash gains 4 × 30.
        assertEquals(6, held.intNum);
        assertEquals(20, held.intAveragePrice);
        assertEquals(120, held.intSum);
        assertEquals("1120", text(main, R.id.tv_person_cash));
        assertEquals("006/100", text(main, R.id.tv_room_sum));
    }

    @Test
    public void sellingAllRemovesTheStackAndOnlyWhatTheMarketCarries() {
        player(1000, 0, 5500);
        ThingInMarket tim = GlobalData.currThingsInMarket.get(0);
        tim.intPrice = 30;
        stack(tim.intNo, 6, 20);
        main.refreshUI();

        clickRow(R.id.lv_room, 0);
        // Asking for 50 sells only the 6 held, removes the emptied stack and pays 6 × 30 = 180.
        commit("50");
        assertTrue(GlobalData.playerTirList.isEmpty());
        assertEquals(1180, GlobalData.mPlayerState.longMoney);

        // Once the market no longer carries the thing, its room row only toasts, the latest popup
        // stays hidden and the stack keeps its 6.
        GlobalData.currThingsInMarket.remove(0);
        stack(tim.intNo, 6, 20);
        main.refreshUI();
        clickRow(R.id.lv_room, 0);
        assertEquals("当前黑市不收购" + tim.strName + ",不能卖出,换个地方再试吧.", ShadowToast.getTextOfLatestToast());
        assertFalse(popup().isShowing());
        assertEquals(6, GlobalData.playerTirList.get(0).intNum);
    }

    @Test
    public void travelWithThePlacePicker() {
        player(1000, 0, 10000);
        GlobalData.mCurrDay = 5;

        main.findViewById(R.id.iv_appbar_changeplace).performClick();
        // From day 5, row 5 of the place picker is the destination.
        pickRow(5);

        assertEquals("北京站", GlobalData.currPlace);
        assertEquals("北京站", text(main, R.id.tv_currplace));
        assertEquals("06/40", text(main, R.id.tv_day_sum));
        // Debt 10000 gains 10% for the day, reaching 11000, and the screen shows it.
        assertEquals(11000, GlobalData.mPlayerState.intDebt);
        assertEquals("11000", text(main, R.id.tv_person_debt));
        List<String> names = new ArrayList<>();
        for (ThingInMarket tim : GlobalData.currThingsInMarket) {
            names.add(tim.strName);
        }
        // The new market and its list hold exactly these three things in this order, and the
        // picker closes.
        assertEquals("[进口香烟, 假白酒, 伪劣玩具]", names.toString());
        assertEquals(3, ((ListView) main.findViewById(R.id.lv_blcak_store)).getAdapter().getCount());
        assertFalse(popup().isShowing());
    }

    @Test
    public void depositInTheBank() {
        player(3000, 0, 5500);
        main.refreshUI();

        main.findViewById(R.id.iv_appbar_places).performClick();
        // Row 0 is the bank, and its suggested deposit is all the cash.
        pickRow(0);
        assertEquals("3000", input().getText().toString());
        commit("1200");

        assertEquals("1800", text(main, R.id.tv_person_cash));
        assertEquals("1200", text(main, R.id.tv_person_bank));
    }

    @Test
    public void gameAreasWithdrawCureRepayAndRent() throws Exception {
        player(1000, 500, 5500);
        // Withdrawing 800 from a bank holding 500 takes only the 500.
        gameArea(1, "800");
        assertEquals(1500, GlobalData.mPlayerState.longMoney);
        assertEquals(0, GlobalData.mPlayerState.longMoneyInBank);

        player(69999, 0, 5500);
        GlobalData.mPlayerState.shortHealth = 80;
        // Curing from 80 health costs 70000: 69999 cash is refused with a toast, while 70001
        // restores 100 health and leaves 1.
        gameArea(2, "30");
        assertEquals("对不起，现金不够，无法治疗。", ShadowToast.getTextOfLatestToast());
        assertEquals(80, GlobalData.mPlayerState.shortHealth);
        GlobalData.mPlayerState.longMoney = 70001;
        gameArea(2, "30");
        assertEquals(100, GlobalData.mPlayerState.shortHealth);
        assertEquals("1", text(main, R.id.tv_person_cash));

        player(3000, 0, 5000);
        // Repayment is capped by both cash and debt: 3000 cash cuts 5000 debt to 2000, then 2000
        // debt is cleared from 10000 cash, leaving 8000.
        gameArea(3, "9999");
        assertEquals(2000, GlobalData.mPlayerState.intDebt);
        assertEquals(0, GlobalData.mPlayerState.longMoney);
        player(10000, 0, 2000);
        gameArea(3, "9999");
        assertEquals(0, GlobalData.mPlayerState.intDebt);
        assertEquals(8000, GlobalData.mPlayerState.longMoney);

        // At 990 places, a request for 100 is held to the 9 that reach 999. The per-place price is
        // read from the popup text between the currency sign and the per-place unit, and cash is
        // set to 9 times it, first 1 short and then exact.
        GlobalData.mPlayerRoomCount = 990;
        for (int shortBy : new int[] {1, 0}) {
            main.findViewById(R.id.iv_appbar_places).performClick();
            pickRow(4);
            String offer = ((TextView) popup().getContentView().findViewById(R.id.tv_dialog_content)).getText().toString();
            GlobalData.mPlayerState.longMoney = 9 * Integer.parseInt(offer.replaceAll("(?s).*￥(\\d+)元/间.*", "$1")) - shortBy;
            commit("100");
        }
        // The refusal is still the latest toast, so the exact pass toasts nothing; it adds 9
        // places and spends all the cash.
        assertEquals("就拿这么点钱想租房子，哪凉快哪呆着去吧", ShadowToast.getTextOfLatestToast());
        assertEquals(999, GlobalData.mPlayerRoomCount);
        assertEquals(0, GlobalData.mPlayerState.longMoney);
        assertEquals("000/999", text(main, R.id.tv_room_sum));

        // A negative amount is rejected with a toast, and row 6 only shows a toast.
        gameArea(0, "-5");
        assertEquals("对不起，输入不正确，请重新输入。", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.iv_appbar_places).performClick();
        pickRow(6);
        assertEquals("该功能正在开发中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stopSavesAndNewScreenResumes() {
        player(4321, 50, 7000);
        GlobalData.mCurrDay = 7;
        GlobalData.currPlace = "三里屯";
        GlobalData.currThingsInMarket = CmnMtds4BjLife.getThingInMarketList();
        stack(5, 9, 77);
        String market = prices(GlobalData.currThingsInMarket);
        // Stopping the activity writes the game to the GameState file.
        controller.pause().stop();

        // After the statics are wiped, a MainActivity started without an intent loads that save.
        // Day, place, money, bank, debt, the held stack and the exact market prices all come back
        // instead of a fresh draw.
        Games.resetState();
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity resumed = again.get();

        assertEquals(7, GlobalData.mCurrDay);
        assertEquals("07/40", text(resumed, R.id.tv_day_sum));
        assertEquals("三里屯", text(resumed, R.id.tv_currplace));
        assertEquals("4321", text(resumed, R.id.tv_person_cash));
        assertEquals(7000, GlobalData.mPlayerState.intDebt);
        assertEquals(50, GlobalData.mPlayerState.longMoneyInBank);
        ThingInRoom held = GlobalData.playerTirList.get(0);
        assertEquals(5, held.intNo);
        assertEquals(9, held.intNum);
        assertEquals(77, held.intAveragePrice);
        assertEquals("009/100", text(resumed, R.id.tv_room_sum));
        assertEquals(market, prices(GlobalData.currThingsInMarket));

        // Killed in the background and recreated from its saved state, the screen resumes the game.
        Bundle state = new Bundle();
        again.pause().stop().saveInstanceState(state);
        Games.resetState();
        ActivityController<MainActivity> restored = Robolectric.buildActivity(MainActivity.class).setup(state);
        assertEquals("07/40", text(restored.get(), R.id.tv_day_sum));

        // A save whose write fails leaves no saved game, so the next launch starts a new one.
        File gameState = main.getFileStreamPath("GameState");
        // The file exists from the earlier stops, so delete succeeds and a directory takes its
        // name.
        assertTrue(gameState.delete() && gameState.mkdir());
        restored.pause().stop();
        Games.resetState();
        assertEquals("01/40", text(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.tv_day_sum));
    }

    @Test
    public void systemMenuRestartsAndQuits() {
        player(99999, 10, 9000);
        GlobalData.mCurrDay = 12;
        stack(GlobalData.currThingsInMarket.get(0).intNo, 4, 10);

        // Row 3 asks first: the negative button keeps the game on day 12, and the positive one
        // starts a new game.
        systemMenu(3, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(12, GlobalData.mCurrDay);
        systemMenu(3, DialogInterface.BUTTON_POSITIVE);
        assertNewGame();

        GlobalData.mCurrDay = 9;
        // Row 4 saves the game, with day 9 in the file, and kills the process.
        systemMenu(4, DialogInterface.BUTTON_POSITIVE);
        assertTrue(CmnMtds4BjLife.hasGameDataInLocal(main));
        assertEquals(9, ((GameState) CmnMtds.getObjectFromFile(main, "GameState")).currDay);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void gameResultAndRestart() throws Exception {
        // Travel on the last day ends the game and leaves the day at 40.
        GlobalData.mCurrDay = GlobalData.mGameDay;
        player(2000000, 0, 0);
        GlobalData.mPlayerState.shortPrestige = 90;
        GlobalData.mPlayerState.shortHealth = 88;
        List<ThingInMarket> market = new ArrayList<ThingInMarket>(GlobalData.currThingsInMarket);
        main.findViewById(R.id.iv_appbar_changeplace).performClick();
        pickRow(0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GameResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(40, GlobalData.mCurrDay);
        // Nothing happens after the game has ended: no new market and no random event.
        assertEquals(market, GlobalData.currThingsInMarket);

        // Threads alive before the result screen starts are skipped, so only the ones it spawns
        // are joined, for up to 5 seconds each.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        GameResultActivity result = Robolectric.buildActivity(GameResultActivity.class, next).setup().get();
        // onStart sends the result from a plain thread; it must end within this test.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread)) {
                thread.join(5000);
            }
        }
        // Prestige 90 with 2,000,000 earns this title, and health and money are shown as they
        // stood.
        assertEquals("功成名就", text(result, R.id.tv_game_result_title));
        assertEquals("88", text(result, R.id.tv_health_result));
        assertEquals("2000000", text(result, R.id.tv_money_result));
        assertTrue(GlobalData.isGameOver);

        // Restart finishes the result screen, and MainActivity begins the new game when it
        // resumes.
        result.findViewById(R.id.ll_restart_game).performClick();
        assertTrue(result.isFinishing());
        controller.pause().resume();
        assertNewGame();
        assertFalse(GlobalData.isGameOver);
    }

    @Test
    public void prestigeTitles() {
        // At prestige 60, money must exceed 100000000 for the first title. At 59, even 200000000
        // gives a different one, and 39 and 19 fall in two further bands.
        assertEquals("富甲天下", GameResultActivity.getPrestigeName(60, 100000001));
        assertEquals("功成名就", GameResultActivity.getPrestigeName(60, 100000000));
        assertEquals("杰出青年", GameResultActivity.getPrestigeName(80, 1000000));
        assertEquals("争议人物", GameResultActivity.getPrestigeName(59, 200000000));
        assertEquals("不良少年", GameResultActivity.getPrestigeName(39, 0));
        assertEquals("江湖唾弃", GameResultActivity.getPrestigeName(19, 0));
    }

    /**
     * The new-game values set by resetState, on day 1 with a market for the current place.
     */
    private void assertNewGame() {
        assertEquals(1, GlobalData.mCurrDay);
        assertEquals("01/40", text(main, R.id.tv_day_sum));
        assertEquals(2000, GlobalData.mPlayerState.longMoney);
        assertEquals(0, GlobalData.mPlayerState.longMoneyInBank);
        assertEquals(5500, GlobalData.mPlayerState.intDebt);
        assertEquals(100, GlobalData.mPlayerState.shortHealth);
        assertEquals(100, GlobalData.mPlayerState.shortPrestige);
        assertEquals(100, GlobalData.mPlayerRoomCount);
        assertTrue(GlobalData.playerTirList.isEmpty());
        assertEquals(GlobalData.currPlace, text(main, R.id.tv_currplace));
        assertFalse(GlobalData.currThingsInMarket.isEmpty());
        for (ThingInMarket tim : GlobalData.currThingsInMarket) {
            assertTrue(CmnMtds4BjLife.getThingInfo(tim.intNo).listPlaces.contains(GlobalData.currPlace));
        }
    }

    /**
     * Opens the system menu, picks a row and presses the given button of the alert it raises.
     */
    private void systemMenu(int row, int button) {
        main.findViewById(R.id.iv_appbar_setting).performClick();
        pickRow(row);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        Games.idle();
    }

    private void gameArea(int row, String amount) {
        main.findViewById(R.id.iv_appbar_places).performClick();
        pickRow(row);
        commit(amount);
    }

    /**
     * Builds the row view from the adapter, so the list needs no layout pass, then clicks it and
     * runs any posted work.
     */
    private void clickRow(int listId, int row) {
        ListView list = (ListView) main.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Games.idle();
    }

    static void player(long money, long bank, int debt) {
        GlobalData.mPlayerState.longMoney = money;
        GlobalData.mPlayerState.longMoneyInBank = bank;
        GlobalData.mPlayerState.intDebt = debt;
    }

    /**
     * Adds a room stack with sum num × averagePrice and returns the same object, so tests see the
     * game's later changes to it.
     */
    static ThingInRoom stack(int no, int num, int averagePrice) {
        ThingInRoom tir = new ThingInRoom();
        tir.intNo = no;
        tir.strName = CmnMtds4BjLife.getThingInfo(no).strName;
        tir.strImagePath = CmnMtds4BjLife.getThingInfo(no).strImagePath;
        tir.intNum = num;
        tir.intAveragePrice = averagePrice;
        tir.intSum = num * averagePrice;
        GlobalData.playerTirList.add(tir);
        return tir;
    }

    static EditText input() {
        return (EditText) popup().getContentView().findViewById(R.id.et_dialog_input);
    }

    /**
     * Types the amount, presses commit and idles so the result reaches the screen.
     */
    static void commit(String amount) {
        input().setText(amount);
        popup().getContentView().findViewById(R.id.btn_dialog_commit).performClick();
        Games.idle();
    }

    /**
     * Joins number:price pairs so that two markets compare by content.
     */
    static String prices(List<ThingInMarket> market) {
        StringBuilder shown = new StringBuilder();
        for (ThingInMarket tim : market) {
            shown.append(tim.intNo).append(':').append(tim.intPrice).append(' ');
        }
        return shown.toString();
    }
}
