package com.melsaro.install.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;

public class WaitWA extends WizardAction {

	private String waitTime = "1";
	
    /**
	 * wizard action method
	 */
	public void execute(
		WizardBeanEvent event) {
		synchronized (this) {
			try {
				waitTime = resolveString(waitTime);
				long millis = Long.parseLong(waitTime) * 1000;
				// wait(0) would block until notified, so only wait for a positive time
				if (millis > 0) {
					wait(millis);
				}
			} catch (InterruptedException e) {
				this.logEvent(this, "err", e.toString());
			}
		}
	}

	/** 
	 * @return the waitTime
	 */
	public String getWaitTime() {
		return waitTime;
	}

	/**
	 * Definition Method.
	 *
	 * @param waitTime the waitTime to set
	 */
	public void setWaitTime(String waitTime) {
		this.waitTime = waitTime;
	}

}
