package co.talsarix.beijinglife.model;

import java.io.Serializable;

/**
 * Player profile: name, email, age, sex and base money.
 */
public class UserInfo implements Serializable{

	public String strUserName;//用户名
	public String strEmail;//邮箱
	public short shortAge;//年龄
	public short shortSex;//性别
	public int intBaseMoney;//本金
}
