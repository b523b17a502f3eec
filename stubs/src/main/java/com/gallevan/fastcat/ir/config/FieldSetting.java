package com.gallevan.fastcat.ir.config;

import com.gallevan.fastcat.ir.document.Field;

/**
 * Stand-in for the search engine indexer host's setting of one field.
 */
public class FieldSetting {

	public final String name;

	public FieldSetting(String name) {
		this.name = name;
	}

	public Field createField(String data) {
		return new Field(data);
	}
}
