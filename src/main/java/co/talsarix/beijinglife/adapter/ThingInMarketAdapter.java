/*
 * Lists the goods offered at the current market, reading GlobalData.currThingsInMarket on each
 * call instead of holding its own copy. getView reuses rows through a ViewHolder kept in the row
 * tag. It fills each row with the item's image, name, local price, prestige impact and price
 * range.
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
import co.talsarix.beijinglife.model.ThingInMarket;

public class ThingInMarketAdapter extends BaseAdapter {

	private final static String tag = "ThingInRoomAdapter";
	private LayoutInflater inflater;
	private Context context;

	public ThingInMarketAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Because the count comes from the static field, a new list assigned to
	 * GlobalData.currThingsInMarket, as getGameDataFromLocal does, is picked up without rebuilding
	 * the adapter.
	 */
	@Override
	public int getCount() {
		return GlobalData.currThingsInMarket.size();
	}

	@Override
	public Object getItem(int position) {
		return GlobalData.currThingsInMarket.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a fresh row pays for inflation and the findViewById lookups; a recycled row gets
		// its cached holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_thing_in_market,
					parent, false);
			holder.ivItemImage = (ImageView) convertView
					.findViewById(R.id.img_thing);
			holder.tvItemTitle = (TextView) convertView
					.findViewById(R.id.tv_thing_name); // 名称
			holder.tvItemPrice = (TextView) convertView
					.findViewById(R.id.tv_thing_price); // 该地价格
			holder.tvItemPrestige = (TextView) convertView
					.findViewById(R.id.tv_prestige_impacted); // 影响声望
			holder.tvItemLowPrice = (TextView) convertView
					.findViewById(R.id.tv_price_low); // 最低价格
			holder.tvItemHighPrice = (TextView) convertView
					.findViewById(R.id.tv_price_high); // 最高价格
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ThingInMarket tim = GlobalData.currThingsInMarket.get(position);
		// strImagePath is used as a drawable resource name, not a file path, and is looked up in
		// the co.talsarix.beijinglife package, so it must match a drawable name with no extension.
		holder.ivItemImage.setImageResource(context.getResources()
				.getIdentifier(tim.strImagePath, "drawable",
						"co.talsarix.beijinglife"));
		holder.tvItemTitle.setText(tim.strName);
		// Price, prestige and range are wrapped in String.valueOf since setText(int) expects a
		// string resource id.
		holder.tvItemPrice.setText(String.valueOf(tim.intPrice));
		holder.tvItemPrestige.setText(String.valueOf(tim.shortPrestigeImpacted));
		holder.tvItemLowPrice.setText(String.valueOf(tim.intLowPrice));
		holder.tvItemHighPrice.setText(String.valueOf(tim.intHighPrice));
		return convertView;
	}

	class ViewHolder {
		ImageView ivItemImage; // 物品图片
		TextView tvItemTitle; // 物品名称
		TextView tvItemPrice; // 市场价格
		TextView tvItemPrestige; // 影响声望
		TextView tvItemLowPrice; // 最低价格
		TextView tvItemHighPrice; // 最高价格
	}
}
