/*
 * End-of-game screen: it marks the game as over in GlobalData and shows a title derived from final
 * prestige and money, along with final health and money. Each time it starts, it uploads the
 * result with that title on a background thread. Two panels open RankingListActivity with
 * different mode extras and finish this screen; the restart panel only finishes it.
 */
package co.talsarix.beijinglife.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.talsarix.beijinglife.R;
import co.talsarix.beijinglife.common.GlobalData;
import co.talsarix.beijinglife.events.MainLineEvent;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class GameResultActivity extends Activity {

    private TextView tvGameResultTitle, tvHealthResult, tvMoneyResult;
    private LinearLayout llBjRankingList, llPersonRankingList, llRestartGame;
    /**
     * Filled in initView during onCreate, which runs before onStart, so the upload thread always
     * sees the computed title.
     */
    private String prestigeName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_result);
        GlobalData.isGameOver = true;
        initView();
        initListener();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Keeps the upload off the UI thread; onStart runs again whenever the screen returns to
        // the foreground, so the commit can be repeated.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MainLineEvent.commitGameResult(GameResultActivity.this, prestigeName);
            }
        }).start();
    }

    private void initView() {
        tvGameResultTitle = (TextView) findViewById(R.id.tv_game_result_title);
        prestigeName = getPrestigeName(
                GlobalData.mPlayerState.shortPrestige,
                GlobalData.mPlayerState.longMoney);
        tvGameResultTitle.setText(prestigeName);
        tvHealthResult = (TextView) findViewById(R.id.tv_health_result);
        tvHealthResult.setText(String.valueOf(GlobalData.mPlayerState.shortHealth));
        tvMoneyResult = (TextView) findViewById(R.id.tv_money_result);
        tvMoneyResult.setText(String.valueOf(GlobalData.mPlayerState.longMoney));
        llBjRankingList = (LinearLayout) findViewById(R.id.ll_bj_ranking_list);
        llPersonRankingList = (LinearLayout) findViewById(R.id.ll_person_ranking_list);
        llRestartGame = (LinearLayout) findViewById(R.id.ll_restart_game);
    }

    private void initListener() {
        llBjRankingList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(GameResultActivity.this, RankingListActivity.class);
                // Only the mode extra differs between the two ranking panels; RankingListActivity
                // reads it to choose the list.
                intent.putExtra("mode", 0x1000);
                GameResultActivity.this.startActivity(intent);
                finish();
            }
        });
        llPersonRankingList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(GameResultActivity.this, RankingListActivity.class);
                intent.putExtra("mode", 0x1001);
                GameResultActivity.this.startActivity(intent);
                finish();
            }
        });
        llRestartGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing simply returns to the activity underneath; no game state is reset
                // here.
                finish();
            }
        });
    }

    /**
     * Rules are tried in order and the first match wins. For example, prestige 85 with money
     * 5,000,000 gives 功成名就, because the second rule comes before the prestige-80 check, while
     * prestige 85 with money 500 gives 杰出青年. Money thresholds are strict: prestige 60 with exactly
     * 1,000,000 falls through to 争议人物. Prestige below 20 always gives 江湖唾弃.
     */
    public static String getPrestigeName(int prestige, long money) {
        if (prestige >= 60 && money > 100000000) {
            return "富甲天下";
        }
        if (prestige >= 60 && money > 1000000) {
            return "功成名就";
        }
        if (prestige >= 80) {
            return "杰出青年";
        }
        if (prestige >= 40) {
            return "争议人物";
        }
        if (prestige >= 20) {
            return "不良少年";
        }
        return "江湖唾弃";
    }
}
