package com.gallevan.fastcat.user.kisti;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Values of one Scopus record or cited-by entry, filled by KistiHandler. What an entry lacks
 * stays null; multi-valued fields keep document order.
 */
public class KistiData {

	/**
	 * The fields are package-private so that KistiHandler sets them directly; the getters return
	 * them as they are, nulls included.
	 */
	String eid;
	String title;
	String abstractStr;
	String doi;
	String sourceTitle;
	String sourceType;
	String sourceId;
	String publicationYear;
	/**
	 * These are newline-joined strings, so unlike the sets they keep repeated values.
	 */
	String refEid;
	String refCount;
	/**
	 * A missing seq or auid is skipped, so the two lists line up by position only when every
	 * author has both.
	 */
	String authorSeq;
	String authorId;
	String ranking;
	String citType;
	String citCount;
	String citEid;
	/**
	 * Each set stays null until its first value, so a field with no values is null rather than an
	 * empty set.
	 */
	Set<String> keyword;
	Set<String> authorName;
	Set<String> orgName;
	Set<String> delegateAuthorName;
	Set<String> asjcCode;
	Set<String> countryCode;
	Set<String> afid;

	/**
	 * Returns a fresh, empty KistiData.
	 */
	public static KistiData getInstance() {
		return new KistiData();
	}

	/**
	 * Adds a value to a set, creating it on first use; a null value (a missing attribute) is
	 * skipped.
	 */
	static Set<String> add(Set<String> set, String value) {
		if (value == null) {
			return set;
		}
		if (set == null) {
			// LinkedHashSet keeps first-seen order and drops repeats, so a value added twice stays
			// one entry.
			set = new LinkedHashSet<String>();
		}
		set.add(value);
		return set;
	}

	/**
	 * Appends a value after the separator, for example join("a", "b", "\n") gives "a\nb"; a null
	 * value is skipped.
	 */
	static String join(String joined, String value, String separator) {
		if (value == null) {
			return joined;
		}
		// The first value gets no leading separator.
		if (joined == null) {
			return value;
		}
		return joined + separator + value;
	}

	public String getEid() { return eid; }
	public String getTitle() { return title; }
	public String getAbstractStr() { return abstractStr; }
	public String getDoi() { return doi; }
	public String getSourceTitle() { return sourceTitle; }
	public String getSourceType() { return sourceType; }
	public String getSourceId() { return sourceId; }
	public String getPublicationYear() { return publicationYear; }
	public String getRefEid() { return refEid; }
	public String getRefCount() { return refCount; }
	public String getAuthorSeq() { return authorSeq; }
	public String getAuthorId() { return authorId; }
	public String getRanking() { return ranking; }
	public String getCitType() { return citType; }
	public String getCitCount() { return citCount; }
	public String getCitEid() { return citEid; }
	public Set<String> getKeyword() { return keyword; }
	public Set<String> getAuthorName() { return authorName; }
	public Set<String> getOrgName() { return orgName; }
	public Set<String> getDelegateAuthorName() { return delegateAuthorName; }
	public Set<String> getAsjcCode() { return asjcCode; }
	public Set<String> getCountryCode() { return countryCode; }
	public Set<String> getAfid() { return afid; }
}
