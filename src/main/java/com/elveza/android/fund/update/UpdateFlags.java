/*
 * Holds a process-wide flag that UpdateManager's dialog handler sets back to false after each
 * check result.
 */
package com.elveza.android.fund.update;

public class UpdateFlags {

	public static boolean updateDialogShowing;

}
