/*
 * Result holder extending BaseResult that wraps one LandContentModel, set and read through a
 * single setter and getter with no checks.
 */
package com.daldalia.baby.fairlyland.model;

import com.daldalia.baby.common.model.BaseResult;
import com.daldalia.baby.common.model.LandContentModel;

public class GetLandContentResult extends BaseResult{

	private LandContentModel landContentModel;

	public LandContentModel getLandContentModel() {
		return landContentModel;
	}

	public void setLandContentModel(LandContentModel landContentModel) {
		this.landContentModel = landContentModel;
	}
	
	
}
