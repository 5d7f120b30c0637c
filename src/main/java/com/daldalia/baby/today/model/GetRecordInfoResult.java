/*
 * Pairs one BabyRecordModel with the fields inherited from BaseResult; callers fill it through the
 * setter and read it back, null until set.
 */
package com.daldalia.baby.today.model;

import com.daldalia.baby.common.model.BabyRecordModel;
import com.daldalia.baby.common.model.BaseResult;

public class GetRecordInfoResult extends BaseResult {

	private BabyRecordModel babyRecordModel;

	public BabyRecordModel getBabyRecordModel() {
		return babyRecordModel;
	}

	public void setBabyRecordModel(BabyRecordModel babyRecordModel) {
		this.babyRecordModel = babyRecordModel;
	}
	
}
