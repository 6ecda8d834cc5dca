/*
 * Serializable holder for the current place, the day counters and the player's room count.
 */
package co.talsarix.beijinglife.model;

import java.io.Serializable;

public class GameState implements Serializable {
	public String currPlace;
	public short currDay;
	public short gameDay;
	public short playerRoomCount;
}
