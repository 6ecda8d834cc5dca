/*
 * Lists what the player holds, one row per entry of GlobalData.playerTirList, which is read live
 * on each call. Rows are recycled through a ViewHolder in the row tag and show the image, name,
 * average price, quantity and the entry's total.
 */
package co.talsarix.beijinglife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.talsarix.beijinglife.R;
import co.talsarix.beijinglife.common.GlobalData;
import co.talsarix.beijinglife.model.ThingInRoom;

public class ThingInRoomAdapter extends BaseAdapter {

	private final static String tag = "ThingInRoomAdapter";
	private LayoutInflater inflater;
	private Context context;

	public ThingInRoomAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// getGameDataFromLocal puts an empty list here when the saved list reads back as null, so
		// the count is 0 then instead of failing.
		return GlobalData.playerTirList.size();
	}

	@Override
	public Object getItem(int position) {
		return GlobalData.playerTirList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflation and the five view lookups happen once per row view; later calls with a
		// recycled view only rebind the texts and image.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_thing_in_room, parent,
					false);
			holder.ivItemImage = (ImageView) convertView
					.findViewById(R.id.img_thing);
			holder.tvItemTitle = (TextView) convertView
					.findViewById(R.id.tv_thing_name); // 名称
			holder.tvItemPrice = (TextView) convertView
					.findViewById(R.id.tv_thing_average_price); // 平均价格
			holder.tvItemCount = (TextView) convertView
					.findViewById(R.id.tv_own_amount); // 数量
			holder.tvItemTotal = (TextView) convertView
					.findViewById(R.id.tv_sum_of_things); // 总价
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ThingInRoom tir = GlobalData.playerTirList.get(position);
		// Looks up strImagePath as a drawable name in the app package, the same lookup the market
		// adapter uses.
		holder.ivItemImage.setImageResource(context.getResources()
				.getIdentifier(tir.strImagePath, "drawable",
						"co.talsarix.beijinglife"));
		holder.tvItemTitle.setText(tir.strName);
		holder.tvItemPrice.setText(String.valueOf(tir.intAveragePrice));
		holder.tvItemCount.setText(String.valueOf(tir.intNum));
		// intSum is shown as stored; it is not recomputed here from intNum and intAveragePrice.
		holder.tvItemTotal.setText(String.valueOf(tir.intSum));
		return convertView;
	}

	class ViewHolder {
		ImageView ivItemImage; // 物品图片
		TextView tvItemTitle; // 物品名称
		TextView tvItemPrice; // 平均价格
		TextView tvItemCount; // 物品数量
		TextView tvItemTotal; // 该项总价
	}
}
