/*
 * Describes the reply to one picture upload: result, error_msg, img, url and aid, built from JSON
 * by fromReply through Gson, which fills fields by matching their names.
 */
package com.calsabex.food.bean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

public class TopicPicRes implements Serializable {

    private String result;
    private String error_msg;
    private String img;
    private String url;
    /**
     * aid is filled by name from the JSON like the other fields.
     */
    private String aid;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Reads an upload reply. A reply that is not JSON gives null, as the upload tasks count a null reply as a failed picture. */
    public static TopicPicRes fromReply(String reply) {
        try {
            // A new Gson per call; names such as error_msg must match the JSON keys exactly, or
            // that field stays null. A null reply gives null without throwing.
            return new Gson().fromJson(reply, TopicPicRes.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }
}
