/*
 * Serializable holder of ten String instance fields with a plain getter and setter for each.
 * Nothing is parsed, derived or checked, so null or any text format passes through unchanged.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

public class PMDetail implements Serializable {
	
	private static final String TAG = "PMDetail";
	
	/**
	 * Java checks this id during deserialization, so changing it makes instances serialized under
	 * the old value fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -2723856089273920924L;
	
	
	/**
	 * These field names start with capitals, so the setters can assign them without this; the
	 * lower-case parameters are different identifiers.
	 */
	private String Message;
	private String Avafrom;
	private String Pmid;
	private String Msgtoid;
	private String Msgfrom;
	private String Msgfromid;
	private String Msgto;
	private String Postdatetime;
	private String Subject;
	/**
	 * pdatetime and Postdatetime are set and read independently, and nothing here keeps the two
	 * time strings in agreement.
	 */
	private String pdatetime;
	
	
	public String getAvafrom() {
		return Avafrom;
	}
	public void setAvafrom(String avafrom) {
		Avafrom = avafrom;
	}
	public String getMessage() {
		return Message;
	}
	public void setMessage(String message) {
		Message = message;
	}
	public String getMsgfrom() {
		return Msgfrom;
	}
	public void setMsgfrom(String msgfrom) {
		Msgfrom = msgfrom;
	}
	public String getMsgfromid() {
		return Msgfromid;
	}
	public void setMsgfromid(String msgfromid) {
		Msgfromid = msgfromid;
	}
	public String getMsgto() {
		return Msgto;
	}
	public void setMsgto(String msgto) {
		Msgto = msgto;
	}
	public String getMsgtoid() {
		return Msgtoid;
	}
	public void setMsgtoid(String msgtoid) {
		Msgtoid = msgtoid;
	}
	public String getPmid() {
		return Pmid;
	}
	public void setPmid(String pmid) {
		Pmid = pmid;
	}
	public String getPostdatetime() {
		return Postdatetime;
	}
	public void setPostdatetime(String postdatetime) {
		Postdatetime = postdatetime;
	}
	public String getSubject() {
		return Subject;
	}
	public void setSubject(String subject) {
		Subject = subject;
	}
	public String getPdatetime() {
		return pdatetime;
	}
	public void setPdatetime(String pdatetime) {
		this.pdatetime = pdatetime;
	}
	
	
	

}
