/*
 * Collects fields from a SAX event stream into a KistiData, taking attribute values as elements
 * open and text values as they close. Two stacks track the open element names and their text, so a
 * rule can test any ancestor with path.contains or the direct parent with path.peek. startDocument
 * resets both stacks and the data, so getData must be read after one parse and before the next
 * begins.
 */
package com.gallevan.fastcat.user.kisti;

import java.util.ArrayDeque;
import java.util.Deque;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads one Scopus record XML, or one cited-by XML, into a KistiData.<p>
 * The parser is not namespace-aware, so element names are matched with their prefixes.
 * Each parsed document starts a fresh KistiData, so one handler can be reused.
 */
public class KistiHandler extends DefaultHandler {

	private KistiData data = KistiData.getInstance();

	/** Names of the open elements, innermost first. */
	private final Deque<String> path = new ArrayDeque<String>();

	/** Text of each open element, its children's text included, innermost first. */
	private final Deque<StringBuilder> texts = new ArrayDeque<StringBuilder>();

	/** Type attribute of the open classifications element. */
	private String classificationsType;

	public KistiData getData() {
		return data;
	}

	@Override
	public void startDocument() {
		data = KistiData.getInstance();
		path.clear();
		texts.clear();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Taken before the push, so the opening element is not yet in its own path.
		boolean inAuthorGroup = path.contains("author-group");
		switch (qName) {
		case "author":
			if (inAuthorGroup) {
				// One line per author in document order, so two author groups give seq "1\n2" and
				// auid "111\n222".
				data.authorSeq = KistiData.join(data.authorSeq, attributes.getValue("seq"), "\n");
				data.authorId = KistiData.join(data.authorId, attributes.getValue("auid"), "\n");
			}
			break;
		case "affiliation":
			if (inAuthorGroup) {
				data.afid = KistiData.add(data.afid, attributes.getValue("afid"));
				data.countryCode = KistiData.add(data.countryCode, attributes.getValue("country"));
			}
			break;
		case "source":
			data.sourceId = attributes.getValue("srcid");
			data.sourceType = attributes.getValue("type");
			break;
		case "publicationyear":
			data.publicationYear = attributes.getValue("first");
			break;
		case "classifications":
			// Kept for the classification children, whose endElement has no access to the parent's
			// attributes.
			classificationsType = attributes.getValue("type");
			break;
		case "bibliography":
			data.refCount = attributes.getValue("refcount");
			break;
		case "citation-type":
			data.citType = attributes.getValue("code");
			break;
		default:
			break;
		}
		path.push(qName);
		texts.push(new StringBuilder());
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (!texts.isEmpty()) {
			texts.peek().append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Popped first, so below path.peek() is the closing element's parent and contains() sees
		// only its ancestors.
		path.pop();
		String text = texts.pop().toString();
		// Folding a child's text into its parent keeps mixed content whole: "Graphene <inf>2</inf>
		// sensors" reads "Graphene 2 sensors".
		if (!texts.isEmpty()) {
			texts.peek().append(text);
		}
		text = text.trim();
		switch (qName) {
		case "xocs:eid":
			data.eid = text;
			break;
		case "titletext":
			// Only the first titletext under citation-title is kept.
			if (data.title == null && path.contains("citation-title")) {
				data.title = text;
			}
			break;
		case "ce:para":
			if (path.contains("abstract")) {
				data.abstractStr = KistiData.join(data.abstractStr, text, " ");
			}
			break;
		case "author-keyword":
			data.keyword = KistiData.add(data.keyword, text);
			break;
		case "ce:indexed-name":
			// Parent author inside an author-group marks a real author; correspondence names go to
			// delegateAuthorName, and reference authors match neither and are skipped.
			if ("author".equals(path.peek()) && path.contains("author-group")) {
				data.authorName = KistiData.add(data.authorName, text);
			} else if (path.contains("correspondence")) {
				data.delegateAuthorName = KistiData.add(data.delegateAuthorName, text);
			}
			break;
		case "organization":
			if (path.contains("affiliation") && path.contains("author-group")) {
				data.orgName = KistiData.add(data.orgName, text);
			}
			break;
		case "ce:doi":
			data.doi = text;
			break;
		case "sourcetitle":
			data.sourceTitle = text;
			break;
		case "classification":
			if ("ASJC".equals(classificationsType) && "classifications".equals(path.peek())) {
				data.asjcCode = KistiData.add(data.asjcCode, text);
			}
			break;
		case "itemid":
			// The record's own itemid sits outside any reference and is left out.
			if (path.contains("reference")) {
				data.refEid = KistiData.join(data.refEid, text, "\n");
			}
			break;
		case "ranking":
			data.ranking = text;
			break;
		case "count":
			data.citCount = text;
			break;
		case "eid":
			data.citEid = KistiData.join(data.citEid, text, "\n");
			break;
		default:
			break;
		}
	}
}
