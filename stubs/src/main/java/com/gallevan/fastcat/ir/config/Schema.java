package com.gallevan.fastcat.ir.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the search engine indexer host's schema: the collection's fields, in index order.
 */
public class Schema {

	public final List<FieldSetting> fieldSettingList = new ArrayList<FieldSetting>();

	public Schema(String... fieldNames) {
		for (String name : fieldNames) {
			fieldSettingList.add(new FieldSetting(name));
		}
	}
}
