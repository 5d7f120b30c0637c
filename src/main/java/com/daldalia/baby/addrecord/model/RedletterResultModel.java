/*
 * Carries a list of RedletterModel entries alongside whatever BaseResult holds; the list is null
 * until set and is stored as passed.
 */
package com.daldalia.baby.addrecord.model;

import com.daldalia.baby.common.model.BaseResult;

import java.util.List;

/**
 * 宝贝手记
 * 
 */
public class RedletterResultModel extends BaseResult
{
    private List<RedletterModel> redletters;

    public List<RedletterModel> getRedletters()
    {
        return redletters;
    }

    public void setRedletters(List<RedletterModel> redletters)
    {
        this.redletters = redletters;
    }

}
