// Stand-in for Urban Airship's com.urbanairship.push.PushPreferences: holds the push id generated
// when push is first enabled (null before).
package com.urbanairship.push;

import java.util.UUID;

public class PushPreferences {
	private String pushId;

	synchronized void enable() {
		if (pushId == null) {
			pushId = UUID.randomUUID().toString();
		}
	}

	public synchronized String getPushId() {
		return pushId;
	}
}
