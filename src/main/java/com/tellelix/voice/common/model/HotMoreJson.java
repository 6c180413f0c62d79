/*
 * Serializable bean holding one item's fields: ids, title, content, introduction, image urls,
 * counters, flags and source details, plus isSelected, which starts false. Each accessor reads or
 * writes one field with no checks, so values are kept exactly as given. Every field is a primitive
 * or a String, so serialization needs nothing more.
 */
package com.tellelix.voice.common.model;

import java.io.Serializable;

public class HotMoreJson implements Serializable {
    private int spid;
    private String title;
    private String content;
    private String introduction;
    /**
     * recommendimgurl and listimgurl are two separate image urls, stored without validation.
     */
    private String recommendimgurl;
    private String listimgurl;
    /**
     * These counters are ints and read 0 if never set.
     */
    private int clicknum;
    private int collectnum;
    private int nicenum;
    /**
     * isshow, stick and nuseflag hold strings rather than booleans, so callers compare them as
     * text; they are null until set.
     */
    private String isshow;
    private String stick;
    /**
     * sdate and sactiontime are plain strings. No date parsing happens here, so their format is
     * whatever the caller set.
     */
    private String sdate;
    private String s001;
    private String s002;
    private String s003;
    private int id;
    private String sourceurl;
    private String sourcetext;
    private String sactionuser;
    private String sactiontime;
    private  String nuseflag;
    private  boolean isSelected=false;


    public void setClicknum(int clicknum) {
        this.clicknum = clicknum;
    }
    public int getClicknum() {
        return clicknum;
    }

    public void setCollectnum(int collectnum) {
        this.collectnum = collectnum;
    }
    public int getCollectnum() {
        return collectnum;
    }

    public void setContent(String content) {
        this.content = content;
    }
    public String getContent() {
        return content;
    }

    public void setId(int id) {
        this.id = id;
    }
    public int getId() {
        return id;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
    public String getIntroduction() {
        return introduction;
    }

    public void setIsshow(String isshow) {
        this.isshow = isshow;
    }
    public String getIsshow() {
        return isshow;
    }

    public void setListimgurl(String listimgurl) {
        this.listimgurl = listimgurl;
    }
    public String getListimgurl() {
        return listimgurl;
    }

    public void setNicenum(int nicenum) {
        this.nicenum = nicenum;
    }
    public int getNicenum() {
        return nicenum;
    }

    public void setNuseflag(String nuseflag) {
        this.nuseflag = nuseflag;
    }
    public String getNuseflag() {
        return nuseflag;
    }

    public void setRecommendimgurl(String recommendimgurl) {
        this.recommendimgurl = recommendimgurl;
    }
    public String getRecommendimgurl() {
        return recommendimgurl;
    }

    public void setS001(String s001) {
        this.s001 = s001;
    }
    public String getS001() {
        return s001;
    }

    public void setS002(String s002) {
        this.s002 = s002;
    }
    public String getS002() {
        return s002;
    }

    public void setS003(String s003) {
        this.s003 = s003;
    }
    public String getS003() {
        return s003;
    }

    public void setSactiontime(String sactiontime) {
        this.sactiontime = sactiontime;
    }
    public String getSactiontime() {
        return sactiontime;
    }

    public void setSactionuser(String sactionuser) {
        this.sactionuser = sactionuser;
    }
    public String getSactionuser() {
        return sactionuser;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }
    public String getSdate() {
        return sdate;
    }

    public void setSourcetext(String sourcetext) {
        this.sourcetext = sourcetext;
    }
    public String getSourcetext() {
        return sourcetext;
    }

    public void setSourceurl(String sourceurl) {
        this.sourceurl = sourceurl;
    }
    public String getSourceurl() {
        return sourceurl;
    }

    public void setSpid(int spid) {
        this.spid = spid;
    }
    public int getSpid() {
        return spid;
    }

    public void setStick(String stick) {
        this.stick = stick;
    }
    public String getStick() {
        return stick;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }


    /**
     * Takes a boxed Boolean and unboxes it into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }
    /**
     * Named with get rather than is, so bean introspection reports a property called isSelected.
     */
    public boolean getIsSelected() {
        return isSelected;
    }
}
