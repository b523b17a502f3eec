package com.gallevan.fastcat.user.intellectual;

import java.util.UUID;

/**
 * A random GUID, written as 8-4-4-4-12 hex digits with dashes.
 */
public class RandomGUID {

	private final UUID guid = UUID.randomUUID();

	@Override
	public String toString() {
		// UUID text is 36 characters: 32 hex digits and four dashes.
		return guid.toString();
	}
}
