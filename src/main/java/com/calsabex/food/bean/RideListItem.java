/*
 * Serializable holder of nineteen String instance fields, with each setter placed before its
 * getter. Nothing is parsed or checked: coordinates, distance, status and times all stay text. A
 * null or malformed value is therefore stored as given and only surfaces where a caller converts
 * it.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

public class RideListItem implements Serializable {
	private static final String TAG = "RideListItem";
	
	/**
	 * Java compares this id on deserialization, so changing it makes earlier serialized instances
	 * unreadable.
	 */
	private static final long serialVersionUID = 475834034674512868L;
	
	private String itemid;
	private String apptitle;
	private String title;
	/**
	 * cid and categoryname are set separately, and nothing keeps the name matching the id.
	 */
	private String cid;
	private String categoryname;
	private String logo;
	private String poster;
	private String posterid;
	/**
	 * lat and lng are kept as text rather than doubles, so any distance or map use must parse
	 * them, and an empty or null string fails at that point, not here.
	 */
	private String lat;
	private String lng;
	/**
	 * dis is its own string; nothing here derives it from lat and lng, so it can disagree with the
	 * stored coordinates.
	 */
	private String dis;
	private String contacts;
	private String updatetime;
	private String tags;
	/**
	 * ridestatus and ridetypes are free text with no fixed set of allowed values enforced here.
	 */
	private String ridestatus;
	private String ridetypes;
	/**
	 * starttime, start and end are independent strings with no ordering or presence check, so end
	 * may be set without start or hold an earlier value.
	 */
	private String starttime;
	private String start;
	private String end;
	
	public void setItemid(String itemid) {
		this.itemid = itemid;
	}
	public String getItemid() {
		return itemid;
	}
	public void setApptitle(String apptitle) {
		this.apptitle = apptitle;
	}
	public String getApptitle() {
		return apptitle;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getCid() {
		return cid;
	}
	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}
	public String getCategoryname() {
		return categoryname;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getLogo() {
		return logo;
	}
	public void setPoster(String poster) {
		this.poster = poster;
	}
	public String getPoster() {
		return poster;
	}
	public void setPosterid(String posterid) {
		this.posterid = posterid;
	}
	public String getPosterid() {
		return posterid;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLat() {
		return lat;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getLng() {
		return lng;
	}
	public void setDis(String dis) {
		this.dis = dis;
	}
	public String getDis() {
		return dis;
	}
	public void setContacts(String contacts) {
		this.contacts = contacts;
	}
	public String getContacts() {
		return contacts;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public void setTags(String tags) {
		this.tags = tags;
	}
	public String getTags() {
		return tags;
	}
	public void setRidestatus(String ridestatus) {
		this.ridestatus = ridestatus;
	}
	public String getRidestatus() {
		return ridestatus;
	}
	public void setRidetypes(String ridetypes) {
		this.ridetypes = ridetypes;
	}
	public String getRidetypes() {
		return ridetypes;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStart(String start) {
		this.start = start;
	}
	public String getStart() {
		return start;
	}
	public void setEnd(String end) {
		this.end = end;
	}
	public String getEnd() {
		return end;
	}
	
	
}
