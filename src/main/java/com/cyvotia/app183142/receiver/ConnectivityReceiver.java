/*
 * Sets the network module's state on every connectivity broadcast: AIRPLANE_MODE when airplane
 * mode is on, CONNECTED otherwise. The intent itself is not read, so the airplane-mode check alone
 * decides the state.
 */
package com.cyvotia.app183142.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.core.ConnectionState;
import com.cyvotia.app183142.core.NetworkService;
import com.cyvotia.app183142.core.StatsService;
import com.cyvotia.app183142.util.NetworkUtil;

public class ConnectivityReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkService networkService = SystemManager.getInstance().getNetworkServiceModule();
		if (NetworkUtil.isAirplaneModeOn(context)) {
			StatsService.getStatsTracker().debug("Airplane mode on");
			networkService.setState(ConnectionState.AIRPLANE_MODE);
		} else {
			networkService.setState(ConnectionState.CONNECTED);
		}
	}
}
