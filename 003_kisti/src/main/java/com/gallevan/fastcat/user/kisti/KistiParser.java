/*
 * Turns a directory of zip archives into index documents, one per hasNext call. The constructor
 * opens a DirFileReader over the full or incremental source path. readOneFile walks that reader
 * archive by archive and entry by entry, returning two fresh streams over the same entry. hasNext
 * parses one stream with KistiHandler into a KistiData and reads the other as compacted raw XML. A
 * record that has an eid is paired with a neighbouring record without one, whose citation count,
 * citing ids and XML fill the cited-by fields. next returns the document built by the last
 * hasNext, so callers call hasNext first; close releases the open archive.
 */
package com.gallevan.fastcat.user.kisti;

import com.gallevan.fastcat.ir.common.IRException;
import com.gallevan.fastcat.ir.config.DataSourceSetting;
import com.gallevan.fastcat.ir.config.FieldSetting;
import com.gallevan.fastcat.ir.config.IRSettings;
import com.gallevan.fastcat.ir.config.Schema;
import com.gallevan.fastcat.ir.document.Document;
import com.gallevan.fastcat.ir.source.SourceReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 
 * Kisti 소스파일을 Parsing하는 클래스이다.<p>
 * 하나의 ZIP파일이 끝나면 DirFile을 이용해 다시 ZIP파일을 읽어오고<br>
 * 더이상 읽어올 ZIP파일이 없을 경우 null을 반환한다.
 */
public class KistiParser extends SourceReader {
    
    /**
     * Hands out the archives to read, one per readFile call; a null return is treated as the end
     * of input.
     */
    private DirFileReader dfr;
    
    /**
     * Record built by the latest hasNext call and returned unchanged by next; it is replaced, not
     * cleared, on each call.
     */
    private Document document;

    private int count;
    
    /**
     * Cursor over the entries of zip; readOneFile picks its branch from it, with null meaning no
     * archive has been opened yet or an empty one was just skipped in the first-open branch.
     */
    private Enumeration<? extends ZipEntry> entries;
    
    /**
     * Archive currently being read; closeZip releases it before another is opened and when the
     * reader is closed.
     */
    private ZipFile zip;
    
    /**
     * Total milliseconds spent in hasNext calls that reach the end, summed across all instances
     * because the field is static.
     */
    private static int elapsedTime = 0;
    
    private static int jjj = 0;
    
    /**
     * Reused scratch map that carries the joined afid value to sourceModifier; it is cleared
     * before each use so no key from an earlier record is passed along.
     */
    private Map<String, Object> keyValueMap;
    
    /**
     * isFull picks the full-index path over the incremental one; either is resolved through
     * IRSettings.path and read with the configured file encoding. Each I/O failure while opening
     * the reader is logged and rethrown wrapped in IRException, so construction fails instead of
     * leaving dfr unset.
     */
    public KistiParser(Schema s, DataSourceSetting srcSetting,Boolean isFull) throws IRException {
        super(s, srcSetting);
        try {
            if(isFull)
                this.dfr = new DirFileReader(new File(IRSettings.path(srcSetting.fullFilePath)), srcSetting.fileEncoding);
            else
                this.dfr = new DirFileReader(new File(IRSettings.path(srcSetting.incFilePath)), srcSetting.fileEncoding);
        } catch (UnsupportedEncodingException e) {
            logger.error(e.getMessage(), e);
            throw new IRException(e);
        } catch (FileNotFoundException e) {
            logger.error(e.getMessage(), e);
            throw new IRException(e);
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
            throw new IRException(e);
        }
        document = null;
        // deleteIdList starts empty, and nothing in this class adds to it.
        deleteIdList = new HashSet<String>();
        keyValueMap = new HashMap<String, Object>();
    }
    
    /**
     * Shared buffer reused by every readXMLData call; resetting its length at the start avoids
     * allocating a new buffer per entry.
     */
    StringBuffer xmlContents = new StringBuffer();
    
    /**
     * Reads a stream as UTF-8 and joins its lines after trimming each, with no separator, so "<a>"
     * and "  <b/>" on two lines become "<a><b/>". A null stream yields an empty string. A read
     * failure is printed and whatever was gathered so far is returned; closing the reader also
     * closes the given stream.
     */
    private String readXMLData(InputStream is) throws Exception {
        if (is == null) {
            return "";
        }
        xmlContents.setLength(0);
        
        BufferedReader bis = null;
        
        try {
            
            bis = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            
            String line = null;
            while ((line = bis.readLine()) != null) {
                xmlContents.append(line.trim());
                
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bis != null)
                bis.close();
        }
        
        return xmlContents.toString();
    }

    /**
     * Builds the next document from one or two zip entries and returns false when the archives run
     * out before a needed entry is read. Records come in pairs, a main record with an eid and a
     * cited-by record without one, in either order. For entries B (no eid) then A (eid E1), B
     * fills citcount, citeid and xmlcitedby, A becomes the main record, and the final block is
     * skipped when B's count is non-empty. For A then B, the first branch is skipped, citCount
     * stays empty, and B is read at the end.
     */
    @Override
    public boolean hasNext() throws IRException {
        long start = System.currentTimeMillis();
        int size = fieldSettingList.size();
        // A fresh document per call, with one slot per field setting, so values from the previous
        // record cannot carry over.
        document = new Document(size);
        String eid = "";
        String citCount = "";
        String citEid = "";
        // Two separate streams over the same entry: the first is consumed by the SAX parser, the
        // second is read as raw text.
        InputStream inputs[] = readOneFile();
        KistiData kistiData = KistiData.getInstance();
        // No entry left at all means the source is exhausted.
        if (inputs == null) {
            return false;
            }
        
        String xmlDoc = "";
        String xmlCitedBy = "";
        KistiHandler handler;
        SAXParserFactory spf;
        SAXParser parser;
        try {
            // One handler serves every parse in this call; its data is fetched again after each
            // parse.
            handler = new KistiHandler();
            
            spf = SAXParserFactory.newInstance();
            spf.setNamespaceAware(false);
            spf.setValidating(false);
            // 외부 엔티티는 해석하지 않는다.
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser = spf.newSAXParser();
            InputStream input = inputs[0];
            
            parser.parse(input, handler);
            kistiData = handler.getData();
            
            try{
                // The raw XML is stored later as the xml field; a failure here is only logged,
                // keeping the earlier xmlDoc value.
                xmlDoc = readXMLData(inputs[1]);
            } catch (Exception e) {
                logger.error("XML Doc 데이터 변환중 오류 발생.", e);
            }
            
            try {
                
                eid = kistiData.getEid();
                // An entry with a null or empty eid is taken as the cited-by half of the pair: its
                // citation fields are stored, and the next entry is parsed as the main record.
                if(eid == null || "".equals(eid) ) {
                    citCount = kistiData.getCitCount();
                    citEid = kistiData.getCitEid();
                    
                    if (citCount == null) citCount = "";
                    if (citEid == null) citEid = "";
                    
                    document.set(fieldIndex.get("citcount"), ((FieldSetting) fieldSettingList.get(fieldIndex
                            .get("citcount"))).createField(citCount));
                    document.set(fieldIndex.get("citeid"), ((FieldSetting) fieldSettingList.get(fieldIndex
                            .get("citeid"))).createField(citEid));
                    document.set(fieldIndex.get("xmlcitedby"), ((FieldSetting) fieldSettingList.get(fieldIndex
                            .get("xmlcitedby"))).createField(xmlDoc));
                    
                    // The main record must follow; if the archives end here, false is returned
                    // even though citation fields were already set.
                    inputs = readOneFile();
                    if (inputs == null) {
                        return false;
                    }
                    input = inputs[0];
                    parser.parse(input, handler);
                    
                    try{
                        xmlDoc = readXMLData(inputs[1]);
                    } catch (Exception e) {
                        logger.error("XML Doc 데이터 변환중 오류 발생.", e);
                    }
                    
                    kistiData = handler.getData();
                    eid = kistiData.getEid();
                }
                
            } catch (Exception e) {
                // Rethrown so the outer handler logs it and wraps it in IRException.
                throw e;
            }
            

            // From here every field follows the same pattern: a null value becomes an empty string
            // before the field is created, so each schema field gets a value.
            if (eid == null) eid = "";
            document.set(fieldIndex.get("eid"), ((FieldSetting) fieldSettingList.get(fieldIndex.get("eid"))).createField(eid));
            String title = kistiData.getTitle();
            if (title == null)
                title = "";
            document.set(fieldIndex.get("title"), ((FieldSetting) fieldSettingList.get(fieldIndex.get("title")))
                    .createField(title));
            
            String abstractStr = kistiData.getAbstractStr();
            if (abstractStr == null)
                abstractStr = "";
            document.set(fieldIndex.get("abs"), ((FieldSetting) fieldSettingList.get(fieldIndex.get("abs")))
                    .createField(abstractStr));
            
            // Multi-valued sets are joined with newlines by fromSetToString, which returns null
            // for an empty set, hence the same null check.
            String keyword = fromSetToString(kistiData.getKeyword());
            if (keyword == null)
                keyword = "";
            document.set(fieldIndex.get("keyword"), ((FieldSetting) fieldSettingList.get(fieldIndex.get("keyword")))
                    .createField(keyword));
            
            String author_name = fromSetToString(kistiData.getAuthorName());
            if (author_name == null)
                author_name = "";
            document.set(fieldIndex.get("authorname"), ((FieldSetting) fieldSettingList.get(fieldIndex.get("authorname")))
                    .createField(author_name));
            
            String org_name = fromSetToString(kistiData.getOrgName());
            if (org_name == null)
                org_name = "";
            document.set(fieldIndex.get("affiliation"), ((FieldSetting) fieldSettingList.get(fieldIndex.get("affiliation")))
                    .createField(org_name));
            
            String doi = kistiData.getDoi();
            if (doi == null)
                doi = "";
            document.set(fieldIndex.get("doi"), ((FieldSetting) fieldSettingList.get(fieldIndex.get("doi"))).createField(doi));
            
            String delegate_author_name = fromSetToString(kistiData.getDelegateAuthorName());
            if (delegate_author_name == null)
                delegate_author_name = "";
            document.set(fieldIndex.get("delegateauthorname"),
                    ((FieldSetting) fieldSettingList.get(fieldIndex.get("delegateauthorname"))).createField(delegate_author_name));
            
            String source_title = kistiData.getSourceTitle();
            if (source_title == null)
                source_title = "";
            document.set(fieldIndex.get("sourcetitle"), ((FieldSetting) fieldSettingList.get(fieldIndex.get("sourcetitle")))
                    .createField(source_title));
            
            String asjc_code = fromSetToString(kistiData.getAsjcCode());
            if (asjc_code == null)
                asjc_code = "";
            document.set(fieldIndex.get("asjc"), ((FieldSetting) fieldSettingList.get(fieldIndex.get("asjc")))
                    .createField(asjc_code));
            
            String country_code = fromSetToString(kistiData.getCountryCode());
            if (country_code == null)
                country_code = "";
            document.set(fieldIndex.get("country"), ((FieldSetting) fieldSettingList.get(fieldIndex.get("country")))
                    .createField(country_code));
            
            String sourceType = kistiData.getSourceType();
            if (sourceType == null)
                sourceType = "";
            document.set(fieldIndex.get("sourcetype"), ((FieldSetting) fieldSettingList.get(fieldIndex.get("sourcetype")))
                    .createField(sourceType));
            
            String source_id = kistiData.getSourceId();
            if (source_id == null)
                source_id = "";
            document.set(fieldIndex.get("sourceid"), ((FieldSetting) fieldSettingList.get(fieldIndex.get("sourceid")))
                    .createField(source_id));
            
            String pubyear = kistiData.getPublicationYear();
            if (pubyear == null)
                pubyear = "";
            document.set(fieldIndex.get("pubyear"), ((FieldSetting) fieldSettingList.get(fieldIndex.get("pubyear")))
                    .createField(pubyear));
            
            String refeid = kistiData.getRefEid();
            if (refeid == null)
                refeid = "";
            document.set(fieldIndex.get("refeid"), ((FieldSetting) fieldSettingList.get(fieldIndex.get("refeid")))
                    .createField(refeid));
            
            String refcount = kistiData.getRefCount();
            if (refcount == null)
                refcount = "";
            document.set(fieldIndex.get("refcount"), ((FieldSetting) fieldSettingList.get(fieldIndex.get("refcount")))
                    .createField(refcount));
            
            String authorseq = kistiData.getAuthorSeq();
            if (authorseq == null)
                authorseq = "";
            document.set(fieldIndex.get("authorseq"), ((FieldSetting) fieldSettingList.get(fieldIndex.get("authorseq")))
                    .createField(authorseq));
            
            String authorid = kistiData.getAuthorId();
            if (authorid == null)
                authorid = "";
            document.set(fieldIndex.get("authorid"), ((FieldSetting) fieldSettingList.get(fieldIndex.get("authorid")))
                    .createField(authorid));
            
            String ranking = kistiData.getRanking();
            if (ranking == null)
                ranking = "";
            document.set(fieldIndex.get("ranking"), ((FieldSetting) fieldSettingList.get(fieldIndex.get("ranking")))
                    .createField(ranking));
            
            String afid = fromSetToString(kistiData.getAfid());
            if (afid == null)
                afid = "";
            document.set(fieldIndex.get("afid"), ((FieldSetting) fieldSettingList.get(fieldIndex.get("afid")))
                    .createField(afid));
            
            // Cleared first so only this record's afid reaches the modifier.
            keyValueMap.clear();
            keyValueMap.put("afid", afid);
            // The newline-joined afid list is mapped to affiliation names for the "dafname" field.
            String dafname = sourceModifier.modify("dafname",keyValueMap);
            
            document.set(fieldIndex.get("dafname"), ((FieldSetting) fieldSettingList.get(fieldIndex.get("dafname")))
                    .createField(dafname));
            
            String cittype = kistiData.getCitType();
            if (cittype == null)
                cittype = "";
            document.set(fieldIndex.get("cittype"), ((FieldSetting) fieldSettingList.get(fieldIndex.get("cittype")))
                    .createField(cittype));
            
            // The raw, line-trimmed XML of the main record fills the xml field.
            document.set(fieldIndex.get("xml"), ((FieldSetting) fieldSettingList.get(fieldIndex.get("xml")))
                    .createField(xmlDoc));
            
            // citCount is still empty when the first entry already had an eid, so the cited-by
            // record is expected next; an empty count taken from a cited-by entry read first also
            // leads here.
            if("".equals(citCount)) {
                inputs = readOneFile();
                if (inputs == null) {
                    return false;
                }
                input = inputs[0];
                parser.parse(input, handler);
                
                // Unlike the earlier reads, this one has no local catch, so a failure surfaces
                // through the outer handler as IRException.
                xmlCitedBy = readXMLData(inputs[1]);
                
                kistiData = handler.getData();
                citCount = kistiData.getCitCount();
                citEid = kistiData.getCitEid();
                
                if (citCount == null) citCount = "";
                if (citEid == null) citEid = "";
                
                document.set(fieldIndex.get("citcount"), ((FieldSetting) fieldSettingList.get(fieldIndex
                        .get("citcount"))).createField(citCount));
                document.set(fieldIndex.get("citeid"), ((FieldSetting) fieldSettingList.get(fieldIndex
                        .get("citeid"))).createField(citEid));
                document.set(fieldIndex.get("xmlcitedby"), ((FieldSetting) fieldSettingList.get(fieldIndex
                        .get("xmlcitedby"))).createField(xmlCitedBy));
            }
            
        } catch (Exception e) {
            // Any parse, read or field failure is logged and reported as IRException, so the
            // caller sees a failure rather than a false end of input.
            logger.error(e.getMessage(), e);
            throw new IRException(e);
        }
        
        spf = null;
        parser = null;
        handler = null;
        
        long now = System.currentTimeMillis();
        // Time is added only when the call gets this far; early false returns and failures are not
        // counted.
        elapsedTime += (now - start);
        
        // document was assigned at the start of the call, so reaching this point returns true.
        if(document == null) {
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * Joins the set's values in its iteration order with newline separators, so {"k1","k2"} gives
     * "k1\nk2". A null or empty set gives null, which callers turn into an empty string.
     */
    private String fromSetToString(Set<String> set) {
        String fromSetToString;
        if (set == null || set.size() == 0) {
            fromSetToString = null;
        } else {
            int i = 0;
            StringBuilder sb = new StringBuilder();
            for(String val : set) {
                if (i++ > 0) sb.append("\n");
                sb.append(val);
            }
            fromSetToString = sb.toString();
        }
        return fromSetToString;
    }
    
    /**
     * Returns two independent streams over the next non-directory entry, moving to the next
     * archive from dfr when the current one is used up, or null when dfr has no archive left.
     * Empty archives are skipped by a recursive call. Both streams come from the open zip, so they
     * stay readable only until closeZip replaces or closes it.
     */
    private InputStream[] readOneFile() throws IRException {
        
        InputStream oneInput[] = new InputStream[2];
        // On the first call, or after an empty zip, the next zip is opened; an empty one is closed
        // when it is replaced.
        if (entries == null) {// 처음 실행되는 부분
            try {
                File oneFile = dfr.readFile();
                if (oneFile == null) {
                    return null;
                } else {
                    logger.info("1Open file = " + oneFile.getAbsolutePath() + ", " + oneFile.length());
                    closeZip();
                    zip = new ZipFile(oneFile);
                    
                    entries = zip.entries();
                    
                    if (entries.hasMoreElements()) {
                        
                        ZipEntry oneEntry = entries.nextElement();
                        // Directory entries carry no record data and are skipped.
                        while (oneEntry.isDirectory()) {
                            oneEntry = entries.nextElement();
                        }
                        // The same entry is opened twice because each stream can be consumed only
                        // once.
                        oneInput[0] = zip.getInputStream(oneEntry);
                        oneInput[1] = zip.getInputStream(oneEntry);
                
                    } else {
                        // An empty zip resets the state and is skipped for the next file.
                        entries = null;
                        return readOneFile();
                    }
                    
                    return oneInput;
                }
            } catch (IOException e) {
                e.printStackTrace();
                logger.error(e.getMessage(), e);
                throw new IRException(e);
            }
        } else if (!entries.hasMoreElements()) {
            try {
                File oneFile = dfr.readFile();
                
                if (oneFile == null) {
                    return null;
                } else {
                    logger.info("2Open file = " + oneFile.getAbsolutePath() + ", " + oneFile.length());
                    closeZip();
                    zip = new ZipFile(oneFile);
                    
                    entries = zip.entries();
                    
                    if (entries.hasMoreElements()) {
                        ZipEntry oneEntry = entries.nextElement();
                        while (oneEntry.isDirectory()) {
                            oneEntry = entries.nextElement();
                        }
                        oneInput[0] = zip.getInputStream(oneEntry);
                        oneInput[1] = zip.getInputStream(oneEntry);
                    } else {
                        // An empty archive leaves entries as an exhausted cursor, so the recursive
                        // call lands in this branch again and tries the following archive.
                        return readOneFile();
                    }
                    return oneInput;
                }
            } catch (Exception e) {
                e.printStackTrace();
                logger.error(e.getMessage(), e);
                throw new IRException(e);
            }
        } else {
            
            // Still inside the current archive, so reading continues with its next entry.
            ZipEntry oneEntry = entries.nextElement();
            while (oneEntry.isDirectory()) {
                oneEntry = entries.nextElement();
            }
            
            try {
                oneInput[0] = zip.getInputStream(oneEntry);
                oneInput[1] = zip.getInputStream(oneEntry);
                
            } catch (IOException e) {
                e.printStackTrace();
                logger.error(e.getMessage(), e);
                throw new IRException(e);
            }

            return oneInput;
        }
    }

    /**
     * Closes the current archive and ignores any close failure, so opening the next archive or
     * closing the reader goes on; zip keeps its reference after closing.
     */
    private void closeZip() {
        if (this.zip != null) {
            try {
                this.zip.close();
                logger.debug("zip file close {}", this.zip.getName());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the document built by the last hasNext call without advancing; calling it twice
     * returns the same object, and before any hasNext it returns null.
     */
    public Document next() throws IRException {
        return this.document;
    }

    @Override
    public void close() throws IRException {
        closeZip();
        logger.info("KistiParser Close.");        
    }

}
