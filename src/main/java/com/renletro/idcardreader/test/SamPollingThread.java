/*
 * Thread named T plus the module's serial number; ten times it waits one second, opens its module
 * and closes it.
 */
package com.renletro.idcardreader.test;

import com.renletro.idcardreader.sam.SamModule;

final class SamPollingThread extends Thread {
	private SamModule module = null;
	public SamPollingThread(SamModule module) {
		this.module = module;
		setName("T" + module.getSerialNumber());
	}

    @Override
    public final void run() {
        for (int i = 0; i < 10; i++) {
            try {
            	sleep(1000);
                this.module.open();
            } catch (Exception e) {
            } finally {
                // Because close is in finally, it runs even when sleep or open throws; the
                // exception is swallowed and the loop goes on.
                this.module.close();
            }
        }
    }
}
