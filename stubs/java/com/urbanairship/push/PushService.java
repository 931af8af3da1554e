// Stand-in for Urban Airship's com.urbanairship.push.PushService: the push service, which here
// connects to no push server and offers no binding.
package com.urbanairship.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
