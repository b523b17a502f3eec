package com.gallevan.fastcat.ir.common;

/**
 * Stand-in for the search engine indexer host's exception type.
 */
@SuppressWarnings("serial")
public class IRException extends Exception {

	public IRException(Throwable cause) {
		super(cause);
	}
}
