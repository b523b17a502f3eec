package com.gallevan.fastcat.ir.document;

/**
 * Stand-in for the search engine indexer host's field value.
 */
public class Field {

	private final String value;

	public Field(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
