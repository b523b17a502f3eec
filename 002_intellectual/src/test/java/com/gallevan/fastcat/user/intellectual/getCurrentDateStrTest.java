/*
 * Checks that modify returns the local time formatted as yyyy-MM-dd HH:mm:ss, within five seconds
 * of now.
 */
package com.gallevan.fastcat.user.intellectual;

import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.Test;

import com.gallevan.catbot.scraping.modifier.ScrapModifier;

public class getCurrentDateStrTest {

	@Test
	public void modifyGivesCurrentLocalTime() {
		ScrapModifier modifier = new getCurrentDateStr();
		modifier.init();
		String value = modifier.modify("regExp", "expr");
		// parse throws if the value does not fit the pattern exactly, so a wrong format fails here
		// before the time check.
		LocalDateTime time = LocalDateTime.parse(value, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		// abs accepts either order: a value of 10:00:03 checked at 10:00:05 gives 2 seconds.
		long seconds = Math.abs(Duration.between(time, LocalDateTime.now()).getSeconds());
		assertTrue(value, seconds < 5);
	}
}
