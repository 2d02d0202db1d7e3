/*
 * Serializable holder of eleven String instance fields: the PMDetail set without pdatetime, plus
 * New and pmunreadnum. Setters only assign, so each value comes back in whatever string form the
 * caller stored, including null.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

public class PMList implements Serializable {
	
	private static final String TAG = "PMList";
	
	/**
	 * Serialization version id; altering it stops instances written with the previous value from
	 * being read back.
	 */
	private static final long serialVersionUID = -1942845324721509659L;
	
	
	private String Message;
	private String Avafrom;
	private String Pmid;
	private String Msgtoid;
	/**
	 * A capitalised New is a legal identifier, but lower-case new is a Java keyword, which is why
	 * the setter parameter is called new1.
	 */
	private String New;
	private String Msgfrom;
	private String Msgfromid;
	private String Msgto;
	private String Postdatetime;
	private String Subject;
	/**
	 * Held as a String like every other field, so comparing counts needs parsing first; compared
	 * as text, "9" sorts after "10".
	 */
	private String pmunreadnum;
	
	
	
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
	public String getNew() {
		return New;
	}
	public void setNew(String new1) {
		New = new1;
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
	public String getPmunreadnum() {
		return pmunreadnum;
	}
	public void setPmunreadnum(String pmunreadnum) {
		this.pmunreadnum = pmunreadnum;
	}
	

}
