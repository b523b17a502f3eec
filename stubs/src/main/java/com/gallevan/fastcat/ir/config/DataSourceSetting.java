package com.gallevan.fastcat.ir.config;

/**
 * Stand-in for the search engine indexer host's data source setting.
 */
public class DataSourceSetting {

	public String fullFilePath;

	public String incFilePath;

	public String fileEncoding;

	/**
	 * Class name of the source modifier that the host hands on to the source reader.
	 */
	public String sourceModifier;
}
