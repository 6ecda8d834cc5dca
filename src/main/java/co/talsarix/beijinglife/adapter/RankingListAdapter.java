/*
 * Feeds a ListView with one row per RankInfo from the list passed to the constructor, showing
 * place, name, total money, health and prestige. getView inflates item_ranking_list only when no
 * recycled row is passed in. It caches the five TextViews in a ViewHolder stored as the row's tag
 * and rebinds the texts on every call.
 */
package co.talsarix.beijinglife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import co.talsarix.beijinglife.R;
import co.talsarix.beijinglife.model.RankInfo;

import java.util.List;

public class RankingListAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	/**
	 * Kept by reference, so getCount and getView see later changes to the caller's list once the
	 * adapter is told its data changed.
	 */
	private List<RankInfo> mRankInfoList;

	public RankingListAdapter(Context context, List<RankInfo> mRankInfoList) {
		super();
		this.layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mRankInfoList = mRankInfoList;
	}

	@Override
	public int getCount() {
		return mRankInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mRankInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the index, so ids do not follow an item when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_ranking_list,
					parent, false);
			holder.mRankingPlace = (TextView) convertView
					.findViewById(R.id.tv_ranking_place);
			holder.mRankingUserName = (TextView) convertView
					.findViewById(R.id.tv_ranking_user_name);
			holder.mRankingMoney = (TextView) convertView
					.findViewById(R.id.tv_ranking_money);
			holder.mRankingHealth = (TextView) convertView
					.findViewById(R.id.tv_ranking_health);
			holder.mRankingPrestige = (TextView) convertView
					.findViewById(R.id.tv_ranking_prestige);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Numbers go through String.valueOf because setText(int) would treat them as string
		// resource ids.
		RankInfo info = mRankInfoList.get(position);
		holder.mRankingPlace.setText(String.valueOf(info.intRankLoc));
		holder.mRankingUserName.setText(info.strName);
		holder.mRankingMoney.setText(String.valueOf(info.longTotalMoney));
		holder.mRankingHealth.setText(String.valueOf(info.shortHealth));
		holder.mRankingPrestige.setText(info.strPrestige);

		return convertView;
	}

	class ViewHolder {
		TextView mRankingPlace;
		TextView mRankingUserName;
		TextView mRankingMoney;
		TextView mRankingHealth;
		TextView mRankingPrestige;
	}

}
