/*
 * Serializable good the player holds; events keep intSum as the total cost behind intAveragePrice.
 */
package co.talsarix.beijinglife.model;

import java.io.Serializable;

public class ThingInRoom implements Serializable {

	public int intNo;
	public String strName;
	public int intNum;
	public int intAveragePrice;
	public int intSum;
	public String strImagePath;

}
