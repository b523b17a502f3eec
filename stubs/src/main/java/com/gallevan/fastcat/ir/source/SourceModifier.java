package com.gallevan.fastcat.ir.source;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the search engine indexer host's source modifier, which changes a field's value
 * from the other values of the record.
 */
public abstract class SourceModifier {

	protected static final Logger logger = LoggerFactory.getLogger(SourceModifier.class);

	public abstract String modify(String fieldName, Map<String, Object> keyValueMap);
}
