/*
 * Shows the market's goods in a list and turns a tap on one into a buy prompt. onCreateView builds
 * the list and its adapter, and only then attaches the click listener. The listener reads the
 * tapped good from GlobalData.currThingsInMarket by row position and works out how many the player
 * can buy from GlobalData money and free room. It passes the text, that limit and the good (in a
 * Bundle under "entity") to the TradePopupWindow held by MainActivity. refreshThingInMarketList
 * redraws the list after the shared market data change.
 */
package co.talsarix.beijinglife.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import co.talsarix.beijinglife.R;
import co.talsarix.beijinglife.activity.MainActivity;
import co.talsarix.beijinglife.adapter.ThingInMarketAdapter;
import co.talsarix.beijinglife.common.CmnMtds4BjLife;
import co.talsarix.beijinglife.common.GlobalData;
import co.talsarix.beijinglife.customcontrol.TradePopupWindow;
import co.talsarix.beijinglife.model.ThingInMarket;

public class BlackStoreFragment extends Fragment {
	private ListView listview;

	private ThingInMarketAdapter mMarketAdapter;

	public BlackStoreFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_black_store, null);

		listview = (ListView) v.findViewById(R.id.lv_blcak_store);
		mMarketAdapter = new ThingInMarketAdapter(getActivity());
		listview.setAdapter(mMarketAdapter);
		
		initListeners();

		return v;

	}

	private void initListeners() {

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// get values in current item
				ThingInMarket tim = GlobalData.currThingsInMarket.get(position);
				String name = String.valueOf(tim.strName);
				String price = String.valueOf(tim.intPrice);

				// prepare with data included
				Bundle data = new Bundle();
				data.putSerializable("entity", tim);

				// prepare text for display
				StringBuilder sb = new StringBuilder();
				sb.append("商品名称:").append(name).append("\n")
						.append("当前价格:").append(price).append("\n")
						.append("剩余资金:")
						.append(GlobalData.mPlayerState.longMoney).append("\n")
						.append("最多购买:");
				int canBuyCount;
				int freeRoomCount;
				// Integer division truncates: 1000 cash at price 300 gives 3. The shown limit is
				// the smaller of this and the free room, so with room for 100 and 98 held it is 2.
				canBuyCount = (int) (GlobalData.mPlayerState.longMoney / tim.intPrice);
				freeRoomCount = GlobalData.mPlayerRoomCount
						- CmnMtds4BjLife.getSumOfThingInRoom(); // 剩余的空间
				sb.append(String.valueOf(canBuyCount > freeRoomCount ? freeRoomCount : canBuyCount))// 取较小的
						.append("(剩余空间:")
						.append(String
								.valueOf(GlobalData.mPlayerRoomCount
										- CmnMtds4BjLife.getSumOfThingInRoom()))
						.append(")\n");
				sb.append("请在下面输入购买数量:");

				// show Popup and receive data in tpw
				MainActivity ma = (MainActivity) getActivity();
				TradePopupWindow tpw = ma.tpw;
				tpw.showPopupWindow(view, "买进", sb.toString(),
						String.valueOf(canBuyCount > freeRoomCount ? freeRoomCount : canBuyCount),
						data);
				

			}
			
		});
		
	}

	/**
	 * Depends on onCreateView having already created mMarketAdapter.
	 */
	public void refreshThingInMarketList(){
		mMarketAdapter.notifyDataSetChanged();
	}
}
