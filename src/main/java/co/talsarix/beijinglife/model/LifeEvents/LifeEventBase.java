/*
 * Base for the game's life events: each has a number and a description, and subclasses override
 * EventEffect, whose default only shows a toast.
 */
package co.talsarix.beijinglife.model.LifeEvents;

import android.content.Context;
import android.widget.Toast;

public class LifeEventBase {

	public enum EventType {
		BusinessEvent, StatusEvent, LossEvent, FortuneEvent, DebtEvent
	};

	public int intEventNo;
	public String strEventDesc;

	public void EventEffect(Context con) {
		Toast.makeText(con, "执行事件", Toast.LENGTH_SHORT).show();
	}

}
