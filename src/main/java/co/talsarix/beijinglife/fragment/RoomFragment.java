/*
 * Shows the goods the player holds and turns a tap on one into a sell prompt. The listener reads
 * the tapped entry from GlobalData.playerTirList by row position and looks up the same good in the
 * current market by its number. Only if the market has it does it show the TradePopupWindow held
 * by MainActivity, with the held entry in a Bundle under "entity" and the held count as the
 * default input. refreshThingInRoomList redraws the list once the shared holdings change.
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
import co.talsarix.beijinglife.adapter.ThingInRoomAdapter;
import co.talsarix.beijinglife.common.CmnMtds4BjLife;
import co.talsarix.beijinglife.common.GlobalData;
import co.talsarix.beijinglife.model.ThingInMarket;
import co.talsarix.beijinglife.model.ThingInRoom;
import co.talsarix.beijinglife.util.UIUtil;

public class RoomFragment extends Fragment {
	private ListView listview;

	private ThingInRoomAdapter mRoomAdapter;

	public RoomFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_room, container, false);

		listview = (ListView) v.findViewById(R.id.lv_room);
		mRoomAdapter = new ThingInRoomAdapter(getActivity());
		listview.setAdapter(mRoomAdapter);

		initListeners();

		return v;

	}

	private void initListeners() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				ThingInRoom tir = GlobalData.playerTirList.get(position);

				// get values in current item
				String name = String.valueOf(tir.strName);// 商品名称
				int thingNo = tir.intNo;
				ThingInMarket currTim = CmnMtds4BjLife
						.getThingInMarketIfExist(thingNo);
				// A good that the current market does not list cannot be sold here, so the prompt
				// is not shown.
				if (currTim == null) {
					UIUtil.showToast(getActivity(), "当前黑市不收购" + name
							+ ",不能卖出,换个地方再试吧.");
					return;
				}
				int marketPrice = currTim.intPrice;// 当前价格
				int averagePrice = tir.intAveragePrice;// 买进均价
				int amount = tir.intNum;// 拥有数量

				// prepare popup with data included
				Bundle data = new Bundle();
				data.putSerializable("entity", tir);
				String price = String.valueOf(marketPrice);
				String aPrice = String.valueOf(averagePrice);
				// Profit or loss if all are sold now: market 120, average 100 and 5 held gives
				// 100, and a negative value is a loss.
				String earncapable = String.valueOf(((marketPrice-averagePrice) * amount));
				// create popupwindow and get input
				MainActivity ma = (MainActivity) getActivity();
				ma.tpw.showPopupWindow(
						view,
						"卖出",
						new StringBuilder().append("商品名称:").append(name)
								.append("\n").append("拥有数量:").append(amount)
								.append("\n").append("当前价格:").append(price)
								.append("\n").append("买进均价:").append(aPrice)
								.append("(最大盈亏:").append(earncapable).append(")")
								.append("\n")
								.append("请在下面输入卖出数量(注意:如果输入数量大于拥有数量,将全部卖出):")
								.toString(), String.valueOf(tir.intNum), data);
			}
		});
	}

	public void refreshThingInRoomList() {
		// Skipped before onCreateView has created the adapter.
		if (mRoomAdapter != null) {
			mRoomAdapter.notifyDataSetChanged();
		}
	}
}
