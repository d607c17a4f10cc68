/*
 * Static vector helpers on Point3, built partly on android.opengl.Matrix: dot and cross products,
 * component-wise add and subtract, rotation about an axis, a signed planar angle in degrees, and a
 * direction from yaw and pitch. Each vector result is a new Point3 or array, and no input is
 * modified.
 */
package com.brimemex.balanceit;

import android.opengl.Matrix;

public class WindBall {
	
	   public static float DotProduct(Point3 P1,Point3 P2)// Finds The Dot Product Between Two 3D Vectors
	   {
	      return(P1.X * P2.X + P1.Y * P2.Y + P1.Z * P2.Z);
	   }


	   public static Point3 CrossProduct(Point3 P1,Point3 P2)// Finds The Cross Product Of Two 3D Vectors
	   {
	      Point3 Normal = new Point3(
	            (P1.Y * P2.Z - P2.Y * P1.Z),
	            -(P1.X * P2.Z - P1.Z * P2.X),
	            (P1.X * P2.Y - P2.X * P1.Y));

	      return(Normal);
	   }

	   public static Point3 Add(Point3 P1,Point3 P2)// Adds Two 3D Vectors
	   {
	      Point3 Normal = new Point3(
	            (P1.X + P2.X),
	            (P1.Y + P2.Y),
	            (P1.Z + P2.Z));

	      return(Normal);
	   }
	   public static Point3 Substract(Point3 P1,Point3 P2)// Subtracts Two 3D Vectors
	   {
	      Point3 Normal = new Point3(
	            (P1.X - P2.X),
	            (P1.Y - P2.Y),
	            (P1.Z - P2.Z));

	      return(Normal);
	   }

	   // Rotates P1 by the given degrees around the axis P2
	   public static Point3 Rotate(Point3 P1,Point3 P2, float degrees)
	   {
	     
	      float[] mtx = new float[16];
	      Matrix.setIdentityM(mtx,0);
	      Matrix.setRotateM(mtx, 0, degrees, P2.X, P2.Y, P2.Z);
	      // w is 1, so the vector is treated as a point; the rotation matrix has no translation,
	      // so the result is the same.
	      float[] pos = { P1.X, P1.Y, P1.Z, 1.0f };
	      float[] posOut = new float[4];
	      Matrix.multiplyMV(posOut, 0, mtx, 0, pos, 0);
	      return new Point3(posOut[0],posOut[1],posOut[2]);
	   }
	   
	   
	   public static float  getAngle(float x,float y) 
	   {
		    float radi = (float)Math.sqrt(x*x+y*y);
		    // acos gives 0 to 180 degrees and the sign of y extends this to -180..180; (0, -1)
		    // gives -90. At the origin x/radi is 0/0 and the result is NaN.
		    float ang = (float)Math.acos(x/radi);
		    ang = (float)(ang/Math.PI*180);
		    if(y<0) ang *=-1;
		    return ang;
	   }
	   
	   /**
	    * Rotates the unit vector (0,0,1) about X by pitch, then about Y by sweep, both in degrees;
	    * pitch 0 and sweep 90 give (1,0,0). The result has four elements with w equal to 1.
	    */
	   public static float[] PitchYawn(float radi,float sweep,float pitch)
	   {
			   float[] msweep = new float[16];
			   Matrix.setIdentityM(msweep,0);
			   Matrix.setRotateM(msweep, 0, sweep, 0, 1,0);
			    
			    
			    float[] mpitch = new float[16];
			    Matrix.setIdentityM(mpitch,0);
			    Matrix.setRotateM(mpitch, 0, pitch, 1, 0, 0);
			    
			    float[] combine = new float[16];
			    Matrix.setIdentityM(combine,0);
			    Matrix.multiplyMM(combine, 0, msweep,0, mpitch,0); 
			    
			    float[] point = { 0,0,1, 1.0f };
			    float[] soutput = new float[4]; 
			    float[] output = new float[4];  
		        Matrix.multiplyMV(soutput, 0, mpitch, 0, point, 0);  
			    Matrix.multiplyMV(output, 0, msweep,0, soutput, 0);
			    
			    return output;
	   }
	   
}
