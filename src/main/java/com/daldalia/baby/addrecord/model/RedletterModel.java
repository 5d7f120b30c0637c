/*
 * Pairs a letter's numeric ID with its name through plain getters and setters; the ID starts at 0
 * and the name at null until set.
 */
package com.daldalia.baby.addrecord.model;

/**
 * 宝贝手记
 */

public class RedletterModel
{
    private int redletterID; // 宝宝手记编号

    public int getRedletterID()
    {
        return redletterID;
    }

    public void setRedletterID(int redletterID)
    {
        this.redletterID = redletterID;
    }

    public String getRedletter()
    {
        return redletter;
    }

    public void setRedletter(String redletter)
    {
        this.redletter = redletter;
    }

    private String redletter; // 宝宝手记名称
}
