/*
 * Serializable player state: cash and bank deposit as long, debt as int, health and prestige as
 * short.
 */
package co.talsarix.beijinglife.model;

import java.io.Serializable;

public class PersonStatus implements Serializable{
	public long longMoney;//现金
	public long longMoneyInBank;//存款
	public int intDebt;
	public short shortHealth;
	public short shortPrestige;
}
