/*
 * Checks the game's events against the data asset by firing each kind directly through EventEffect
 * on the live MainActivity. Each effect on prices, cash, bank, debt, health, prestige and room
 * stacks is compared with hand-worked numbers. Every event must also open a tip dialog carrying
 * its own description, which assertEvent checks and then dismisses. Travel through
 * MainLineEvent.changeAPlace is driven day by day to see the warnings, the daily debt growth and
 * the three ways a game ends.
 */
package co.talsarix.beijinglife;

import static co.talsarix.beijinglife.TradingTest.player;
import static co.talsarix.beijinglife.TradingTest.stack;
import static co.talsarix.beijinglife.Games.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import co.talsarix.beijinglife.activity.GameResultActivity;
import co.talsarix.beijinglife.activity.MainActivity;
import co.talsarix.beijinglife.common.CmnMtds4BjLife;
import co.talsarix.beijinglife.common.GlobalData;
import co.talsarix.beijinglife.events.MainLineEvent;
import co.talsarix.beijinglife.model.LifeEvents.LifeEventBase;
import co.talsarix.beijinglife.model.ThingInMarket;
import co.talsarix.beijinglife.model.ThingInRoom;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Travel's warnings and endings, and the five kinds of random event from the data asset. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    private MainActivity main;

    @Before
    public void startGameAtXizhimen() {
        // Games.launch resets GlobalData and runs the real launcher, so the event lists are loaded
        // before any test reads them.
        main = Games.launch().get();
        // With the room emptied, stacks made by events or stack() land at indexes 0, 1 and 2 in
        // the order they are created.
        GlobalData.playerTirList.clear();
        GlobalData.currPlace = "西直门";
        GlobalData.currThingsInMarket = CmnMtds4BjLife.getThingInMarketList();
        main.refreshUI();
    }

    @Test
    public void businessLossAndStatusEventsChangeTheirValue() {
        // Event numbers run 1, 2, 3 in list order and each names a thing that exists, so the tests
        // below can pick events by index.
        for (int i = 0; i < GlobalData.be.size(); i++) {
            assertEquals(i + 1, GlobalData.be.get(i).intEventNo);
            assertNotNull(CmnMtds4BjLife.getThingInfo(GlobalData.be.get(i).intEffectThingNo));
        }
        ThingInMarket phone = CmnMtds4BjLife.getThingInMarketIfExist(2);
        ThingInMarket cigarettes = CmnMtds4BjLife.getThingInMarketIfExist(3);
        phone.intPrice = 1000;
        cigarettes.intPrice = 300;
        // With the phone at 1000, event 2 leaves 333, the integer third; the cigarettes at 300
        // come back at 600, doubled.
        assertEvent(GlobalData.be.get(1));
        assertEquals(333, phone.intPrice);
        assertEvent(GlobalData.be.get(2));
        assertEquals(600, cigarettes.intPrice);
        // At 2, a third would truncate to 0, yet the expected price is 1.
        phone.intPrice = 2;
        assertEvent(GlobalData.be.get(1));
        assertEquals(1, phone.intPrice);

        // The first loss event takes cash from 1001 to 800; the second takes the bank from 1000 to
        // 900.
        player(1001, 1000, 5500);
        assertEvent(GlobalData.le.get(0));
        assertEquals(800, GlobalData.mPlayerState.longMoney);
        assertEvent(GlobalData.le.get(1));
        assertEquals(900, GlobalData.mPlayerState.longMoneyInBank);

        // From 100, the first status event lowers health to 95 and the second raises prestige to
        // 105, above that start.
        GlobalData.mPlayerState.shortHealth = 100;
        GlobalData.mPlayerState.shortPrestige = 100;
        assertEvent(GlobalData.se.get(0));
        assertEquals(95, GlobalData.mPlayerState.shortHealth);
        assertEvent(GlobalData.se.get(1));
        assertEquals(105, GlobalData.mPlayerState.shortPrestige);
    }

    @Test
    public void debtAndFortuneEventsBringGoods() {
        player(0, 0, 5000);
        assertEvent(GlobalData.de.get(0));
        // The first debt event makes a new stack of 2 of thing 2 at an even average between 1500
        // and 2998, and adds the stack's whole value to the debt.
        ThingInRoom phones = GlobalData.playerTirList.get(0);
        assertEquals(2, phones.intNo);
        assertEquals(2, phones.intNum);
        assertTrue(phones.intAveragePrice >= 1500 && phones.intAveragePrice <= 2998);
        assertEquals(0, phones.intAveragePrice % 2);
        assertEquals(2 * phones.intAveragePrice, phones.intSum);
        assertEquals(5000 + phones.intSum, GlobalData.mPlayerState.intDebt);

        // With 4 of thing 5 at 100 held (sum 400), the second debt event adds 3 to reach 7. It
        // resets the average to the integer sum/7 and adds only sum minus 400 to the debt.
        ThingInRoom cosmetics = stack(5, 4, 100);
        int debt = GlobalData.mPlayerState.intDebt;
        assertEvent(GlobalData.de.get(1));
        assertEquals(7, cosmetics.intNum);
        assertEquals(cosmetics.intSum / 7, cosmetics.intAveragePrice);
        assertEquals(debt + cosmetics.intSum - 400, GlobalData.mPlayerState.intDebt);

        // With thing 2 gone from the market, the first debt event changes nothing and opens no
        // dialog, since the latest one is still the dismissed tip.
        GlobalData.currThingsInMarket.remove(CmnMtds4BjLife.getThingInMarketIfExist(2));
        GlobalData.de.get(0).EventEffect(main);
        assertEquals(2, phones.intNum);
        assertEquals(debt + cosmetics.intSum - 400, GlobalData.mPlayerState.intDebt);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The room now holds 2 + 7 = 9, so a capacity of 13 fits the first fortune event's 3 of
        // thing 7, reaching 12.
        GlobalData.mPlayerRoomCount = 13;
        assertEvent(GlobalData.fe.get(0));
        ThingInRoom toys = GlobalData.playerTirList.get(2);
        assertEquals(7, toys.intNo);
        assertEquals(3, toys.intNum);
        assertTrue(toys.intAveragePrice >= 250 && toys.intAveragePrice < 850);
        assertEquals(3 * toys.intAveragePrice, toys.intSum);
        // With 12 of 13 places used, the second fortune event only toasts and adds no stack.
        GlobalData.fe.get(1).EventEffect(main);
        assertEquals("很遗憾，出租屋没有地方放赠送的东西了", ShadowToast.getTextOfLatestToast());
        assertEquals(3, GlobalData.playerTirList.size());
    }

    @Test
    public void randomEventsKeepTheScreenInStep() {
        // After each of 40 random events, the labels must already match GlobalData, whichever
        // event was drawn.
        MainLineEvent events = new MainLineEvent(main);
        for (int i = 0; i < 40; i++) {
            events.runRandomEvent();
            assertEquals(String.valueOf(GlobalData.mPlayerState.intDebt), text(main, R.id.tv_person_debt));
            assertEquals(String.valueOf(GlobalData.mPlayerState.longMoney), text(main, R.id.tv_person_cash));
            assertEquals(String.valueOf(GlobalData.mPlayerState.shortHealth), text(main, R.id.tv_person_health));
            assertEquals(String.format("%03d/100", CmnMtds4BjLife.getSumOfThingInRoom()), text(main, R.id.tv_room_sum));
        }
    }

    @Test
    public void travelWarnsThenEndsTheGame() {
        MainLineEvent travel = new MainLineEvent(main);
        GlobalData.mCurrDay = 10;
        GlobalData.mPlayerState.shortHealth = 65;
        player(0, 0, 1600001);
        // One trip shows the health warning and then the debt warning, moves to day 11 and adds
        // 10% with the fraction dropped: 1600001 × 1.1 = 1760001.1 becomes 1760001.
        travel.changeAPlace();
        assertTrue(ShadowToast.showedToast("健康值过低,请及时到医院治疗."));
        assertEquals("你已经欠了村长很多钱了,赶紧还了吧,要不然村长会找人修理你的.", ShadowToast.getTextOfLatestToast());
        assertEquals(11, GlobalData.mCurrDay);
        assertEquals(1760001, GlobalData.mPlayerState.intDebt);
        assertNull(shadowOf(main).getNextStartedActivity());

        // Travel from day 39 reaches day 40 with the last-day alert, and the debt grows again to
        // 1936001.
        GlobalData.mCurrDay = 39;
        travel.changeAPlace();
        assertEquals("明天就是最后一天了,把所有东西都卖了收拾回家吧.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(40, GlobalData.mCurrDay);
        // A trip on day 40 ends the game before the day or the debt moves.
        travel.changeAPlace();
        assertGameOver(40, 1936001);

        // Health 59 ends the game with its own toast, again before the day passes or interest is
        // added.
        GlobalData.mCurrDay = 10;
        GlobalData.mPlayerState.shortHealth = 59;
        travel.changeAPlace();
        assertEquals("你已病入膏肓,晕倒在大街上,从头来过吧.", ShadowToast.getTextOfLatestToast());
        assertGameOver(10, 1936001);

        // At health 60 the health check passes, so debt 2000001 decides the ending.
        GlobalData.mPlayerState.shortHealth = 60;
        player(0, 0, 2000001);
        travel.changeAPlace();
        assertEquals("你欠了村长太多钱不还,被村长找人在大街上打死.", ShadowToast.getTextOfLatestToast());
        assertGameOver(10, 2000001);
    }

    /**
     * getNextStartedActivity removes the intent from Robolectric's queue, so each call sees only
     * the screen started since the last check.
     */
    private void assertGameOver(int day, int debt) {
        assertEquals(GameResultActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(day, GlobalData.mCurrDay);
        assertEquals(debt, GlobalData.mPlayerState.intDebt);
    }

    /**
     * Dismissing the tip means a later isShowing check after an event that does nothing sees this
     * old dialog, not a new one.
     */
    private void assertEvent(LifeEventBase event) {
        event.EventEffect(main);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals(event.strEventDesc, ((TextView) tip.findViewById(R.id.tv_tip_dialog_content)).getText().toString());
        tip.dismiss();
    }
}
