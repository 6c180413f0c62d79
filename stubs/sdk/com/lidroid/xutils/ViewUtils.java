// Stand-in for xUtils 2 ViewUtils: injects @ContentView, @ViewInject fields and @OnClick methods by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.IntFunction;

public class ViewUtils {

	public static void inject(Activity activity) {
		ContentView cv = activity.getClass().getAnnotation(ContentView.class);
		if (cv != null) {
			activity.setContentView(cv.value());
		}
		inject(activity, activity::findViewById);
	}

	public static void inject(Object handler, View root) {
		inject(handler, root::findViewById);
	}

	private static void inject(Object handler, IntFunction<View> finder) {
		for (Class<?> c = handler.getClass(); c != null && !c.getName().startsWith("android.") && !c.getName().startsWith("java."); c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				ViewInject vi = f.getAnnotation(ViewInject.class);
				if (vi == null) continue;
				View v = finder.apply(vi.value());
				if (v == null) continue;
				// A view of the wrong type throws an exception here, whereas xUtils 2 catches
				// injection failures and only logs them.
				if (!f.getType().isInstance(v)) {
					throw new IllegalStateException("field " + c.getName() + "." + f.getName() + ": view " + vi.value() + " is a " + v.getClass().getName());
				}
				try {
					f.setAccessible(true);
					f.set(handler, v);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
			for (Method m : c.getDeclaredMethods()) {
				OnClick oc = m.getAnnotation(OnClick.class);
				if (oc == null) continue;
				m.setAccessible(true);
				for (int id : oc.value()) {
					View v = finder.apply(id);
					if (v != null) {
						v.setOnClickListener(view -> call(m, handler, view));
					}
				}
			}
		}
	}

	private static void call(Method m, Object handler, View view) {
		try {
			m.invoke(handler, view);
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause();
			if (t instanceof RuntimeException) throw (RuntimeException) t;
			if (t instanceof Error) throw (Error) t;
			throw new RuntimeException(t);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
