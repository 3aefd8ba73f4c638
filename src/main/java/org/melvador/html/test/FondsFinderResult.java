/*
 * Benchmarks filling and serializing an HTML results template. main loads
 * data/html/fondsfinder-result.html into the static man and doc fields. work then runs 1010
 * rounds; each round calls changes2 to fill and replicate the result row, then serializes the
 * whole document into devNull, so only DOM and serialization work is timed. Timing state lives in
 * static fields: j counts rounds, tf marks the start of round 10, and rep holds the Replicator of
 * the latest round. man must be set before work runs, because work reads it from the field.
 */
package org.melvador.html.test;

import java.io.IOException;
import java.io.Writer;
import java.util.Date;

import org.melvador.html.document.DocumentFactory;
import org.melvador.html.document.DocumentManager;
import org.melvador.html.util.DOMUtil;
import org.melvador.html.util.Replicator;
import org.w3c.dom.Document;
import org.w3c.dom.Text;
import org.w3c.dom.html.HTMLAnchorElement;

public class FondsFinderResult {
	/**
	 * Each JID_ constant is an id passed to man.lookup to fetch one element of the template.
	 */
	public static final String JID_FA_PERFORMANCE6M = "fa_Performance6M";
	public static final String JID_WATCHLISTADD = "watchlistAdd";
	public static final String JID_NEWSLETTER = "newsletter";
	public static final String JID_PORTFOLIOADD = "portfolioAdd";
	public static final String JID_DETAILS = "details";
	public static final String JID_DETAILSBYNAME = "detailsByName";
	public static final String JID_FA_PERFORMANCE1M = "fa_Performance1M";
	public static final String JID_FA_PERFORMANCE1Y = "fa_Performance1Y";
	public static final String JID_FA_PERFORMANCE3Y = "fa_Performance3Y";
	public static final String JID_FA_PERFORMANCE5Y = "fa_Performance5Y";
	public static final String JID_FA_WKN = "fa_WKN";
	public static final String JID_FA_EXCHANGE = "fa_Exchange";
	public static final String JID_FA_CATEGORY = "fa_Category";
	public static final String JID_FA_REGION = "fa_Region";
	public static final String JID_FA_RESULTPAGE = "fa_ResultPage";
	public static final String JID_FA_RESULTROW = "fa_ResultRow";
	public static final String JID_FIRSTRESULT = "firstResult";
	public static final String JID_INFO = "info";
	public static final String JID_ABSOLUTEPAGING = "absolutePaging";
	public static final String JID_PAGESELECTED = "pageSelected";
	public static final String JID_PAGEHIDDEN = "pageHidden";
	public static final String JID_PAGELINK = "pageLink";
	public static final String JID_PAGEDOT = "pageDot";
	public static final String JID_PAGELINKS = "pageLinks";
	public static final String JID_PREVPAGELINK = "prevPageLink";
	public static final String JID_NEXTPAGELINK = "nextPageLink";
	public static final String JID_COUNT = "count";
	public static final String JID_FA_RESULTROWCOLOR2 = "fa_ResultRowColor2";
	public static final String JID_FA_RESULTROWEMPTY = "fa_ResultRowEmpty";
	public static final String JID_PF_ACTIONBUTTON = "pf_actionButton";
	public static final String JID_PF_INSTRUMENTID = "pf_instrumentId";
	public static final String JID_PF_EXCHANGEID = "pf_exchangeId";
	public static final String JID_PF_DEPOTID = "pf_depotId";
	public static final String JID_PF_SELECTACTION = "pf_selectAction";
	public static final String JID_PF_MULTIACTION = "pf_multiAction";
	/**
	 * Round counter of work, left at 1010 when its loop ends; main relies on that value for the
	 * counts it prints.
	 */
	static int j = 0;
	/**
	 * Replaced with a new Replicator on every call of changes or changes2.
	 */
	static Replicator rep = null;
	static DocumentManager man;
	static Document doc;
	/**
	 * Start time of round 10, set inside work; it stays 0 if work stops before that round.
	 */
	static long tf = 0;
	/**
	 * Both timings are computed after work returns, from beg and from tf.
	 */
	public static void main(String[] args) throws Throwable {
		System.out.println("hello.");

		long beg = System.currentTimeMillis();
		man =
			DocumentFactory.getInstance().docManFor(
				"file:data/html/fondsfinder-result.html");
		doc = man.getDocument();
		work(beg);
		// With j at 1010 this reports 1000 rounds measured from tf, leaving out the first 10.
		System.out.println("time no first: " + (j - 10) + "x " + (-tf + System.currentTimeMillis()) + "ms.");
		System.out.println("time: " + j + "x " + (-beg + System.currentTimeMillis()) + "ms.");
		System.out.println("now: " + new Date());
		System.out.println("done.");
		// Ends the JVM explicitly once the timings are printed, even if other non-daemon threads
		// are still alive.
		System.exit(0);

	}
	
	/**
	 * Writer that discards everything written to it.
	 */
	public static class ZeroWriter extends Writer {

		public ZeroWriter() {
			super();
		}

		/**
		 * Passes lock to Writer as the object its methods synchronize on.
		 */
		public ZeroWriter(Object lock) {
			super(lock);
		}

		public void write(char[] cbuf, int off, int len) throws IOException {

		}

		public void flush() throws IOException {

		}

		public void close() throws IOException {

		}
	}

	/**
	 * One shared instance is enough because the writer keeps no state.
	 */
	static final ZeroWriter devNull = new ZeroWriter();
	
	/**
	 * Uses the static man set by main; beg is received here, but main computes the timings.
	 */
	public static void work(long beg) throws Throwable {

		for (j = 0; j < 1010; j++) {
			// the first 10 runs are excluded from the "no first" timing
			if (j == 10)
				tf = System.currentTimeMillis();
			// The argument is the static man, so every round edits the document that main loaded.
			changes2(man);

			// Serializing into devNull runs the full output path while discarding the text.
			man.serialize(devNull);

		}

	}

	public static void changes(DocumentManager man) {
		// The replicator is bound to the element with id fa_ResultRow, the row that the lookups
		// below fill.
		rep = new Replicator(man.lookup(JID_FA_RESULTROW));
		rep.setFlyweightMode(true);
		rep.setRepairMode(false);
		for (int i = 0; i < 100; i++) {
			// The inner loop runs exactly once per pass, with k only ever 0.
			for (int k = 0; k < 1; k++) {
				DOMUtil.setTextChild(
					man.lookup(JID_FA_PERFORMANCE1M),
					"one Month" + i);
				DOMUtil.setTextChild(
					man.lookup(JID_FA_PERFORMANCE6M),
					"six Month"+i);
				DOMUtil.setTextChild(
					man.lookup(JID_FA_PERFORMANCE1Y),
					"one year" + i);
				DOMUtil.setTextChild(man.lookup(JID_FA_PERFORMANCE3Y), "3Y" + i);
				DOMUtil.setTextChild(man.lookup(JID_FA_PERFORMANCE5Y), "5Y" + i);
				DOMUtil.setTextChild(man.lookup(JID_FA_WKN), "WKN" + i);
				DOMUtil.setTextChild(man.lookup(JID_FA_EXCHANGE), "exchange" + i);
				DOMUtil.setTextChild(man.lookup(JID_FA_CATEGORY), "JID_FA_CATEGORY" + i);
				DOMUtil.setTextChild(man.lookup(JID_FA_REGION), "JID_FA_REGION" + i);
				((HTMLAnchorElement) man.lookup(JID_DETAILSBYNAME)).setHref(
					"www.newlink.com?pid=" + i);
				DOMUtil.setTextChild(
					man.lookup(JID_DETAILSBYNAME),
					"JID_DETAILSBYNAME" + i);
				((HTMLAnchorElement) man.lookup(JID_DETAILS)).setHref(
					"www.details.com?pid=" + i);
				((HTMLAnchorElement) man.lookup(JID_PORTFOLIOADD)).setHref(
					"www.JID_PORTFOLIOADD.com?pid=" + i);
				((HTMLAnchorElement) man.lookup(JID_WATCHLISTADD)).setHref(
					"www.JID_WATCHLISTADD.com?pid=" + i);
				((HTMLAnchorElement) man.lookup(JID_NEWSLETTER)).setHref(
					"www.JID_NEWSLETTER.com?pid=" + i);

			}
			// i<99 skips replicate on the last pass (i=99), so 100 fillings lead to 99 replicate
			// calls.
			if(i<99){
			rep.replicate();
			}
		}
	}

	/**
	 * Same 100-pass fill-and-replicate scheme as changes. Here the Text nodes and anchors are
	 * fetched once before the loop and written directly with setData and setHref, which saves 15
	 * lookups per pass. The values are constant strings without the pass number.
	 */
	public static void changes2(DocumentManager man) {
		rep = new Replicator(man.lookup(JID_FA_RESULTROW));
		rep.setFlyweightMode(true);
		rep.setRepairMode(false);
		// findFirstText takes the first Text node under each element; these same node references
		// are written on every pass, including after each replicate call.
		Text tJID_FA_PERFORMANCE1M= DOMUtil.findFirstText(man.lookup(JID_FA_PERFORMANCE1M));
		Text tJID_FA_PERFORMANCE6M= DOMUtil.findFirstText(man.lookup(JID_FA_PERFORMANCE6M));
		Text tJID_FA_PERFORMANCE1Y= DOMUtil.findFirstText(man.lookup(JID_FA_PERFORMANCE1Y));
		Text tJID_FA_PERFORMANCE3Y= DOMUtil.findFirstText(man.lookup(JID_FA_PERFORMANCE3Y));
		Text tJID_FA_PERFORMANCE5Y= DOMUtil.findFirstText(man.lookup(JID_FA_PERFORMANCE5Y));
		Text tJID_FA_WKN= DOMUtil.findFirstText(man.lookup(JID_FA_WKN));
		Text tJID_FA_EXCHANGE= DOMUtil.findFirstText(man.lookup(JID_FA_EXCHANGE));
		Text tJID_FA_CATEGORY= DOMUtil.findFirstText(man.lookup(JID_FA_CATEGORY));
		Text tJID_FA_REGION= DOMUtil.findFirstText(man.lookup(JID_FA_REGION));
		// The text node and the anchor for detailsByName come from the same element.
		Text tJID_DETAILSBYNAME= DOMUtil.findFirstText(man.lookup(JID_DETAILSBYNAME));
		HTMLAnchorElement	aJID_DETAILSBYNAME= (HTMLAnchorElement) man.lookup(JID_DETAILSBYNAME);
		HTMLAnchorElement	aJID_DETAILS= (HTMLAnchorElement) man.lookup(JID_DETAILS);
		HTMLAnchorElement	aJID_PORTFOLIOADD = (HTMLAnchorElement) man.lookup(JID_PORTFOLIOADD);
		HTMLAnchorElement	aJID_WATCHLISTADD = (HTMLAnchorElement) man.lookup(JID_WATCHLISTADD);
		HTMLAnchorElement aJID_NEWSLETTER = (HTMLAnchorElement) man.lookup(JID_NEWSLETTER);
		
		for (int i = 0; i < 100; i++) {
			for (int k = 0; k < 1; k++) {
				tJID_FA_PERFORMANCE1M.setData("one Month");
				tJID_FA_PERFORMANCE6M.setData("one Month");
				tJID_FA_PERFORMANCE1Y.setData("one Month");
				tJID_FA_PERFORMANCE3Y.setData("one Month");
				tJID_FA_PERFORMANCE5Y.setData("one Month");
				tJID_FA_WKN.setData("one Month");
				tJID_FA_EXCHANGE.setData("one Month");
				tJID_FA_CATEGORY.setData("one Month");
				tJID_FA_REGION.setData("one Month");
	    tJID_FA_PERFORMANCE1M.setData("one Month");
				tJID_FA_PERFORMANCE1M.setData("one Month");
				aJID_DETAILSBYNAME.setHref(
					"www.newlink.com?pid=");
				aJID_DETAILS.setHref(
					"www.aJID_DETAILS.com?pid=");
				aJID_PORTFOLIOADD.setHref(
					"www.JID_PORTFOLIOADD.com?pid=");
				aJID_WATCHLISTADD.setHref(
					"www.JID_WATCHLISTADD.com?pid=");
				aJID_NEWSLETTER.setHref(
					"www.JID_NEWSLETTER.com?pid=");
				tJID_DETAILSBYNAME.setData(
					"JID_DETAILSBYNAME");

			}
			// As in changes, 100 passes lead to 99 replicate calls.
			if(i<99){
			rep.replicate();
			}
		}
	}

	/**
	 * Fills the row once with suffix 0, using fresh lookups, without creating a Replicator or
	 * replicating.
	 */
	public static void changes3(DocumentManager man) {
		int i=0;
		DOMUtil.setTextChild(
			man.lookup(JID_FA_PERFORMANCE1M),
			"one Month" + i);
		DOMUtil.setTextChild(
			man.lookup(JID_FA_PERFORMANCE6M),
			"six Month"+i);
		DOMUtil.setTextChild(
			man.lookup(JID_FA_PERFORMANCE1Y),
			"one year" + i);
		DOMUtil.setTextChild(man.lookup(JID_FA_PERFORMANCE3Y), "3Y" + i);
		DOMUtil.setTextChild(man.lookup(JID_FA_PERFORMANCE5Y), "5Y" + i);
		DOMUtil.setTextChild(man.lookup(JID_FA_WKN), "WKN" + i);
		DOMUtil.setTextChild(man.lookup(JID_FA_EXCHANGE), "exchange" + i);
		DOMUtil.setTextChild(man.lookup(JID_FA_CATEGORY), "JID_FA_CATEGORY" + i);
		DOMUtil.setTextChild(man.lookup(JID_FA_REGION), "JID_FA_REGION" + i);
		((HTMLAnchorElement) man.lookup(JID_DETAILSBYNAME)).setHref(
			"www.newlink.com?pid=" + i);
		DOMUtil.setTextChild(
			man.lookup(JID_DETAILSBYNAME),
			"JID_DETAILSBYNAME" + i);
		((HTMLAnchorElement) man.lookup(JID_DETAILS)).setHref(
			"www.details.com?pid=" + i);
		((HTMLAnchorElement) man.lookup(JID_PORTFOLIOADD)).setHref(
			"www.JID_PORTFOLIOADD.com?pid=" + i);
		((HTMLAnchorElement) man.lookup(JID_WATCHLISTADD)).setHref(
			"www.JID_WATCHLISTADD.com?pid=" + i);
		((HTMLAnchorElement) man.lookup(JID_NEWSLETTER)).setHref(
			"www.JID_NEWSLETTER.com?pid=" + i);
			
	}

}
