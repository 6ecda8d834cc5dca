/*
 * Serializable good as listed in a market; intPrice is the price that buy and sell prompts and
 * events use, and intNo matches held goods.
 */
package co.talsarix.beijinglife.model;

import java.io.Serializable;

public class ThingInMarket implements Serializable{

	public int intNo;
	public String strName;
	public int intPrice;//当前价格
	public short shortPrestigeImpacted;//影响声望
	public String strImagePath;//存放图片地址
	public int intHighPrice;//最高价格
	public int intLowPrice;//最低价格
}
