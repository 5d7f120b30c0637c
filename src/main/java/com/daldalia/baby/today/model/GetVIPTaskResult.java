package com.daldalia.baby.today.model;

import com.daldalia.baby.common.model.BaseResult;
import com.daldalia.baby.common.model.TaskModel;

import java.util.List;

/**
 * Task list reply.
 */
public class GetVIPTaskResult extends BaseResult {
	private List<TaskModel> listTask;

	public void setListTask(List<TaskModel> listTask) {
		this.listTask = listTask;
	}

}
