/*
 * Applies the main screen's area actions to the shared player state in GlobalData: moving cash
 * between hand and bank, buying health at the hospital, repaying the debt owed to the village
 * head, and renting more room slots. Each amount is first clamped to what the state allows, and
 * then both sides of the transfer are updated together. The context is used only for toasts when
 * cash falls short.
 */
package co.talsarix.beijinglife.events;

import android.content.Context;

import co.talsarix.beijinglife.common.CmnMtds;
import co.talsarix.beijinglife.common.GlobalData;
import co.talsarix.beijinglife.util.UIUtil;

/**
 * 主界面菜单按钮的事件处理类
 * 
 */
public class GameAreasEvent
{
    private Context context;
    
    public GameAreasEvent(Context context)
    {
        this.context = context;
    }
    
    /**
     * 在银行存钱
     * 
     * @param money
     *            要存的钱的数量
     */
    public void saveMoneyInBank(long money)
    {
        // The deposit is capped at cash on hand; with 300 in cash, a request of 500 moves 300 and
        // leaves 0.
        if (money > GlobalData.mPlayerState.longMoney)
        {
            money = GlobalData.mPlayerState.longMoney;
        }
        
        GlobalData.mPlayerState.longMoneyInBank += money;
        GlobalData.mPlayerState.longMoney -= money;
    }
    
    /**
     * 从银行取钱
     * 
     * @param money
     *            要取的钱的数量
     */
    public void getMoneyFromBank(long money)
    {
        // Withdrawals are capped at the bank balance in the same way as deposits.
        if (money > GlobalData.mPlayerState.longMoneyInBank)
        {
            money = GlobalData.mPlayerState.longMoneyInBank;
        }
        GlobalData.mPlayerState.longMoney += money;
        GlobalData.mPlayerState.longMoneyInBank -= money;
    }
    
    /**
     * 在医院里治疗
     * 
     * @param point
     *            想要治疗的数量, 每点花费3500
     */
    public void cureInHospital(int point)
    {
        // Healing is capped at the points missing from 100; at 80 health, a request of 30 becomes
        // 20.
        if (point > 100 - GlobalData.mPlayerState.shortHealth)
        {
            point = 100 - GlobalData.mPlayerState.shortHealth;
        }
        
        // Integer division gives the whole points cash can pay for; 50000 cash gives 14, so a
        // request of 20 is refused and nothing changes.
        int canCurePoint = (int) (GlobalData.mPlayerState.longMoney / 3500);
        if (canCurePoint < point)
        {
            UIUtil.showToast(context, "对不起，现金不够，无法治疗。");
            
        }
        else
        {
            GlobalData.mPlayerState.shortHealth += point;
            GlobalData.mPlayerState.longMoney -= point * 3500;
            
        }
        
    }
    
    /**
     * 向村长还钱.
     * 
     * @param money
     *            数值.
     */
    public void payBackMoneyToVillageHead(int money)
    {
        if (money > GlobalData.mPlayerState.intDebt)
        {
            money = GlobalData.mPlayerState.intDebt;
        }
        
        // Clamping to debt first and then to cash means the payment never overpays and never takes
        // cash below zero.
        if (money > GlobalData.mPlayerState.longMoney)
        {
            money = (int) GlobalData.mPlayerState.longMoney;
        }
        
        GlobalData.mPlayerState.intDebt -= money;
        GlobalData.mPlayerState.longMoney -= money;
    }
    
    /**
     * 扩房间. 最大可以到999个格子
     * 
     * @param amount
     *            数值
     */
    public void expandRoom(int price, int amount)
    {
        if (amount < 0)
        { // 负数不玩.
            return;
        }
        
        // 到极限了.
        if (GlobalData.mPlayerRoomCount > 999)
        {
            return;
        }

        // At 990 slots, a request of 20 is trimmed to 9.
        if ((GlobalData.mPlayerRoomCount + amount) > 999)
        {
            amount = 999 - GlobalData.mPlayerRoomCount;
        }
        
        int totalCost = price * amount;
        if (totalCost > GlobalData.mPlayerState.longMoney)
        {
            UIUtil.showToast(context, "就拿这么点钱想租房子，哪凉快哪呆着去吧");
            
        }
        else
        {
            GlobalData.mPlayerState.longMoney -= totalCost;
            // After rent, a further random amount bounded by a tenth of the remaining cash is
            // taken; with 10000 left, the bound is 1000.
            int blackMoney = CmnMtds.getRandomInt(0,
                    (int) (GlobalData.mPlayerState.longMoney * 0.1));
            GlobalData.mPlayerState.longMoney -= blackMoney;
            GlobalData.mPlayerRoomCount += amount;
        }
    }
    
    public void showIntegralWall()
    {
        
    }
    
    public void showAdsOfClick()
    {
        
    }
}
