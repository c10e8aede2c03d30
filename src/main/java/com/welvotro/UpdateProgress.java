/*
 * Plain value holder for an action code, a percentage and an extra string, all set by the
 * constructor.
 */
package com.welvotro;

public class UpdateProgress {
	public int action = -1;
	public int percentage = -1;
	public String extra;

	public UpdateProgress(int action, int percentage, String extra) {
		this.action = action;
		this.percentage = percentage;
		this.extra = extra;
	}
}
