/*
 * Holds a draft's picture state: aidsMap maps a string key to a TopicPicRes upload reply, and
 * images lists strings in order.
 */
package com.calsabex.food.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class TopicDetailDraft implements Serializable {

    /**
     * Both collections start null; callers must create them before adding.
     */
    private Map<String, TopicPicRes> aidsMap;
    private List<String> images;

    public Map<String, TopicPicRes> getAidsMap() {
        return aidsMap;
    }

    public void setAidsMap(Map<String, TopicPicRes> aidsMap) {
        this.aidsMap = aidsMap;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
