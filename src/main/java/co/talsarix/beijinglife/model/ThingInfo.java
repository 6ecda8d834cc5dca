/*
 * Serializable catalog entry for a good; events draw random prices between its low and high bounds
 * and copy its number, name and image path.
 */
package co.talsarix.beijinglife.model;

import java.io.Serializable;
import java.util.List;

public class ThingInfo implements Serializable{
	
	public int intNo;
	public String strName;
	public int intLowPrice;//最低价格
	public int intHighPrice;//最高价格
	public String strImagePath;//图片地址
	public List<String> listPlaces;//出现地点
	public short shortPrestigeImpacted;//影响声望
}
