/*
 * Counters filled by LocalSync.sync: items walked, plus the counts its insert, update and delete
 * calls return.
 */
package com.cyvotia.app183142.db;

public final class SyncResult {
	public int inserted;
	public int updated;
	public int deleted;
	public int processed;
}
