/*
 * Keeps a receiver list per message id and calls every receiver on a post. Registering and
 * removing lock the instance, and posting copies the list under that lock before calling out. The
 * boolean each receiver returns is not used, so all receivers are called.
 */
package com.raldador.tools;

import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 通知中心: receivers registered by message id
 */
public class NotificationCenter {
	private static NotificationCenter instance = null;
	private final HashMap<String, ArrayList<NotifyInterface>> receivers = new HashMap<String, ArrayList<NotifyInterface>>();

	public static NotificationCenter sharedNotificationCenter() {
		if (instance == null)
			instance = new NotificationCenter();
		return instance;
	}

	/** A receiver is registered once per id. */
	public synchronized void regNotify(String id, NotifyInterface n) {
		ArrayList<NotifyInterface> l = receivers.get(id);
		if (l == null)
			receivers.put(id, l = new ArrayList<NotifyInterface>());
		if (!l.contains(n))
			l.add(n);
	}

	public synchronized void unRegNotify(String id, NotifyInterface n) {
		ArrayList<NotifyInterface> l = receivers.get(id);
		// An id's key is dropped once its last receiver goes, so a later post for that id returns
		// at once.
		if (l != null && l.remove(n) && l.isEmpty())
			receivers.remove(id);
	}

	/** To every receiver of id; they may (un)register meanwhile. */
	public void postNotify(String id, Message msg) {
		ArrayList<NotifyInterface> l;
		synchronized (this) {
			l = receivers.get(id);
			if (l == null)
				return;
			// With the copy, a receiver can register or unregister inside onNotify without
			// disturbing this loop; the change shows from the next post.
			l = new ArrayList<NotifyInterface>(l);
		}
		for (NotifyInterface n : l)
			n.onNotify(id, msg);
	}
}
