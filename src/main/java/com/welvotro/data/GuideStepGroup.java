/*
 * Contract for classes that load one guide's ordered steps into a GuideStep list the caller passes
 * in.
 */
package com.welvotro.data;

import java.util.ArrayList;

public interface GuideStepGroup {
	public void setup(ArrayList<GuideStep> steps);
}
