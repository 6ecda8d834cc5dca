/*
 * Builds one cloud query over the GameResult class from the mode extra, runs it in the background
 * and refills, in the callback, the single list shared with the adapter. On success the server's
 * order is kept as it is. On failure only the personal mode falls back to locally saved results,
 * which are filtered by user and sorted here; the full list stays empty. In every case places are
 * renumbered from 1 and the adapter is told to redraw.
 */
package co.talsarix.beijinglife.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import co.talsarix.beijinglife.R;
import co.talsarix.beijinglife.adapter.RankingListAdapter;
import co.talsarix.beijinglife.common.CmnMtds;
import co.talsarix.beijinglife.model.RankInfo;
import co.talsarix.beijinglife.util.ScreenManager;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Ranking lists by the "mode" extra: 0x1000 lists every game result, 0x1001 the current user's.
 * Both are ordered by rank data, highest first.
 */
public class RankingListActivity extends Activity {

    private TextView tvTitle;
    private ListView lvRankingList;
    /**
     * The adapter is given this very list object, so it is only cleared and refilled, never
     * replaced; a new list would not reach the adapter.
     */
    private List<RankInfo> rankInfoList = new ArrayList<RankInfo>();
    private RankingListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_list);

        tvTitle = (TextView) findViewById(R.id.tv_ranking_list_title);
        lvRankingList = (ListView) findViewById(R.id.lv_ranking_list);
        mAdapter = new RankingListAdapter(this, rankInfoList);
        lvRankingList.setAdapter(mAdapter);

        // A missing mode extra falls back to 0x1000, the full list.
        loadRankingList(getIntent().getIntExtra("mode", 0x1000));
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void loadRankingList(final int mode) {
        AVQuery<AVObject> query = new AVQuery<AVObject>("GameResult");
        // Results sent without a logged-in user carry the empty id.
        AVUser currentUser = AVUser.getCurrentUser();
        final String userId = currentUser != null ? currentUser.getObjectId() : "";
        // Any mode other than 0x1001 takes the full-list branch, with no user filter.
        if (mode == 0x1001) {
            tvTitle.setText("个人排行榜");
            query.whereEqualTo("userId", userId);
        } else {
            tvTitle.setText("北京富豪榜");
        }
        // Ordering is done by the server here; only the local fallback sorts on the device.
        query.orderByDescending("rankData");
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                // Cleared first, so a failed query in full-list mode shows an empty list rather
                // than the rows from an earlier load.
                rankInfoList.clear();
                if (e == null) {
                    for (AVObject avObject : list) {
                        RankInfo rankInfo = new RankInfo();
                        rankInfo.strUserId = String.valueOf(avObject.get("userId"));
                        rankInfo.strName = String.valueOf(avObject.get("userName"));
                        // Each numeric field is cast to Number and then narrowed, so an int or a
                        // long from the server both work; shortValue keeps only the low 16 bits of
                        // a value outside the short range.
                        rankInfo.shortGameDay = ((Number) avObject.get("gameDay")).shortValue();
                        rankInfo.longTotalMoney = ((Number) avObject.get("money")).longValue();
                        rankInfo.shortHealth = ((Number) avObject.get("health")).shortValue();
                        rankInfo.shortPrestige = ((Number) avObject.get("prestige")).shortValue();
                        rankInfo.strPrestige = String.valueOf(avObject.get("prestigeName"));
                        rankInfo.longRankData = ((Number) avObject.get("rankData")).longValue();
                        rankInfoList.add(rankInfo);
                    }
                } else if (mode == 0x1001) {
                    // Results that could not be sent were kept in the local file "GameResult".
                    @SuppressWarnings("unchecked")
                    List<RankInfo> localList = (List<RankInfo>) CmnMtds.getObjectFromFile(RankingListActivity.this, "GameResult");
                    // getObjectFromFile gives null when there is no file or it can't be read, and
                    // the list then stays empty.
                    if (localList != null) {
                        for (RankInfo rankInfo : localList) {
                            // userId is the empty string when nobody is logged in, so results
                            // saved while logged out match a logged-out viewer.
                            if (userId.equals(rankInfo.strUserId)) {
                                rankInfoList.add(rankInfo);
                            }
                        }
                        Collections.sort(rankInfoList, new Comparator<RankInfo>() {
                            @Override
                            public int compare(RankInfo lhs, RankInfo rhs) {
                                // The arguments are swapped so the largest rankData comes first,
                                // and Long.compare avoids the overflow a subtraction could give.
                                // Example: 670000 against 201000 puts 670000 first.
                                return Long.compare(rhs.longRankData, lhs.longRankData);
                            }
                        });
                    }
                }
                // Places are 1-based.
                for (int i = 0; i < rankInfoList.size(); i++) {
                    rankInfoList.get(i).intRankLoc = i + 1;
                }
                // Runs in the callback after the shared list is refilled and renumbered, so the
                // adapter redraws from the new rows.
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
