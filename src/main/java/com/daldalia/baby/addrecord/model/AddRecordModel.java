/*
 * Holds one record entry as a serializable bean. It carries an id and MD5 assigned once the record
 * is stored, the baby code, record type, free text, an optional sound, title, place, people,
 * action, a letter ID, a sync flag and coordinates. Every field is public and also has a getter
 * and setter, so callers may write either way, and no check runs on assignment.
 */
package com.daldalia.baby.addrecord.model;

import java.io.Serializable;

/**
 * 添加记录
 */

public class AddRecordModel implements Serializable
{
	/**
	 * Fixed version id, so Java serialization of stored instances keeps matching while this class
	 * stays compatible; changing it makes older serialized data unreadable.
	 */
	private static final long serialVersionUID = 1L;

	public int getId()
    {
        return id;
    }
    
    /**
     * 当前界面用户信息访问在线状态时--添加记录到数据库后对应的id
     */
    public int id;
    
    /**
     * 当前界面用户信息访问在线状态时--添加记录到数据库后对应的MD5
     */
    public String strMD5;
    
    public String getStrMD5()
    {
        return strMD5;
    }

    public void setStrMD5(String strMD5)
    {
        this.strMD5 = strMD5;
    }

    public void setId(int id)
    {
        this.id = id;
    }
    
    /**
     * 宝宝编号
     * 
     */
    public String BabyCode;

    /**
     * BabyCode starts as null, like every String field here; none of them has a default value.
     */
    public String getBabyCode()
    {
        return BabyCode;
    }

    public void setBabyCode(String babyCode)
    {
        BabyCode = babyCode;
    }
    
    /**
     * 当前界面用户信息访问在线状态时--添加记录的类型
     * 
     */
    public int RedcordType;

    public int getRedcordType()
    {
        return RedcordType;
    }

    public void setRedcordType(int redcordType)
    {
        RedcordType = redcordType;
    }

    /**
     * 记录自然语言
     */
    public String Record;
    
    public String getRecord()
    {
        return Record;
    }

    public void setRecord(String record)
    {
        Record = record;
    }

    /**
     * 记录是否有录音[1:有，0:无]
     */
    public int HasSound;
    
    public int getHasSound()
    {
        return HasSound;
    }

    /**
     * There is no range check: values other than 1 and 0 are stored as given.
     */
    public void setHasSound(int hasSound)
    {
        HasSound = hasSound;
    }

    /**
     * 声音文件
     */
    public String Sound;
    
    public String getSound()
    {
        return Sound;
    }

    public void setSound(String sound)
    {
        Sound = sound;
    }

    /**
     * 记录标题
     */
    public String Title;
    
    public String getTitle()
    {
        return Title;
    }

    public void setTitle(String title)
    {
        Title = title;
    }

    /**
     *  地点
     */
    public String Place;
    
    public String getPlace()
    {
        return Place;
    }

    public void setPlace(String place)
    {
        Place = place;
    }

    /**
     * 人物
     */
    public String People;
    
    public String getPeople()
    {
        return People;
    }

    public void setPeople(String people)
    {
        People = people;
    }

    /**
     * 动作
     */
    public String Action;
    
    public String getAction()
    {
        return Action;
    }

    public void setAction(String action)
    {
        Action = action;
    }
    
    /**
     * 宝贝手记ID
     * 
     */
    public int RedLetterID;
    
    public int getRedLetterID()
    {
        return RedLetterID;
    }

    public void setRedLetterID(int redLetterID)
    {
        RedLetterID = redLetterID;
    }

    /**
     * 是否同步
     * 
     * 默认为0[未同步]，[1:已同步，0:未同步]
     */
    public int ShowState;
    
    public int getShowState()
    {
        return ShowState;
    }

    /**
     * Any int is kept, not only 0 or 1; a new instance starts at 0, which matches the documented
     * unsynced default.
     */
    public void setShowState(int showState)
    {
        ShowState = showState;
    }
    
    /**
     * Boxed Double rather than double, so an unset longitude is null and callers must check before
     * unboxing; Latitude works the same way.
     */
    public Double Longitude;
    
    public Double getLongitude()
    {
        return Longitude;
    }

    public void setLongitude(Double longitude)
    {
        Longitude = longitude;
    }

    public Double getLatitude()
    {
        return Latitude;
    }

    public void setLatitude(Double latitude)
    {
        Latitude = latitude;
    }

    /**
     * Declared after its accessors, which has no effect on how they behave; like Longitude it
     * starts as null.
     */
    public Double Latitude;
}
