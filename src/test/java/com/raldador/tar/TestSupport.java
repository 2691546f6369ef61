package com.raldador.tar;

import static org.robolectric.Shadows.shadowOf;

import a5game.motion.XNode;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.raldador.tar.c.ab;
import com.raldador.tar.components.GameView3D;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.pay.FreePay;
import com.raldador.tar.pay.RaldaDorPayCallback;
import com.raldador.tar.pay.RaldadorPay;
import com.raldador.tar.service.SoundManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Shared by the tests: a fresh game per test, reflection on screens, touches and time. */
public class TestSupport {

	/** A platform that answers paid and keeps the pay indexes ordered: only tests have one. */
	public static class PaidPay extends FreePay {
		public final List<Integer> ordered = new ArrayList<>();

		public void pay(int index, RaldaDorPayCallback callback) {
			ordered.add(index);
			callback.onSuccess(index);
		}
	}

	public static Field field(Class<?> c, String name) throws Exception {
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	@SuppressWarnings("unchecked")
	public static <T> T get(Object o, String name) throws Exception {
		return (T) field(o.getClass(), name).get(o);
	}

	public static void set(Class<?> c, Object o, String name, Object value) throws Exception {
		field(c, name).set(o, value);
	}

	/** Forgets the singletons and the running motions of an earlier test. */
	public static void reset() throws Exception {
		for (Class<?> c : new Class<?>[] { RaldadorPay.class, UserDataNew.class, ab.class, SoundManager.class })
			set(c, null, "instance", null);
		((List<?>) field(Class.forName("a5game.motion.XScheduler"), "running").get(null)).clear();
		RaldadorPay.PAY_TYPE = RaldadorPay.A5LIB_PAY;
	}

	/** From now on the platform answers paid. */
	public static PaidPay paid() throws Exception {
		PaidPay p = new PaidPay();
		set(RaldadorPay.class, RaldadorPay.getInstance(), "pay", p);
		return p;
	}

	public static void play(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Sizes GameView3D's renderer as the GL host does; onDrawFrame is then one frame. */
	public static GLSurfaceView.Renderer renderer(GameView3D view) throws Exception {
		GLSurfaceView.Renderer r = get(view, "renderer");
		r.onSurfaceChanged(null, 800, 480);
		return r;
	}

	/** n frames of the race, the UI thread's posts run in between. */
	public static void frames(GLSurfaceView.Renderer r, int n) {
		for (int i = 0; i < n; i++) {
			r.onDrawFrame(null);
			play(10);
		}
	}

	public static void tapAt(Activity a, float x, float y) {
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		play(50);
	}

	/** The screen's top layer, or null. */
	public static Object top(Activity a) throws Exception {
		List<?> layers = get(get(a, "screen"), "layers");
		return layers.isEmpty() ? null : layers.get(layers.size() - 1);
	}

	/** Taps the middle of a button (or node) where it is on screen. */
	public static void tap(Activity a, XNode button) throws Exception {
		Method sx = XNode.class.getDeclaredMethod("getScreenX"), sy = XNode.class.getDeclaredMethod("getScreenY");
		sx.setAccessible(true);
		sy.setAccessible(true);
		tapAt(a, (Float) sx.invoke(button) + button.getWidth() / 2f, (Float) sy.invoke(button) + button.getHeight() / 2f);
	}
}
