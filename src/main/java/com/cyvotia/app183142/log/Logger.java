/*
 * Abstract logger with info, warn, error and debug methods, two of them taking a Throwable, plus
 * checks for whether debug and info are enabled.
 */
package com.cyvotia.app183142.log;

public abstract class Logger {

	public abstract void info(String msg);
	
	public abstract void warn(String msg);

	public abstract void warn(String msg, Throwable t);

	public abstract void error(String msg);

	public abstract void error(String msg, Throwable t);

	public abstract void debug(String msg);
	
	public abstract boolean isDebugEnabled();

	public abstract boolean isInfoEnabled();
	
}
