/*
 * Ignores both arguments to modify and returns the current time in the JVM default time zone, as
 * text such as year-month-day hours:minutes:seconds.
 */
package com.gallevan.fastcat.user.intellectual;

import com.gallevan.catbot.scraping.modifier.ScrapModifier;

import java.text.SimpleDateFormat;
import java.util.Date;

public class getCurrentDateStr extends ScrapModifier {

  @Override
  public void init(Object... args) {
    //NOP
  }

  @Override
  public String modify(String regExpStr, String modifyExpr) {
	// Built on each call, because a shared SimpleDateFormat is not safe across threads.
	SimpleDateFormat defaultDatetimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	return defaultDatetimeFormatter.format(new Date());
  }

}
