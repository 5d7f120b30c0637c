/*
 * Describes one task as plain fields with getters and setters: its id, name, icon, point reward, a
 * finished flag and the id of a task that must be done first. Nothing here validates values or
 * links tasks; any rule about order or completion lives with the code that reads these fields.
 */
package com.daldalia.baby.common.model;

public class TaskModel  {
	/**
	 * 任务ID
	 */
	private int TaskID;
	
	/**
	 * 任务名称
	 */
	private String TaskName;
	
	/**
	 * 任务图标
	 */
	private String IMG;
	
	/**
	 * 获得积分标准
	 */
	private int Count;
	
	/**
	 * 是否已完成任务 1为已完成，0为未完成
	 */
	private int Finished;
	
	/**
	 * 那个任务的完成是该任务开始浏览的前置条件 TaskID为0 则表示无任务前置 TaskID为其他值则表示有任务前置，前置任务ID为该TaskID
	 */
	private int PreTaskID;
	
	

	public int getTaskID() {
		return TaskID;
	}

	public void setTaskID(int taskID) {
		this.TaskID = taskID;
	}

	public String getTaskName() {
		return TaskName;
	}

	public void setTaskName(String taskName) {
		TaskName = taskName;
	}

	public String getIMG() {
		return IMG;
	}

	public void setIMG(String iMG) {
		IMG = iMG;
	}

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}

	public int getFinished() {
		return Finished;
	}

	/**
	 * Any int is stored unchanged; only 1 and 0 carry the meaning given in the field comment.
	 */
	public void setFinished(int finished) {
		Finished = finished;
	}

	public int getPreTaskID() {
		return PreTaskID;
	}

	/**
	 * Any id is accepted, including this task's own id; nothing here checks that the prerequisite
	 * exists or that prerequisites don't loop back.
	 */
	public void setPreTaskID(int preTaskID) {
		PreTaskID = preTaskID;
	}
	
	
	

}
