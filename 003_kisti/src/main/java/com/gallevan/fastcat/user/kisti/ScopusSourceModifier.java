/*
 * Maps a record's affiliation ids to affiliation names for the "dafname" field, using a
 * tab-separated lookup table loaded once at construction. The caller passes newline-joined ids in
 * keyValueMap under "afid" and stores the returned names.
 */
package com.gallevan.fastcat.user.kisti;

import com.gallevan.fastcat.ir.config.IRSettings;
import com.gallevan.fastcat.ir.source.SourceModifier;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("serial")
public class ScopusSourceModifier extends SourceModifier {
	
	private Map<String,String> afnameMap = new HashMap<String,String>();
	
	private static final String fileName = "collection/scopus/aff.txt";
	/**
	 * Reads the table as ISO-8859-1. Each line with at least two tab-separated fields maps its
	 * first field to its second, later duplicates overwrite earlier ones, and shorter lines are
	 * ignored. A missing file is logged, then construction fails with an IOException.
	 */
	public ScopusSourceModifier() throws IOException {
		
		File f = new File(IRSettings.path(fileName));
		
		if(f.exists()) {
			logger.info("Load file = " + f.getAbsolutePath());
		} else {
			logger.info("Cannot Load file = " + f.getAbsolutePath());
		}
		
		BufferedReader br = null;
		String line;
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(f), "iso-8859-1"));
			while((line = br.readLine()) != null) {
				String[] kv = line.split("\t");
				if(kv.length > 1) {
					afnameMap.put(kv[0], kv[1]);
				}
			}
		} catch (FileNotFoundException e) {
			throw new IOException(e.toString());
		} catch (IOException e) {
			throw e;
		} finally {
			if(br != null) br.close();
		}
		
	}
	
	@Override
	public String modify(String fieldName, Map<String, Object> keyValueMap) {
		if (fieldName.equalsIgnoreCase("dafname")) {
			String value = (String) keyValueMap.get("afid");
			String resultValue = "";
			if (value == null) value = "";
			
			String[] multiValues = value.split("\n");
			
			for(int i=0;i<multiValues.length;i++) {
				String afname = afnameMap.get(multiValues[i].trim());
				if(afname != null) {
					if(resultValue.length() > 0) {
						resultValue += "\n";
					}
					resultValue += afname;
				}
			}
			return resultValue;
		}

		return "";
	}

	public void init(Object arg) {
	}
	
	public static void main(String[] args) throws IOException {
	    ScopusSourceModifier modifier = new ScopusSourceModifier();
	    Map<String, Object> keyValueMap = new HashMap<String, Object>();
	    String key = "60000001";
	    keyValueMap.put("afid", key);
	    String result = modifier.modify("dafname", keyValueMap);
	    logger.debug("dafname = " + result);
	}
	
}
