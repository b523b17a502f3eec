package com.gallevan.fastcat.ir.source;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.gallevan.fastcat.ir.common.IRException;
import com.gallevan.fastcat.ir.config.DataSourceSetting;
import com.gallevan.fastcat.ir.config.FieldSetting;
import com.gallevan.fastcat.ir.config.Schema;
import com.gallevan.fastcat.ir.document.Document;

/**
 * Stand-in for the search engine indexer host's source reader. The host loops hasNext()/next()
 * over the documents, then calls close().
 */
public abstract class SourceReader {

	protected static final Logger logger = LoggerFactory.getLogger(SourceReader.class);

	protected List<FieldSetting> fieldSettingList;

	/** Field name to its index in the schema. */
	protected Map<String, Integer> fieldIndex = new HashMap<String, Integer>();

	protected Set<String> deleteIdList;

	protected SourceModifier sourceModifier;

	/**
	 * Takes the schema's fields and creates the source modifier named in the data source setting,
	 * as the host hands it on.
	 */
	public SourceReader(Schema schema, DataSourceSetting setting) throws IRException {
		fieldSettingList = schema.fieldSettingList;
		for (int i = 0; i < fieldSettingList.size(); i++) {
			fieldIndex.put(fieldSettingList.get(i).name, i);
		}
		if (setting.sourceModifier != null) {
			try {
				sourceModifier = (SourceModifier) Class.forName(setting.sourceModifier).getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw new IRException(e);
			}
		}
	}

	public abstract boolean hasNext() throws IRException;

	public abstract Document next() throws IRException;

	public abstract void close() throws IRException;
}
