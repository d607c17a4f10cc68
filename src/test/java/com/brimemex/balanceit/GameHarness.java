/*
 * Every test drives one Balance activity through this harness, which keeps the controller, the
 * activity and the two Sensor objects as shared state. launch must come first. It polls real time
 * until the game's Timer has finished setup, then cancels that Timer. From then on tick moves
 * Robolectric's clock and runs the timer task on the test thread, so game time advances only when
 * a test asks. loadToMenu stands in for the GL thread. Touches and sensor readings are handed
 * straight to the listeners the game registered.
 */
package com.brimemex.balanceit;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.lang.reflect.Proxy;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * Plays the host's part for Balance under Robolectric: launches the activity as the launcher
 * does, plays the GL thread's callbacks, sends sensor readings and touches, and runs the
 * game's Timer ticks in step.
 */
class GameHarness {
	/**
	 * A GL10 proxy whose every method returns null, so the game's surface and frame callbacks can
	 * run without a real context. Any GL10 call with a primitive return type would fail on
	 * unboxing that null.
	 */
	static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> null);

	ActivityController<Balance> controller;
	Balance game;
	Sensor accelerometer;
	Sensor gravity;

	/** Launches Balance (optionally from a saved bundle) and waits until its Timer has set it up. */
	Balance launch(Bundle saved) {
		SensorManager sensors = (SensorManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		// Sensors are added only when missing, so later launches in the same test get back the
		// same Sensor objects that the listener checks compare against.
		if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY));
		}
		accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		gravity = sensors.getDefaultSensor(Sensor.TYPE_GRAVITY);
		controller = Robolectric.buildActivity(Balance.class);
		// setup() takes the activity through create, start and resume. setup(saved) also hands the
		// bundle to the restore callbacks.
		controller = saved == null ? controller.setup() : controller.setup(saved);
		game = controller.get();
		// Polls for up to 10 real seconds. If initiated is never set, the loop simply ends and the
		// test fails at a later assertion.
		long end = System.currentTimeMillis() + 10000;
		while (!game.initiated && System.currentTimeMillis() < end)
			sleep(10);
		// the test runs the ticks itself from here on, once a tick under way has ended
		game.tim.cancel();
		sleep(50);
		return game;
	}

	Balance launch() {
		return launch(null);
	}

	/** Plays the GL thread: surface created and changed (720x1280), then frames until the menu is up. */
	void loadToMenu() {
		game.onSurfaceCreated(GL, null);
		// The touch coordinates used across the tests assume this 720 × 1280 surface; x 360 is its
		// horizontal centre.
		game.onSurfaceChanged(GL, 720, 1280);
		long end = System.currentTimeMillis() + 10000;
		while (!game.startup && System.currentTimeMillis() < end) {
			game.onDrawFrame(GL);
			sleep(20);
		}
		// One more frame after the loop, so the menu is drawn at least once with startup already
		// true.
		game.onDrawFrame(GL);
	}

	Balance launchToMenu() {
		launch();
		loadToMenu();
		return game;
	}

	/** One Timer tick after ms of game time. */
	void tick(long ms) {
		// The clock moves first so the task sees the elapsed time. ticks(10, 30) is therefore 300
		// ms of game time, taken in ten steps.
		ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
		game.timTask.run();
	}

	void ticks(int count, long ms) {
		for (int i = 0; i < count; i++)
			tick(ms);
	}

	void frame() {
		game.onDrawFrame(GL);
	}

	/**
	 * Goes straight to the renderer view's onTouchEvent, with no view dispatch, and returns its
	 * result. The event is recycled even if the handler throws.
	 */
	boolean touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		try {
			return game.orenderer.onTouchEvent(event);
		} finally {
			event.recycle();
		}
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * The single MOVE jumps from fromX to toX in one step.
	 */
	void drag(float fromX, float toX, float y) {
		touch(MotionEvent.ACTION_DOWN, fromX, y);
		touch(MotionEvent.ACTION_MOVE, toX, y);
		touch(MotionEvent.ACTION_UP, toX, y);
	}

	/** Device readings: x, y, z as the sensor gives them. */
	void gravity(float x, float y, float z) {
		// Gravity readings go to accelListner and accelerometer readings to the activity itself,
		// matching the listeners LaunchTest finds registered for each sensor.
		game.accelListner.onSensorChanged(event(gravity, x, y, z));
	}

	void accelerometer(float x, float y, float z) {
		game.onSensorChanged(event(accelerometer, x, y, z));
	}

	private static SensorEvent event(Sensor sensor, float x, float y, float z) {
		// The timestamp comes from the shadow clock, so it follows the time that tick has
		// advanced.
		return SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] { x, y, z })
				.setTimestamp(SystemClock.elapsedRealtimeNanos()).build();
	}

	/**
	 * An interrupt is rethrown unchecked so that callers need no throws clause.
	 */
	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
