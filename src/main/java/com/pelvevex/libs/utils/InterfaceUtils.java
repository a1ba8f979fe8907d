package com.pelvevex.libs.utils;

/**
 * Base of the dialogs and views that report a user's choice: the result handed to sendEvent goes
 * to the listener, when one is set.
 */
public class InterfaceUtils {
	public interface EventListener {
		void eventCompleted(Object result);
	}

	private EventListener mListener;

	/**
	 * Only one listener is kept: a new one replaces the old, and null removes it.
	 */
	public void setListener(EventListener listener) {
		mListener = listener;
	}

	/**
	 * With no listener set, the result is dropped.
	 */
	public void sendEvent(Object result) {
		if (mListener != null) {
			mListener.eventCompleted(result);
		}
	}
}
