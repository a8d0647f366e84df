/*
 * Contract for storing, verifying and clearing a gesture pattern of LockPatternView cells, with a
 * fail-time counter and MAX_TRY_COUNT 5.
 */
package com.elveza.android.tradefp.auth;

import com.elveza.android.tradefp.view.LockPatternView.Cell;

import java.util.List;

public interface GestureLockStore {
	int MAX_TRY_COUNT = 5;
	int getFailTime();
	
	void setFailTime(int failTime);
	String getSavedPattern();
	
	boolean verifyPattern(List<Cell> pattern);
	void savePattern(List<Cell> pattern);
	void clearPattern();
}
