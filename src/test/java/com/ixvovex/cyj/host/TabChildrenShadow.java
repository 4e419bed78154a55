/*
 * Stands in for LocalActivityManager so that every TabHost tab runs as an activity built by
 * Robolectric inside the tab activity. startActivity builds a child the first time an id is used
 * and reuses it after that. It also records the id as current, and getActivity, getCurrentActivity
 * and getCurrentId read that same map and id. This is how AppHost.shown finds the tab last
 * switched to.
 */
package com.ixvovex.cyj.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host side: a phone's LocalActivityManager starts a tab's activity inside its parent; here each
 * tab's activity is built by Robolectric, given its parent, kept by id, and its window handed back
 * to the TabHost.
 */
@Implements(LocalActivityManager.class)
public class TabChildrenShadow {
	@RealObject
	LocalActivityManager realObject;
	/**
	 * One child per tab id, never removed, so a tab keeps its state across switches.
	 */
	private final Map<String, Activity> children = new LinkedHashMap<String, Activity>();
	private String currentId;

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		Activity child = children.get(id);
		if (child == null) {
			Activity parent = ReflectionHelpers.getField(realObject, "mParent");
			try {
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				// The tab's intent is passed along so the child's getIntent returns it; the child
				// is taken all the way to resumed.
				child = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume().get();
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException(e);
			}
			// Both the real field and the shadow's parent are set, so getParent returns the tab
			// activity and AppHost.next can fall back to what the parent started.
			ReflectionHelpers.setField(Activity.class, child, "mParent", parent);
			shadowOf(child).setParent(parent);
			children.put(id, child);
		}
		currentId = id;
		return child.getWindow();
	}

	@Implementation
	protected Activity getActivity(String id) {
		return children.get(id);
	}

	@Implementation
	protected Activity getCurrentActivity() {
		// Null until some tab has been started.
		return currentId == null ? null : children.get(currentId);
	}

	@Implementation
	protected String getCurrentId() {
		return currentId;
	}
}
