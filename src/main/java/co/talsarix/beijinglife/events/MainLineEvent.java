/*
 * Drives the main turn loop on shared GlobalData state: trading goods between the current market
 * and the player's room stock, moving to a new day with checks on game end, health and debt,
 * firing random events, and resetting for a new game. The instance methods that refresh the screen
 * cast the stored context to MainActivity, so instances must be built with that activity. The
 * constructor sets up the sound pool before any playSound call needs it. Finished games are
 * uploaded as a GameResult object through the AVOS cloud client, and on failure they are appended
 * to a local list file instead.
 */
package co.talsarix.beijinglife.events;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;

import co.talsarix.beijinglife.R;
import co.talsarix.beijinglife.activity.GameResultActivity;
import co.talsarix.beijinglife.activity.MainActivity;
import co.talsarix.beijinglife.common.CmnMtds;
import co.talsarix.beijinglife.common.CmnMtds4BjLife;
import co.talsarix.beijinglife.common.GlobalData;
import co.talsarix.beijinglife.model.RankInfo;
import co.talsarix.beijinglife.model.ThingInMarket;
import co.talsarix.beijinglife.model.ThingInRoom;
import co.talsarix.beijinglife.util.UIUtil;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 游戏主线事件处理类
 * 
 */
public class MainLineEvent
{
    /**
     * Used for toasts, dialogs, starting activities and loading sounds, and it is cast to
     * MainActivity for UI refreshes.
     */
    private Context context;
    
    private static final String tag = "MainLineEvent";
    
    // 健康值低于此值时, 提示即将死亡
    public static final int LOW_HEALTH_TIP = 70;
    
    // 健康值低于此值时死亡
    public static final int LOW_HEALTH = 60;
    
    // 欠村长大于200w时死亡
    public static final int MOST_DEBT = 2000000;
    
    // 欠村长大于160w时，即将死亡的提示点
    public static final int MOST_DEBT_TIP = 1600000;
    
    private SoundPool soundPool;
    
    /**
     * Maps the short names passed to playSound to the sound IDs returned by SoundPool.load.
     */
    private HashMap<String, Integer> soundPoolMap;
    
    /**
     * The ratio of music stream volume to its maximum, used for both channels.
     */
    private float soundVolume;
    
    /**
     * 构造函数.
     */
    public MainLineEvent(Context context)
    {
        this.context = context;
        // Sounds are set up here, so soundPool and soundPoolMap are ready before any trade or move
        // plays one.
        initSoundPlaying();
        
    }
    
    
    public void buyFromMarket(ThingInMarket tim, int amount)
    {
        if (amount > 0 )
        {
            // Free space is room slots minus the value CmnMtds4BjLife.getSumOfThingInRoom returns;
            // a larger purchase is refused outright rather than trimmed.
            if (amount > (GlobalData.mPlayerRoomCount - CmnMtds4BjLife.getSumOfThingInRoom()))
            {
                UIUtil.showToast(context, "买太多,出租屋装不下啦.赶紧赚钱换个更大的房子吧!");
            }
            else
            {
                // The full price is checked before any state changes, so a refused purchase leaves
                // money and stock untouched.
                if (GlobalData.mPlayerState.longMoney >= (tim.intPrice * amount))
                {
                    Boolean isExisted = false;
                    // The search matches on item number, so one item never gets two entries in the
                    // list.
                    for (int i = 0; i < GlobalData.playerTirList.size(); i++)
                    {
                        if (tim.intNo == GlobalData.playerTirList.get(i).intNo)
                        {
                            isExisted = true;
                            GlobalData.playerTirList.get(i).intNum += amount;
                            GlobalData.playerTirList.get(i).intSum += (tim.intPrice * amount);
                            // The average is recomputed with integer division; 10 held with sum
                            // 1000, plus 5 bought at 160, gives 15 units, sum 1800 and average
                            // 120.
                            GlobalData.playerTirList.get(i).intAveragePrice = GlobalData.playerTirList.get(i).intSum
                                    / GlobalData.playerTirList.get(i).intNum;
                            GlobalData.mPlayerState.longMoney -= tim.intPrice
                                    * amount;
                            playSound("buy", 1);
                            updatePlayerStateUI();
                            updateRoomUI();
                            break;
                        }
                    }
                    
                    if (!isExisted)
                    {
                        // On the first purchase of an item, a new stack copies the market item's
                        // number, name and image, with its average equal to the price.
                        ThingInRoom tir = new ThingInRoom();
                        tir.intNo = tim.intNo;
                        tir.strName = tim.strName;
                        tir.strImagePath = tim.strImagePath;
                        tir.intNum = amount;
                        tir.intSum = tim.intPrice * amount;
                        tir.intAveragePrice = tim.intPrice;
                        
                        GlobalData.playerTirList.add(tir);
                        GlobalData.mPlayerState.longMoney -= tim.intPrice * amount;
                        playSound("buy", 1);
                        updatePlayerStateUI();
                        updateRoomUI();
                        
                    }
                    
                }
                else
                {
                    UIUtil.showToast(context, "你的钱不够啦,加把劲赚更多的钱吧.");
                }
            }
            
        }
    }
    
    public void sellToMarket(ThingInRoom tir, int amount)
    {
        if (amount > 0)
        {
            // A null lookup means the current market does not take this item; when the item is
            // found, the market price, not the stack's average, sets the payout.
            ThingInMarket currTim = CmnMtds4BjLife
                    .getThingInMarketIfExist(tir.intNo);
            if (currTim != null)
            {
                if (amount > tir.intNum)
                {
                    amount = tir.intNum; // 不用去卖空气.
                }
                // 这个时候直接在GlobalData.playerTirList去查找会不会好一点?
                int index = -1;
                // Finds the stack's position in the shared list by item number, so it can be
                // removed or reduced.
                for (int i = 0; i < GlobalData.playerTirList.size(); i++)
                {
                    if (tir.intNo == GlobalData.playerTirList.get(i).intNo)
                    {
                        index = i;
                        break;
                    }
                }
                if (index != -1)
                {
                    // Selling every unit removes the stack; otherwise the stack keeps its average
                    // and its sum is rebuilt from it, so 15 held at average 120, selling 5 at 200,
                    // leaves 10 with sum 1200 and pays 1000.
                    if (amount == tir.intNum)
                    { // 全部卖掉
                        long getMoney = (currTim.intPrice * amount);
                        GlobalData.mPlayerState.longMoney += getMoney;
                        GlobalData.playerTirList.remove(index);
                    }
                    else
                    {
                        GlobalData.playerTirList.get(index).intNum -= amount;
                        GlobalData.playerTirList.get(index).intSum = 
                                GlobalData.playerTirList.get(index).intAveragePrice *
                                            GlobalData.playerTirList.get(index).intNum;
                        long getMoney = (currTim.intPrice * amount);
                        GlobalData.mPlayerState.longMoney += getMoney;
                    }
                }
                
                playSound("money", 1);
                updatePlayerStateUI();
                updateRoomUI();
            }
            else
            {
                UIUtil.showToast(context, "当前黑市不收购" + tir.strName
                        + ",不能卖出,换个地方再试吧.");
            }
            
        }
    }
    
    /**
     * 去下一个地方.
     */
    public void changeAPlace()
    {

        // On the day before the last, the dialog only warns and travel continues. On or past the last day
        // the game ends before any health, debt or day change.
        if(GlobalData.mCurrDay == GlobalData.mGameDay-1) {
            UIUtil.showDialog(context,"提示","明天就是最后一天了,把所有东西都卖了收拾回家吧.");
        } else if(GlobalData.mCurrDay >= GlobalData.mGameDay) {
            navigateToGameResult();
            return;
        }
        
        // 健康值低于70时提示, 低于60时死掉.
        if (GlobalData.mPlayerState.shortHealth < LOW_HEALTH_TIP)
        {
            // Each ending returns before the day and debt change, and health is checked before
            // debt, so a player failing both sees the health message.
            if (GlobalData.mPlayerState.shortHealth < LOW_HEALTH)
            {
                UIUtil.showToast(context, "你已病入膏肓,晕倒在大街上,从头来过吧.");
                playSound("dead", 1);
                navigateToGameResult();
                return;
            }
            else
            {
                UIUtil.showToast(context, "健康值过低,请及时到医院治疗.");
            }
            
        }
        
        // 当欠钱超过160w时， 提示， 超过200w时 直接死亡.
        if (GlobalData.mPlayerState.intDebt > MOST_DEBT_TIP)
        {
            if (GlobalData.mPlayerState.intDebt > MOST_DEBT)
            {
                UIUtil.showToast(context, "你欠了村长太多钱不还,被村长找人在大街上打死.");
                playSound("dead", 1);
                navigateToGameResult();
                return;
            }
            else
            {
                UIUtil.showToast(context, "你已经欠了村长很多钱了,赶紧还了吧,要不然村长会找人修理你的.");
                
            }
            
        }
        // Reached only when no ending has returned: the day advances and the debt grows by a tenth
        // for each move.
        GlobalData.mCurrDay++;
        // The compound assignment multiplies as a double and truncates back to int; 5500 becomes
        // 6050.
        GlobalData.mPlayerState.intDebt *= 1.1;
        updatePlayerStateUI();
        playSound("changeplace", 1);
        
    }
    
    /**
     * 跳转到结果页面.
     */
    public void navigateToGameResult()
    {
        // The game-over flag is set before the result screen is started.
        GlobalData.isGameOver = true;
        Intent intent = new Intent();
        intent.setClass(context, GameResultActivity.class);
        context.startActivity(intent);
    }
    
    /**
     * 随机执行一个事件
     */
    public void runRandomEvent()
    {
        Random r = new Random();
        // One of five groups is picked with equal chance, then one event from it at random; each
        // group list must be non-empty, since nextInt rejects a bound of zero.
        int type = r.nextInt(5);
        switch (type)
        {
            case 0:
            { // be
                int index = r.nextInt(GlobalData.be.size());
                GlobalData.be.get(index).EventEffect(context);
                break;
            }
            case 1:
            { // de
                int index = r.nextInt(GlobalData.de.size());
                GlobalData.de.get(index).EventEffect(context);
                // Events from de refresh both the room and the state views; fe refreshes only the
                // room, le and se only the state, and be refreshes neither.
                updateRoomUI();
                updatePlayerStateUI();
                break;
            }
            case 2:
            { // fe
                int index = r.nextInt(GlobalData.fe.size());
                GlobalData.fe.get(index).EventEffect(context);
                updateRoomUI();
                break;
            }
            case 3:
            {// le
                int index = r.nextInt(GlobalData.le.size());
                GlobalData.le.get(index).EventEffect(context);
                updatePlayerStateUI();
                break;
            }
            case 4:
            {// se
                int index = r.nextInt(GlobalData.se.size());
                GlobalData.se.get(index).EventEffect(context);
                updatePlayerStateUI();
                break;
            }
                
            // nextInt(5) returns 0 to 4, so this branch is never taken.
            default:
                break;
        }
        
    }
    
    /**
     * 更新个人状态部分的内容.
     */
    public void updatePlayerStateUI()
    {
        ((MainActivity) context).updatePersonState();
    }
    
    /**
     * 更新市场部分内容.
     */
    public void updateMarketUI()
    {
        ((MainActivity) context).updateMarketThings();
    }
    
    /**
     * 更新出租屋部分内容.
     */
    public void updateRoomUI()
    {
        ((MainActivity) context).updateRoomAmountUI();
    }
    
    /**
     * 更新市场中的商品列表.
     */
    public void updateThingsInMarket()
    {
        // The existing list is cleared and refilled in place, so any holder of the same list
        // object sees the new goods; restartGame instead assigns a fresh list.
        GlobalData.currThingsInMarket.clear();
        GlobalData.currThingsInMarket.addAll(CmnMtds4BjLife
                .getThingInMarketList());
    }
    
    public void restartGame()
    {
        // Restores the starting state: debt 5500, empty bank, full health and prestige, 100 room
        // slots and day 1.
        GlobalData.mPlayerState.intDebt = 5500;
        
        if (AVUser.getCurrentUser() != null)
        {
            // A logged-in user's starting cash comes from their baseMoney field, whose text form
            // must parse as an int; without a user, cash starts at 2000.
            GlobalData.mPlayerState.longMoney = Integer.valueOf(String
                    .valueOf(AVUser.getCurrentUser().get("baseMoney")));
        }
        else
        {
            GlobalData.mPlayerState.longMoney = 2000;
        }
        GlobalData.mPlayerState.longMoneyInBank = 0;
        GlobalData.mPlayerState.shortHealth = 100;
        GlobalData.mPlayerState.shortPrestige = 100;
        GlobalData.mPlayerRoomCount = 100;
        GlobalData.mCurrDay = 1;
        GlobalData.playerTirList.clear(); // 清空玩家所有物品
        int placeIndex = CmnMtds.getRandomInt(0, GlobalData.PLACES.length);
        GlobalData.currPlace = GlobalData.PLACES[placeIndex];
        GlobalData.currThingsInMarket = CmnMtds4BjLife.getThingInMarketList();
        ((MainActivity) context).refreshUI();
        
    }
    
    /**
     * Static, so it needs only a context and reads every other value from GlobalData.
     */
    public static void commitGameResult(final Context context, String prestigeName)
    {
        final RankInfo rankInfo = new RankInfo();
        AVObject gameResultObject = new AVObject("GameResult");
        
        AVUser currentUser = AVUser.getCurrentUser();
        // Without a logged-in user, the record gets an empty id and the name Anonymous.
        if (currentUser != null)
        {
            rankInfo.strUserId = String.valueOf(currentUser.getObjectId());
            rankInfo.strName = String.valueOf(currentUser.get("nickName"));
        }
        else
        {
            rankInfo.strUserId = "";
            rankInfo.strName = "Anonymous";
        }
        rankInfo.shortGameDay = GlobalData.mGameDay;
        rankInfo.longTotalMoney = GlobalData.mPlayerState.longMoney;
        rankInfo.shortHealth = GlobalData.mPlayerState.shortHealth;
        rankInfo.shortPrestige = GlobalData.mPlayerState.shortPrestige;
        rankInfo.strPrestige = prestigeName;
        // The score is money, plus prestige times 10000, plus (health + 40 − game length) times
        // 1000; 50000 money, prestige 100 and health 90 over 40 days gives 50000 + 1000000 + 90000
        // = 1140000.
        long rankData = 
                GlobalData.mPlayerState.longMoney+(GlobalData.mPlayerState.shortPrestige*10000)+
                        (GlobalData.mPlayerState.shortHealth+40-GlobalData.mGameDay ) * 1000;
        rankInfo.longRankData = rankData;
        
        gameResultObject.put("userId", rankInfo.strUserId);
        gameResultObject.put("userName", rankInfo.strName);
        gameResultObject.put("gameDay", rankInfo.shortGameDay);
        gameResultObject.put("money", rankInfo.longTotalMoney);
        gameResultObject.put("health", rankInfo.shortHealth);
        gameResultObject.put("prestige", rankInfo.shortPrestige);
        gameResultObject.put("prestigeName", prestigeName);
        gameResultObject.put("rankData", rankData);
        
        // The upload runs in the background; only a failure triggers the local save, and context
        // and rankInfo are final so the callback can use them.
        gameResultObject.saveInBackground(new SaveCallback() {
            
            @Override
            public void done(AVException e)
            {
                if (e != null)
                {
                    MainLineEvent.saveGameResultToLocal(context, rankInfo);
                }
            }
        });
    }
    
    public static void saveGameResultToLocal(Context context, RankInfo rankInfo)
    {
        // The whole stored list is read, extended by one record and written back under the same
        // key; a null read starts a new list.
        @SuppressWarnings("unchecked")
        List<RankInfo> rankInfoList = (List<RankInfo>)CmnMtds.getObjectFromFile(context, "GameResult");
        if (rankInfoList == null)
        {
            rankInfoList = new ArrayList<RankInfo>();
        }
        rankInfoList.add(rankInfo);
        CmnMtds.saveObjectToFile(context, "GameResult", rankInfoList);
    }
    
    public void initSoundPlaying() {
        // Up to 9 sounds may play at once on the music stream, matching the nine effects loaded
        // below.
        soundPool = new SoundPool(9,
                AudioManager.STREAM_MUSIC, 100);
        

        AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The volume is a 0 to 1 ratio taken once here; level 6 of 15 gives 0.4, and later volume
        // changes are not picked up.
        soundVolume = streamVolumeCurrent / streamVolumeMax;
        
        soundPoolMap = new HashMap<String, Integer>();
        // Each key is a name that playSound accepts, mapped to the ID SoundPool.load returns.
        soundPoolMap.put("changeplace", soundPool.load(context, R.raw.airplane2, 1));
        soundPoolMap.put("bank", soundPool.load(context, R.raw.bank, 1));
        soundPoolMap.put("buy", soundPool.load(context, R.raw.buy, 1));
        soundPoolMap.put("money", soundPool.load(context, R.raw.money, 1));
        soundPoolMap.put("doctor", soundPool.load(context, R.raw.hallu, 1));
        soundPoolMap.put("buyroom", soundPool.load(context, R.raw.level, 1));
        soundPoolMap.put("dead", soundPool.load(context, R.raw.kill, 1));
        soundPoolMap.put("debt", soundPool.load(context, R.raw.clunk, 1));
        soundPoolMap.put("outdebt", soundPool.load(context, R.raw.lan, 1));
    
        
    }
    
    public void playSound(String sound, int loop)
    {
        if (soundPool != null)
        {
            // Sound plays only when the stored GameVoice setting reads as true; any other value
            // parses as false.
            if (Boolean.parseBoolean(String.valueOf(CmnMtds.getDataFromLocalStorage(
                    context, "Setting", "GameVoice",
                    28674)))) {
                // The name must be a key registered in initSoundPlaying, since the looked-up ID is
                // unboxed; a loop of 1 repeats once, so each call here plays its sound twice.
                soundPool.play(soundPoolMap.get(sound), soundVolume, soundVolume, 1, loop, 1f);
            }
            
        }
    }
    
    
}
