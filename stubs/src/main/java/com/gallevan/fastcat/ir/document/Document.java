package com.gallevan.fastcat.ir.document;

/**
 * Stand-in for the search engine indexer host's document: one field a schema index.
 */
public class Document {

	private final Field[] fields;

	public Document(int size) {
		fields = new Field[size];
	}

	public void set(int index, Field field) {
		fields[index] = field;
	}

	public Field get(int index) {
		return fields[index];
	}
}
