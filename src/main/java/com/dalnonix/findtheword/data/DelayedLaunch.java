/*
 * Runnable that calls launchNextActivity on the registrar; GcmRegistrar.scheduleLaunch posts it
 * with a delay.
 */
package com.dalnonix.findtheword.data;

class DelayedLaunch implements Runnable {
	
	final GcmRegistrar registrar;
	
	DelayedLaunch(GcmRegistrar registrar) {
		this.registrar = registrar;
	}

	@Override
	public void run() {
		registrar.launchNextActivity();
	}
}
