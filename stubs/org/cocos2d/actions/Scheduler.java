// Stand-in for the cocos2d engine (scheduler): timers that call a method by name each frame or interval,
// ticked by the Director.
package org.cocos2d.actions;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class Scheduler {
	private static Scheduler instance;
	private final ArrayList<Timer> timers = new ArrayList<Timer>();

	public static class Timer {
		private final Object target;
		private final Method method;
		private final float interval;
		private float elapsed;

		public Timer(Object target, String selector, float interval) {
			this.target = target;
			this.interval = interval;
			method = findMethod(target.getClass(), selector, float.class);
		}

		void fire(float dt) {
			elapsed += dt;
			if (elapsed >= interval) {
				float e = interval == 0 ? dt : elapsed;
				elapsed = 0;
				invoke(method, target, e);
			}
		}
	}

	public static Scheduler sharedScheduler() {
		if (instance == null)
			instance = new Scheduler();
		return instance;
	}

	public void schedule(Timer t) {
		if (!timers.contains(t))
			timers.add(t);
	}

	public void unschedule(Timer t) {
		timers.remove(t);
	}

	public void tick(float dt) {
		for (Timer t : new ArrayList<Timer>(timers))
			if (timers.contains(t))
				t.fire(dt);
	}

	// A public method, else a declared one of the class or a superclass.
	public static Method findMethod(Class<?> c, String name, Class<?>... params) {
		Method m = null;
		try {
			m = c.getMethod(name, params);
		} catch (NoSuchMethodException e) {
			for (Class<?> k = c; m == null && k != null; k = k.getSuperclass()) {
				try {
					m = k.getDeclaredMethod(name, params);
				} catch (NoSuchMethodException e2) {
				}
			}
		}
		if (m == null)
			throw new RuntimeException("No method " + name + " in " + c.getName());
		m.setAccessible(true);
		return m;
	}

	public static void invoke(Method m, Object target, Object... args) {
		try {
			m.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			if (cause instanceof Error)
				throw (Error) cause;
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
