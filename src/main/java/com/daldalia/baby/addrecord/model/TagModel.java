/*
 * Describes a tag by its name and two record counts. Through taglist it can also carry further
 * TagModel entries, so one instance may act as a result that holds a list of tags. The counts
 * start at 0 and the list at null.
 */
package com.daldalia.baby.addrecord.model;

import com.daldalia.baby.common.model.BaseResult;

import java.util.List;

/**
 * 标签对应关联的记录数
 * 
 */
public class TagModel extends BaseResult
{
    private String tagname; // 标签名称
    private List<TagModel> taglist; // 标签列表
    private int tagnum; // 标签有记录的数目
    private int totalnum; // 标签带家族共享或妈咪同步的记录数

    public String getTagname()
    {
        return tagname;
    }

    public void setTagname(String tagname)
    {
        this.tagname = tagname;
    }

    public List<TagModel> getTaglist()
    {
        return taglist;
    }

    public void setTaglist(List<TagModel> taglist)
    {
        this.taglist = taglist;
    }

    public int getTagnum()
    {
        return tagnum;
    }

    public void setTagnum(int tagnum)
    {
        this.tagnum = tagnum;
    }

    public int getTotalnum()
    {
        return totalnum;
    }

    public void setTotalnum(int totalnum)
    {
        this.totalnum = totalnum;
    }

}
