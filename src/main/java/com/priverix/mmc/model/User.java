/*
 * Holds a user's ID, name, alias and avatar URL, all set by the constructor and left public.
 */
package com.priverix.mmc.model;

public class User {
	
	/** 用户ID */
	public String Uid;
	
	/** 用户名称 */
	public String UserName;
	
	/** 用户别名 */
	public String Alias;
	
	/** 用户头像 */
	public String HeadUrl;
	
	public User(String uid, String userName, String alias, String headUrl){
		this.Uid = uid;
		this.UserName = userName;
		this.Alias = alias;
		this.HeadUrl = headUrl;
	}
}
