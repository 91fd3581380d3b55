/*
 * One-shot gate: await blocks until open is called, then returns at once for every caller, since
 * nothing resets the flag.
 */
package com.pelsavio.tmmsa.model;

public class SignalLatch {
	private volatile boolean opened = false;
	
	public void open() {
		synchronized (this) {
			opened = true;
			notifyAll();
		}
	}
	
	public void await() {
		synchronized (this) {
			while (!opened) {
				try {
					wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
