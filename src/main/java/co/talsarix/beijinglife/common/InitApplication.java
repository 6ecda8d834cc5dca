/*
 * Startup helpers: one records screen size, orientation and density into UIUtil's static fields,
 * and the other fills GlobalData's six lists from XML through XMLHelper.
 */
package co.talsarix.beijinglife.common;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import co.talsarix.beijinglife.util.UIUtil;

public class InitApplication {

	private Context context;
	public final String tag = "InitApplication";

	public InitApplication(Context context) {
		this.context = context;
	}

	/**
	 * The context must be an Activity, or the cast throws ClassCastException. Orientation becomes
	 * 2 when width exceeds height and 1 otherwise, so a square screen counts as 1; the method
	 * always returns true.
	 */
	public boolean getScreenDp() {
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		int dpi = metrics.densityDpi;
		UIUtil.ScreenWidth = metrics.widthPixels;
		UIUtil.ScreenHeight = metrics.heightPixels;
		if (UIUtil.ScreenWidth > UIUtil.ScreenHeight) {
			UIUtil.Orientation = 2;
		} else {
			UIUtil.Orientation = 1;
		}
		UIUtil.ScreenDp = metrics.density;
		Log.v(tag, "Screen Width:" + Integer.toString(UIUtil.ScreenWidth));
		Log.v(tag, "Screen Height:" + Integer.toString(UIUtil.ScreenHeight));
		Log.v(tag, "Screen Dpi:" + Integer.toString(dpi));
		Log.v(tag, "Screen Dpi Ratio:" + Float.toString(UIUtil.ScreenDp));
		return true;
	}

	/**
	 * 将数据从xml中加载到内存结构中去
	 */
	public void loadDataFromXML() {

		// Must run before CmnMtds4BjLife looks anything up in GlobalData.ti.
		XMLHelper sx = new XMLHelper(context, XMLHelper.FILE_MODE, null);

		// 读取物品列表
		GlobalData.ti = sx.readThingInfo();
		// 读取商圈列表
		GlobalData.be = sx.readBusinessEvent();
		// 读取商圈状态表
		GlobalData.se = sx.readStatusEvent();
		// 读取损失表
		GlobalData.le = sx.readLossEvent();
		// 读取幸运福报列表
		GlobalData.fe = sx.readFortuneEvent();
		// 读取债务列表
		GlobalData.de = sx.readDebtEvent();

	}
}
