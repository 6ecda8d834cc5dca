/*
 * Runs the main game screen. A two-page ViewPager shows the black-market list and the room list, a
 * status bar shows the player's figures, and action-bar buttons open a bottom popup in place,
 * game-area or system mode. Player and game state lives in GlobalData statics: MainLineEvent and
 * GameAreasEvent change it, and this activity copies it into the views. Bottom-popup choices come
 * back through onClickListener, and game-area forms open the trade popup, whose confirm returns to
 * onCommitClick with a Bundle naming the action. Saved data is loaded when RoomFragment attaches
 * and written in onStop and before exit.
 */
package co.talsarix.beijinglife.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.smartmad.ads.android.SMAdInterstitial;
import cn.smartmad.ads.android.SMAdInterstitialListener;
import cn.smartmad.ads.android.SMRequestEventCode;

import co.talsarix.beijinglife.R;
import co.talsarix.beijinglife.adapter.MianFragmentPagerAdapter;
import co.talsarix.beijinglife.callbacks.BottomPopupWindowCallBacks;
import co.talsarix.beijinglife.callbacks.TradePopupWindowCallBacks;
import co.talsarix.beijinglife.common.CmnMtds;
import co.talsarix.beijinglife.common.CmnMtds4BjLife;
import co.talsarix.beijinglife.common.GlobalData;
import co.talsarix.beijinglife.customcontrol.BottomPopupWindow;
import co.talsarix.beijinglife.customcontrol.TradePopupWindow;
import co.talsarix.beijinglife.events.GameAreasEvent;
import co.talsarix.beijinglife.events.MainLineEvent;
import co.talsarix.beijinglife.fragment.BlackStoreFragment;
import co.talsarix.beijinglife.fragment.RoomFragment;
import co.talsarix.beijinglife.model.ThingInMarket;
import co.talsarix.beijinglife.model.ThingInRoom;
import co.talsarix.beijinglife.util.DeviceHelper;
import co.talsarix.beijinglife.util.ScreenManager;
import co.talsarix.beijinglife.util.UIUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * 主界面Activity
 */
public class MainActivity extends FragmentActivity implements TradePopupWindowCallBacks, BottomPopupWindowCallBacks {

    private final static String tag = "MainActivity";

    /**
     * 适配器 ，页面ViewList
     */
    private FragmentPagerAdapter mAdapter;
    /**
     * The order of this list fixes the page indices: 0 is BlackStoreFragment and 1 is
     * RoomFragment, matching the onPageSelected cases and the two tab click handlers.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    /* 当前页面 */
    private static int currPage = 0;

    /**
     * Kept as fields so the activity can call their refresh methods directly after trades, place
     * changes and loads.
     */
    BlackStoreFragment bsFragment;
    RoomFragment rFragment;

    /* Views */
    private ViewPager mViewPager;
    private LinearLayout llBlackStore;
    private LinearLayout llRoom;
    // 金钱，银行存款，声望，健康，个人贷款，日期，房子容量
    private TextView tvMoney;
    private TextView tvMoneyInBank;
    private TextView tvPrestige;
    private TextView tvHealth;
    private TextView tvDebt;
    private TextView tvDayDisplay;
    private TextView tvRoomDisplay;
    // ActionBar 上的View
    private ImageView ivChangePlace;
    private TextView tvCurrPlace;
    private ImageView ivPlace;
    private ImageView ivSetting;

    /**
     * Its confirm and cancel buttons report to onCommitClick and onCancelClick. Game-area forms
     * opened in onClickListener pass their Bundle through it.
     */
    public TradePopupWindow tpw;
    /**
     * One popup serves three menus, so setPopupWindowMode must be called before each
     * showPopupWindow. The mode comes back in onClickListener to pick the handler.
     */
    public BottomPopupWindow bpw;

    /**
     * Replaced with a new object on every makeMoney call.
     */
    private SMAdInterstitial mSMAdInterstitial;

    /**
     * Created in onCreate with this activity. It handles place changes, buying, selling, random
     * events and restart.
     */
    private MainLineEvent mlEvent;
    private GameAreasEvent gaEvent;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that views inflated by this activity get its
        // font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view lookups must come before initAdapter and initListener, which use mViewPager and
        // the tab layouts. The popups and event objects are also created here, and later callbacks
        // such as onAttachFragment use them unchecked, so no fragment state is restored here: the
        // adapter attaches new fragments after them, and they load the game saved at onStop.
        super.onCreate(null);
        setContentView(R.layout.activity_main);

        initView();
        initPersonStateView();
        initActionBarView();
        initFragments();
        initAdapter();
        initListener();

        tpw = new TradePopupWindow(this);
        bpw = new BottomPopupWindow(this);

        mlEvent = new MainLineEvent(this);
        gaEvent = new GameAreasEvent(this);
        // Registers this activity on the ScreenManager stack.
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // changeAPlace can set this flag. On returning to the screen with it set, a new game
        // starts and the flag is cleared, so the restart runs only once.
        if (GlobalData.isGameOver) {
            mlEvent.restartGame();
            GlobalData.isGameOver = false;
        }
        // Runs on every resume, including right after a restart, so the day counter matches
        // GlobalData.
        updateDayUI();
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
        llBlackStore = (LinearLayout) findViewById(R.id.ll_black_store);
        llRoom = (LinearLayout) findViewById(R.id.ll_room);
        tvDayDisplay = (TextView) findViewById(R.id.tv_day_sum);
        tvRoomDisplay = (TextView) findViewById(R.id.tv_room_sum);
    }

    private void initPersonStateView() {
        tvMoney = (TextView) findViewById(R.id.tv_person_cash);
        tvMoneyInBank = (TextView) findViewById(R.id.tv_person_bank);
        tvPrestige = (TextView) findViewById(R.id.tv_person_prestige);
        tvHealth = (TextView) findViewById(R.id.tv_person_health);
        tvDebt = (TextView) findViewById(R.id.tv_person_debt);
    }

    private void initActionBarView() {
        ivChangePlace = (ImageView) findViewById(R.id.iv_appbar_changeplace);
        ivPlace = (ImageView) findViewById(R.id.iv_appbar_places);
        ivSetting = (ImageView) findViewById(R.id.iv_appbar_setting);
        tvCurrPlace = (TextView) findViewById(R.id.tv_currplace);
    }

    private void initFragments() {
        bsFragment = new BlackStoreFragment();
        rFragment = new RoomFragment();
        mFragments.add(bsFragment);
        mFragments.add(rFragment);
    }

    private void initAdapter() {
        mAdapter = new MianFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mAdapter);
    }

    private void initListener() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Highlights the selected tab: the selected page's layout gets the highlighted
                // drawable and the other layout gets the plain one.
                switch (position) {
                    case 0:
                        llBlackStore.findViewById(R.id.ll_black_store).setBackgroundResource(R.drawable.blackstorehl);
                        llRoom.findViewById(R.id.ll_room).setBackgroundResource(R.drawable.room);
                        break;
                    case 1:
                        llBlackStore.findViewById(R.id.ll_black_store).setBackgroundResource(R.drawable.blackstore);
                        llRoom.findViewById(R.id.ll_room).setBackgroundResource(R.drawable.roomhl);
                        break;
                }
                // A static field, so the value outlives this activity instance.
                currPage = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        llBlackStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a tab only moves the pager. The background swap happens in
                // onPageSelected.
                mViewPager.setCurrentItem(0);

            }
        });
        llRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
            }
        });

        ivChangePlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The stored setting decides what the button does: true jumps to a random place at
                // once, false opens the place list. The cast needs the stored value to be a
                // Boolean.
                boolean isRandom = (boolean) CmnMtds.getDataFromLocalStorage(MainActivity.this, "Setting", "PlaceChanging", 28674);
                if (isRandom) {
                    // The result is used directly as an index into PLACES, with PLACES.length
                    // passed as the upper argument.
                    int placeIndex = CmnMtds.getRandomInt(0, GlobalData.PLACES.length);
                    GlobalData.currPlace = GlobalData.PLACES[placeIndex];
                    changePlace();
                } else {
                    // The chosen row returns to onClickListener in PLACE_MODE, which sets the
                    // place and calls changePlace.
                    bpw.setPopupWindowMode(BottomPopupWindow.PLACE_MODE);
                    bpw.showPopupWindow(v);
                }
            }
        });

        ivPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bpw.setPopupWindowMode(BottomPopupWindow.GAME_AREA_MODE);
                bpw.showPopupWindow(v);
            }
        });

        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bpw.setPopupWindowMode(BottomPopupWindow.SYSTEM_MODE);
                bpw.showPopupWindow(v);
            }
        });
    }

    /**
     * Requests an interstitial ad and pays the player in game cash. A random 500–1000 is added
     * when the ad arrives and is shown, and a further 2000–5000 when it is clicked. The status bar
     * is refreshed after each payment.
     */
    private void makeMoney() {
        mSMAdInterstitial = new SMAdInterstitial(this);
        mSMAdInterstitial.setAdSpaceId("YOUR_AD_SPACE_ID");
        // 选择广告尺寸
        mSMAdInterstitial.setAdSize(1);
        // 设置广告打开动画
        SMAdInterstitial.setAnimationType(1);
        // 设置插屏广告监听器
        mSMAdInterstitial.setSMAdInterstitialListener(new SMAdInterstitialListener() {

            @Override
            public void onAttachedToScreen(SMAdInterstitial smAdInterstitial) {

            }

            @Override
            public void onDetachedFromScreen(SMAdInterstitial smAdInterstitial) {

            }

            @Override
            public void onLeaveApplication(SMAdInterstitial smAdInterstitial) {

            }

            @Override
            public void onReceiveAd(SMAdInterstitial smAdInterstitial) {
                // Reads the field rather than the callback argument, so a later makeMoney call
                // that replaced the field decides which ad is shown.
                if (mSMAdInterstitial != null) {
                    mSMAdInterstitial.show();
                    GlobalData.mPlayerState.longMoney += CmnMtds.getRandomInt(500, 1000);
                    updatePersonState();
                }
            };

            @Override
            public void onFailedToReceiveAd(SMAdInterstitial smAdInterstitial, SMRequestEventCode error) {

                // A failed request only shows a toast and gives no money.
                UIUtil.showToast(MainActivity.this, "江湖救急失败，请重试");
            }

            @Override
            public void onClickAd() {


                GlobalData.mPlayerState.longMoney += CmnMtds.getRandomInt(2000, 5000);
                updatePersonState();
            }
        });

        // Money is only ever added from the listener callbacks above, never at request time.
        mSMAdInterstitial.requestAd();
    }

    /**
     * Moves the player to GlobalData.currPlace, which the caller must set first. If changeAPlace
     * ends the game, every UI update is skipped. Otherwise the day and room counters and the place
     * name refresh, and the market is regenerated and redrawn before the random event runs, so the
     * event sees the new market.
     */
    public void changePlace() {
        mlEvent.changeAPlace();
        if (GlobalData.isGameOver) {
            return;
        }

        updateDayUI();
        updateRoomAmountUI();

        tvCurrPlace.setText(GlobalData.currPlace);

        mlEvent.updateThingsInMarket();
        bsFragment.refreshThingInMarketList();
        mlEvent.runRandomEvent();


    }

    /**
     * Redraws every status view from GlobalData without changing game state. It is used after
     * saved data is loaded.
     */
    public void refreshUI() {
        updateDayUI();
        updateRoomAmountUI();

        tvCurrPlace.setText(GlobalData.currPlace);
        updatePersonState();
        updateMarketThings();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        // The game starts when RoomFragment attaches. Saved data is loaded and drawn if present;
        // otherwise a first changePlace begins a fresh game at whatever place GlobalData.currPlace
        // holds.
        if (fragment instanceof RoomFragment) {
            if (CmnMtds4BjLife.hasGameDataInLocal(this)) {
                CmnMtds4BjLife.getGameDataFromLocal(this);
                refreshUI();
            } else {
                changePlace();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves on every stop, so leaving the app or opening another screen keeps the game.
        CmnMtds4BjLife.saveCurrGameDataToLocal(this);
    }

    public void updatePersonState() {
        tvMoney.setText(String.valueOf(GlobalData.mPlayerState.longMoney));
        tvMoneyInBank.setText(String.valueOf(GlobalData.mPlayerState.longMoneyInBank));
        tvPrestige.setText(String.valueOf(GlobalData.mPlayerState.shortPrestige));
        tvHealth.setText(String.valueOf(GlobalData.mPlayerState.shortHealth));
        tvDebt.setText(String.valueOf(GlobalData.mPlayerState.intDebt));
    }

    public void updateMarketThings() {
        bsFragment.refreshThingInMarketList();
    }

    public void updateRoomThings() {
        rFragment.refreshThingInRoomList();
    }

    public void updateDayUI() {
        // Pads the current day to two digits; for example, day 7 of 40 shows as "07/40".
        if (GlobalData.mCurrDay < 10) {
            tvDayDisplay.setText("0" + GlobalData.mCurrDay + "/" + GlobalData.mGameDay);
        } else {
            tvDayDisplay.setText(GlobalData.mCurrDay + "/" + GlobalData.mGameDay);
        }

    }

    public void updateRoomAmountUI() {
        // Pads the item count to three digits; for example, 5 items in room for 100 shows
        // "005/100" and 42 shows "042/100".
        int currAmount = CmnMtds4BjLife.getSumOfThingInRoom();
        if (currAmount < 10) {
            tvRoomDisplay.setText("00" + currAmount + "/" + GlobalData.mPlayerRoomCount);
        } else if (currAmount < 100) {
            tvRoomDisplay.setText("0" + currAmount + "/" + GlobalData.mPlayerRoomCount);
        } else {
            tvRoomDisplay.setText(currAmount + "/" + GlobalData.mPlayerRoomCount);
        }
        // The room list is redrawn here too, so every caller of this method also refreshes that
        // list.
        rFragment.refreshThingInRoomList();
    }

    @Override
    public void onCommitClick(View v, Bundle data) {
        // The popup closes first, whatever the outcome of the input.
        tpw.closePopupWindow();
        long amount = data.getLong("amount"); // 数量
        Serializable entity = data.getSerializable("entity");

        // A Serializable entity marks an item trade: a market item means buy and a room item means
        // sell. The amount is cast to int, and the room list is refreshed after either trade.
        if (entity != null && (entity instanceof ThingInMarket)) {
            ThingInMarket tim = (ThingInMarket) entity;
            mlEvent.buyFromMarket(tim, (int) amount);
            rFragment.refreshThingInRoomList();
        } else if (entity != null && (entity instanceof ThingInRoom)) {
            ThingInRoom tir = (ThingInRoom) entity;
            mlEvent.sellToMarket(tir, (int) amount);
            rFragment.refreshThingInRoomList();
        } else {
            // No entity means a game-area form. strType is the GAME_AREAS label that
            // onClickListener put in the Bundle, and String.valueOf turns a missing key into
            // "null", which matches no branch.
            String strType = String.valueOf(data.get("strType"));

            // An amount of zero does nothing without a message; only a negative amount shows the
            // error toast.
            if (amount <= 0) {
                if (amount < 0) {
                    UIUtil.showToast(MainActivity.this, "对不起，输入不正确，请重新输入。");
                }
            } else {
                // Dispatch compares against these literals, so each one must equal its GAME_AREAS
                // entry or the form reaches no handler.
                if ("租房中介".equals(strType)) {
                    // The same price that onClickListener drew and showed in the prompt.
                    int roomPrice = data.getInt("roomPrice");
                    gaEvent.expandRoom(roomPrice, (int) amount);
                    // Expanding the room changes the capacity shown in the counter.
                    updateRoomAmountUI();
                } else if ("银行(存钱)".equals(strType)) {
                    gaEvent.saveMoneyInBank(amount);
                } else if ("银行(取钱)".equals(strType)) {
                    gaEvent.getMoneyFromBank(amount);
                } else if ("医院".equals(strType)) {
                    gaEvent.cureInHospital((int) amount);
                } else if ("邮局(还钱)".equals(strType)) {
                    gaEvent.payBackMoneyToVillageHead((int) amount);
                } else if ("江湖救急".equals(strType)) {

                } else if ("创业基金".equals(strType)) {

                }
                // The status bar refreshes after any positive amount, whichever branch ran.
                updatePersonState();
            }
        }


    }

    @Override
    public void onCancelClick() {
        // Cancel only closes the popup; no state changes.
        tpw.closePopupWindow();
    }

    @Override
    public void onClickListener(int mode, int position) {
        if (mode == BottomPopupWindow.PLACE_MODE) {
            // The position indexes PLACES directly, so the popup's place list must be in PLACES
            // order.
            GlobalData.currPlace = GlobalData.PLACES[position];
            changePlace();
            bpw.closePopupWindow();
        } else if (mode == BottomPopupWindow.GAME_AREA_MODE) {
            switch (position) {
                case 0: {
                    // Each form builds a fresh Bundle tagged with its GAME_AREAS label and opens
                    // the trade popup with a title, a prompt and a default input. A new View is
                    // passed as the anchor.
                    View itemView = new View(this);
                    Bundle bundle = new Bundle();
                    bundle.putString("strType", GlobalData.GAME_AREAS[position]);
                    // The deposit form's default input is all the player's cash.
                    tpw.showPopupWindow(itemView, "爱存不存(ICBC)银行", "客户您好，您有现金￥" + GlobalData.mPlayerState.longMoney + "，存款￥" + GlobalData.mPlayerState.longMoneyInBank + "，请输入您想存入的金额。\n输入金额：",
                            String.valueOf(GlobalData.mPlayerState.longMoney), bundle);
                }
                break;
                case 1: {
                    View itemView = new View(this);
                    Bundle bundle = new Bundle();
                    bundle.putString("strType", GlobalData.GAME_AREAS[position]);
                    // The withdrawal form's default input is the whole bank balance.
                    tpw.showPopupWindow(itemView, "爱存不存(ICBC)银行", "客户您好，您有现金￥" + GlobalData.mPlayerState.longMoney + "，存款￥" + GlobalData.mPlayerState.longMoneyInBank + "，请输入您想取出的金额。\n输入金额：",
                            String.valueOf(GlobalData.mPlayerState.longMoneyInBank), bundle);
                }
                break;
                case 2: {
                    View itemView = new View(this);
                    Bundle bundle = new Bundle();
                    bundle.putString("strType", GlobalData.GAME_AREAS[position]);
                    // Points still to treat are 100 minus health. For example, health 85 gives 15,
                    // which is also the default input.
                    tpw.showPopupWindow(itemView, "北京301医院", "大夫高兴地拍着手：“您的健康点数是"
                                    + GlobalData.mPlayerState.shortHealth + "，需要治疗的点数是"
                                    + (100 - GlobalData.mPlayerState.shortHealth)
                                    + "。我们坚决抵制腐败！每个健康点数俺只收您3500元红包。请输入您要治疗的点数。”\n输入治疗点数：",
                            String.valueOf((100 - GlobalData.mPlayerState.shortHealth)), bundle);

                }
                break;
                case 3: {
                    View itemView = new View(this);
                    Bundle bundle = new Bundle();
                    // Example: a debt of 5500 with cash of 3000 fills in "3000"; a debt of 2000
                    // with the same cash fills in "2000".
                    bundle.putString("strType", GlobalData.GAME_AREAS[position]);
                    // 默认还款额取欠款与现金中较小者
                    tpw.showPopupWindow(itemView, "给村长还钱", "村长在电话里说：“铁牛，你欠俺￥" + GlobalData.mPlayerState.intDebt + "元，快还！”\n你想还多少：",
                            String.valueOf((GlobalData.mPlayerState.longMoney > GlobalData.mPlayerState.intDebt) ? GlobalData.mPlayerState.intDebt : GlobalData.mPlayerState.longMoney),
                            bundle);

                }
                break;
                case 4: {
                    // The price is drawn once when the form opens and stored in the Bundle, so the
                    // commit charges the price the player saw.
                    int priceSingleRoom = CmnMtds.getRandomInt(1500, 4500);

                    View itemView = new View(this);
                    Bundle bundle = new Bundle();
                    bundle.putString("strType", GlobalData.GAME_AREAS[position]);
                    bundle.putInt("roomPrice", priceSingleRoom);
                    // This form has an empty default, so the player must type the number of rooms.
                    tpw.showPopupWindow(itemView, "租房中介",
                            "欢迎来到北京“扁子居”租房中介公司！我们的理念是：免费看房，成交补款，童叟无欺，无耻无畏！"
                                    + "您想把生意做大吗？您现在的房子只能放" + GlobalData.mPlayerRoomCount + "个物品，太小啦！"
                                    + "现在您只需要花费￥" + priceSingleRoom + "元/间，可以租个能放更多物品的房子！\n输入要租房的间数：",
                            "", bundle);
                }
                break;
                case 5: {
                    // The ad is requested only when DeviceHelper reports a network; otherwise the
                    // player gets a toast.
                    if (DeviceHelper.isNetworkAvailable(this)) {
                        makeMoney();
                    } else {
                        UIUtil.showToast(this, "没有检测到网络");
                    }

                }
                break;
                case 6: {
                    UIUtil.showToast(this, "该功能正在开发中");
                }
                break;
            }

            // Closes after every game-area choice, including those that only show a toast.
            bpw.closePopupWindow();
        } else if (mode == BottomPopupWindow.SYSTEM_MODE) {
            // In system mode the popup closes before the action runs, whereas the game-area branch
            // closes it after.
            bpw.closePopupWindow();
            switch (position) {
                case 0: {
                    Intent intent = new Intent();
                    // The two ranking entries open the same activity and differ only in this mode
                    // extra.
                    intent.putExtra("mode", 4096);
                    intent.setClass(this, RankingListActivity.class);
                    // The next screen opens on top of this one, and onStop saves the game.
                    startActivity(intent);
                }
                break;
                case 1: {
                    Intent intent = new Intent();
                    intent.putExtra("mode", 4097);
                    intent.setClass(this, RankingListActivity.class);
                    startActivity(intent);
                }
                break;
                case 2: { // 设置
                    Intent intent = new Intent();
                    intent.setClass(this, SettingActivity.class);
                    startActivity(intent);
                }
                break;
                case 3: { // 放弃本局
                    // Confirming restarts through mlEvent at once; cancel only dismisses the
                    // dialog.
                    new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("确认放弃本局重新开始？")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 放弃本局直接重新开始了
                                    mlEvent.restartGame();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 取消
                                    dialog.dismiss();
                                }
                            })
                            .create()
                            .show();
                }
                break;
                case 4: { // 退出游戏
                    new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("确认退出游戏？")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 保存游戏数据后退出
                                    CmnMtds4BjLife.saveCurrGameDataToLocal(MainActivity.this);
                                    // Data is saved first because killing the process ends it
                                    // without later lifecycle callbacks such as onStop.
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 取消
                                    dialog.dismiss();
                                }
                            })
                            .create()
                            .show();
                }
                break;
            }
        }
    }
}
