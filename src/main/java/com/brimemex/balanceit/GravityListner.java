/*
 * Copies each sensor reading into the game's VRelativeGravity.
 */
package com.brimemex.balanceit;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class GravityListner implements SensorEventListener{
		
		public Balance gameCenter;
		
		public GravityListner(Balance gamec)
		{
			gameCenter = gamec;
		}

		@Override
		public void onAccuracyChanged(Sensor arg0, int arg1) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// The first axis is negated, and the second and third are swapped, so Y takes
			// values[2] and Z takes values[1].
			gameCenter.VRelativeGravity.X = -1f*event.values[0];
			gameCenter.VRelativeGravity.Y = event.values[2];
			gameCenter.VRelativeGravity.Z = event.values[1];
		}
		
}
