/*
 * On a boot-completed broadcast, logs the current uptime and stores SystemClock.uptimeMillis() in
 * BootPopUpPresenter.lastTime, the starting point that BootUpReceiverLast subtracts from its own
 * later reading. Any other action is only logged.
 */
package com.pelmezo.cleanmst.functions.boot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import app.boost.bootup.BootPopUpPresenter;
import app.storage2.log.Logger;
import app.util.StringUtils;

public class BootUpReceiverFirst extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("BootPopUpPresenter", intent.getAction().toString());
  	if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED")){
		Logger.log("BootPopUpPresenter", StringUtils.newStringBuilder("boot up first:")
                        .append(SystemClock.uptimeMillis()).toString()
        );
		BootPopUpPresenter.getInstance().lastTime=SystemClock.uptimeMillis();
	 }

    }

}
