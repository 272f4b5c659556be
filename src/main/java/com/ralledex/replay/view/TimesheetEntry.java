/*
 * Holds one timesheet row's time and detail text, fixed at construction.
 */
package com.ralledex.replay.view;

public class TimesheetEntry {
	
	private String time;
	private String detail;
	
	TimesheetEntry(String time, String detail){
		this.time = time;
		this.detail = detail;
	}

	public final String getTime() {
		return time;
	}

	public final String getDetail() {
		return detail;
	}
	
	
}
