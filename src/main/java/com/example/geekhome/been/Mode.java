/*
 * Holds one mode as an int id and five strings, code, count, model name, run time and creation
 * date; id and count can only be set. toString prints all six fields in one bracketed line.
 */
package com.example.geekhome.been;

/**
 * A mode as the server keeps it; code holds the four data values separated by commas.
 */
public class Mode {
	private int id;
	/**
	 * Values joined by commas, as ShareAct builds them, e.g. "1,2,3,4".
	 */
	private String code;
	private String count;
	private String modelName;
	private String runTime;
	private String createDate;

	public void setId(int id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getRunTime() {
		return runTime;
	}

	public void setRunTime(String runTime) {
		this.runTime = runTime;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	@Override
	public String toString() {
		// E.g. id 0 and name "a" with the rest unset prints "Mode [id=0, code=null, count=null,
		// modelName=a, runTime=null, createDate=null]".
		return "Mode [id=" + id + ", code=" + code + ", count=" + count
				+ ", modelName=" + modelName + ", runTime=" + runTime
				+ ", createDate=" + createDate + "]";
	}
}
