/*
 * Serializable holder of twenty-two String instance fields, each with a plain getter and setter.
 * No field is derived from another and nothing is validated. Counts, flags and dates therefore all
 * stay text, and null passes straight through to callers.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {
	
	/**
	 * Serialization version id; changing it breaks reading of instances saved with the current
	 * value.
	 */
	private static final long serialVersionUID = -492696898299465654L;
	
	private String	uid;
	private String 	username;
	private String 	icon;
	/**
	 * approve and todayisapprove are separate strings, and setting one never resets or updates the
	 * other.
	 */
	private String 	approve;
	private String 	profiletopbg;
	private String 	todayisapprove;
	private String 	mood;
	/**
	 * topiccount is held as a String, as are credits, fans and the other count-like fields.
	 * Sorting or comparing them directly is textual, so "9" ranks above "10" unless the caller
	 * parses them first.
	 */
	private String	topiccount;
	private String 	nickname;
	private String	sex;
	/**
	 * birthday and age are stored independently, so age is not recomputed when birthday changes
	 * and the two can disagree.
	 */
	private String 	birthday;
	private String 	age;
	private String 	relation;
	private String 	credits;
	private String 	userlv;
	private String 	oltime;
	private String 	joindate;
	private String 	lastvisit;
	/**
	 * attens and attention are distinct fields with their own accessors; assigning one leaves the
	 * other untouched.
	 */
	private String 	attens;
	private String 	fans;
	private String	attention;
	/**
	 * result sits with the other fields and is read and written the same way; its accessors come
	 * last in the class.
	 */
	private String 	result;
	
	public String getAttention() {
		return attention;
	}
	public void setAttention(String attention) {
		this.attention = attention;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getApprove() {
		return approve;
	}
	public void setApprove(String approve) {
		this.approve = approve;
	}
	public String getProfiletopbg() {
		return profiletopbg;
	}
	public void setProfiletopbg(String profiletopbg) {
		this.profiletopbg = profiletopbg;
	}
	public String getTodayisapprove() {
		return todayisapprove;
	}
	public void setTodayisapprove(String todayisapprove) {
		this.todayisapprove = todayisapprove;
	}
	public String getMood() {
		return mood;
	}
	public void setMood(String mood) {
		this.mood = mood;
	}
	public String getTopiccount() {
		return topiccount;
	}
	public void setTopiccount(String topiccount) {
		this.topiccount = topiccount;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getRelation() {
		return relation;
	}
	public void setRelation(String relation) {
		this.relation = relation;
	}
	public String getCredits() {
		return credits;
	}
	public void setCredits(String credits) {
		this.credits = credits;
	}
	public String getUserlv() {
		return userlv;
	}
	public void setUserlv(String userlv) {
		this.userlv = userlv;
	}
	public String getOltime() {
		return oltime;
	}
	public void setOltime(String oltime) {
		this.oltime = oltime;
	}
	public String getJoindate() {
		return joindate;
	}
	public void setJoindate(String joindate) {
		this.joindate = joindate;
	}
	public String getLastvisit() {
		return lastvisit;
	}
	public void setLastvisit(String lastvisit) {
		this.lastvisit = lastvisit;
	}
	public String getAttens() {
		return attens;
	}
	public void setAttens(String attens) {
		this.attens = attens;
	}
	public String getFans() {
		return fans;
	}
	public void setFans(String fans) {
		this.fans = fans;
	}
	
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	
}
