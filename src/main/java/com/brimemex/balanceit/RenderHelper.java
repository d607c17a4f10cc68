/*
 * Keeps the vertex buffers, one linked shader program and the model, view and projection matrices
 * that every draw combines. SetupSquare, SetupCube and SetupSphere fill direct float buffers.
 * onSurfaceCreation compiles the program and reads back its uniform and attribute handles. Each
 * draw call multiplies projection, view and model into one matrix, binds the texture to unit 0,
 * sets the opacity and draws triangles from the chosen buffers. So mActivityContext must be set
 * before onSurfaceCreation, and both the matching Setup call and onSurfaceCreation must come
 * before any draw.
 */
package com.brimemex.balanceit;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Scanner;

/**
 * Draws textured rectangles and spheres with OpenGL ES 2.0. The Setup methods build vertex data
 * only and may run on any thread; onSurfaceCreation and the draws need the GL thread.
 */
public class RenderHelper {
	/**
	 * Read only by readRaw to open the shader sources, so it must be assigned before
	 * onSurfaceCreation runs.
	 */
	Context mActivityContext;

	/**
	 * Setup resets these three to identity. Only DrawBall uses mModelMatrix; DrawTexture and
	 * DrawTextRot build their own model, while view and projection apply to every draw.
	 */
	float[] mModelMatrix = new float[16];
	float[] mViewMatrix = new float[16];
	float[] mProjectionMatrix = new float[16];
	/**
	 * Scratch result that draw rewrites each time as projection × view × model, so it holds only
	 * the last draw's matrix.
	 */
	private final float[] mMVPMatrix = new float[16];

	/**
	 * What is drawn next is this opaque, from 0 to 1.
	 */
	float opacity = 1;

	/**
	 * Each pair stays null until its Setup method runs, and draw would then throw a
	 * NullPointerException at positions.position(0).
	 */
	private FloatBuffer squarePositions, squareTexCoords;
	private FloatBuffer cubePositions, cubeTexCoords;
	private FloatBuffer spherePositions, sphereTexCoords;
	/**
	 * Always slices × stacks × 6, the vertex count DrawBall passes to glDrawArrays.
	 */
	private int sphereVertexCount;

	/**
	 * These are all zero until onSurfaceCreation fills them from the linked program.
	 */
	private int mProgramHandle;
	private int mMVPMatrixHandle;
	private int mTextureUniformHandle;
	private int mOpacityHandle;
	private int mPositionHandle;
	private int mTexCoordinateHandle;

	void Setup() {
		Matrix.setIdentityM(mModelMatrix, 0);
		Matrix.setIdentityM(mViewMatrix, 0);
		Matrix.setIdentityM(mProjectionMatrix, 0);
	}

	/**
	 * The unit square from (0,0) to (1,1), as two triangles; texture row 0 lies at y 0.
	 */
	void SetupSquare() {
		// Six vertices of x, y, z: triangles (0,0)-(1,0)-(0,1) and (0,1)-(1,0)-(1,1). Each
		// vertex's texture coordinate equals its own x and y.
		float[] xy = { 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 1, 0, 1, 0, 0, 1, 1, 0 };
		float[] st = { 0, 0, 1, 0, 0, 1, 0, 1, 1, 0, 1, 1 };
		squarePositions = toBuffer(xy);
		squareTexCoords = toBuffer(st);
	}

	/**
	 * A cube from -1 to 1 on each axis, each face carrying the whole texture.
	 */
	void SetupCube() {
		int[][] faces = { // corner indices into the 8 corners, each face as two triangles
				{ 0, 1, 3, 0, 3, 2 }, { 4, 6, 7, 4, 7, 5 }, { 0, 4, 5, 0, 5, 1 },
				{ 2, 3, 7, 2, 7, 6 }, { 0, 2, 6, 0, 6, 4 }, { 1, 5, 7, 1, 7, 3 } };
		// Texture coordinates follow a vertex's place within its face, not its corner number, so
		// every face maps its two triangles onto the same two halves of the texture.
		float[] st = { 0, 0, 1, 0, 1, 1, 0, 0, 1, 1, 0, 1 };
		// 6 faces × 6 vertices × 3 floats = 108 position floats, and 72 texture floats below.
		float[] xyz = new float[6 * 6 * 3];
		float[] uv = new float[6 * 6 * 2];
		int p = 0, t = 0;
		for (int[] face : faces) {
			for (int v = 0; v < 6; v++) {
				int c = face[v];
				// A corner number's bits pick the signs: bit 4 gives x, bit 2 gives y and bit 1
				// gives z, with a set bit meaning +1; corner 5 (binary 101) is (1, -1, 1).
				xyz[p++] = (c & 4) != 0 ? 1 : -1;
				xyz[p++] = (c & 2) != 0 ? 1 : -1;
				xyz[p++] = (c & 1) != 0 ? 1 : -1;
				uv[t++] = st[v * 2];
				uv[t++] = st[v * 2 + 1];
			}
		}
		cubePositions = toBuffer(xyz);
		cubeTexCoords = toBuffer(uv);
	}

	/**
	 * A sphere of the given radius, cut into slices around Y and stacks from pole to pole; the
	 * texture wraps once around it.
	 */
	void SetupSphere(float radius, int slices, int stacks) {
		// Each stack and slice cell is two triangles of 6 vertices, so 20 slices × 10 stacks gives
		// 1200 vertices and 3600 position floats. A zero slice or stack count leaves every buffer
		// empty and DrawBall draws nothing.
		sphereVertexCount = slices * stacks * 6;
		float[] xyz = new float[sphereVertexCount * 3];
		float[] uv = new float[sphereVertexCount * 2];
		int p = 0, t = 0;
		for (int i = 0; i < stacks; i++) {
			for (int j = 0; j < slices; j++) {
				// The cell's triangles are (i,j)-(i+1,j)-(i+1,j+1) and (i,j)-(i+1,j+1)-(i,j+1).
				// When j+1 equals slices, phi is 2π: the same point as j = 0, but with u = 1, so
				// the seam closes while the texture still spans its full width.
				int[][] corners = { { i, j }, { i + 1, j }, { i + 1, j + 1 }, { i, j }, { i + 1, j + 1 }, { i, j + 1 } };
				for (int[] c : corners) {
					// theta goes from 0 at the top pole (y = +radius) to π at the bottom. With
					// stacks = 10 and c[0] = 5, theta is π/2, y is 0 and the point lies on the
					// equator.
					double theta = Math.PI * c[0] / stacks;
					double phi = 2 * Math.PI * c[1] / slices;
					xyz[p++] = (float) (radius * Math.sin(theta) * Math.cos(phi));
					xyz[p++] = (float) (radius * Math.cos(theta));
					xyz[p++] = (float) (radius * Math.sin(theta) * Math.sin(phi));
					// u is the slice fraction and v the stack fraction, so texture row 0 sits at
					// the top pole.
					uv[t++] = (float) c[1] / slices;
					uv[t++] = (float) c[0] / stacks;
				}
			}
		}
		spherePositions = toBuffer(xyz);
		sphereTexCoords = toBuffer(uv);
	}

	/**
	 * Compiles the shaders from res/raw and links them; needs the GL thread.
	 */
	void onSurfaceCreation() {
		int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, readRaw(R.raw.per_pixel_vertex_shader));
		int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, readRaw(R.raw.per_pixel_fragment_shader));
		mProgramHandle = GLES20.glCreateProgram();
		GLES20.glAttachShader(mProgramHandle, vertexShader);
		GLES20.glAttachShader(mProgramHandle, fragmentShader);
		// Attribute bindings only take effect at link time, so they must come before
		// glLinkProgram. They pin a_Position to 0 and a_TexCoordinate to 1.
		GLES20.glBindAttribLocation(mProgramHandle, 0, "a_Position");
		GLES20.glBindAttribLocation(mProgramHandle, 1, "a_TexCoordinate");
		GLES20.glLinkProgram(mProgramHandle);
		// The names must match the shader sources. A name that is missing gives -1, and GL ignores
		// uniform calls made on -1.
		mMVPMatrixHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_MVPMatrix");
		mTextureUniformHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_Texture");
		mOpacityHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_Opacity");
		mPositionHandle = GLES20.glGetAttribLocation(mProgramHandle, "a_Position");
		mTexCoordinateHandle = GLES20.glGetAttribLocation(mProgramHandle, "a_TexCoordinate");
	}

	/**
	 * Draws the texture on the rectangle at screen pixels x, y (y grows downward in setupOrtho's
	 * projection), depth units in front of the camera; a negative height flips it.
	 */
	void DrawTexture(int texture, float x, float y, float width, float height, float depth) {
		float[] model = new float[16];
		Matrix.setIdentityM(model, 0);
		// Translate then scale maps the square's corner (u, v) to (x + u·width, y + v·height,
		// -depth). For x 10, y 20, width 100 and height 50, corner (1,1) lands at (110, 70).
		Matrix.translateM(model, 0, x, y, -depth);
		Matrix.scaleM(model, 0, width, height, 1);
		draw(texture, model, squarePositions, squareTexCoords, 6);
	}

	/**
	 * Like DrawTexture, but centred on x, y and turned by angle degrees.
	 */
	void DrawTextRot(int texture, float x, float y, float angle, float width, float height, float depth) {
		float[] model = new float[16];
		Matrix.setIdentityM(model, 0);
		Matrix.translateM(model, 0, x, y, -depth);
		Matrix.rotateM(model, 0, angle, 0, 0, 1);
		Matrix.scaleM(model, 0, width, height, 1);
		// This is applied to the vertex first: it moves the square's centre (0.5, 0.5) to the
		// origin. The vertex is then scaled, turned about z and moved to x, y, so the centre
		// always lands on (x, y).
		Matrix.translateM(model, 0, -0.5f, -0.5f, 0);
		draw(texture, model, squarePositions, squareTexCoords, 6);
	}

	/**
	 * Draws the sphere under the current model, view and projection matrices.
	 */
	void DrawBall(int texture) {
		// Callers must set mModelMatrix before calling, because this draw uses it as it stands.
		draw(texture, mModelMatrix, spherePositions, sphereTexCoords, sphereVertexCount);
	}

	private void draw(int texture, float[] model, FloatBuffer positions, FloatBuffer texCoords, int count) {
		float[] viewModel = new float[16];
		// Android's matrices are column-major, so this product applies model first, then view,
		// then projection.
		Matrix.multiplyMM(viewModel, 0, mViewMatrix, 0, model, 0);
		Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, viewModel, 0);

		// Every draw sets the program, texture unit 0, opacity and matrix again, so draws with
		// different textures or opacities can follow one another in any order. opacity is read at
		// this moment.
		GLES20.glUseProgram(mProgramHandle);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		GLES20.glUniform1i(mTextureUniformHandle, 0);
		GLES20.glUniform1f(mOpacityHandle, opacity);
		GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mMVPMatrix, 0);

		// glVertexAttribPointer reads from the buffer's current position, so each buffer is
		// rewound first. A stride of 0 means tightly packed groups of 3 or 2 floats.
		positions.position(0);
		GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false, 0, positions);
		GLES20.glEnableVertexAttribArray(mPositionHandle);
		texCoords.position(0);
		GLES20.glVertexAttribPointer(mTexCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, texCoords);
		GLES20.glEnableVertexAttribArray(mTexCoordinateHandle);

		// Draws count vertices from the start as separate triangles, so count should be a multiple
		// of 3 and no larger than the buffer holds.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, count);
	}

	private static FloatBuffer toBuffer(float[] data) {
		// GL reads native memory, so the buffer must be direct and in native byte order, at 4
		// bytes per float. The rewind after put makes reads start at element 0.
		FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(data).position(0);
		return buffer;
	}

	private String readRaw(int resourceId) {
		try (InputStream in = mActivityContext.getResources().openRawResource(resourceId);
				Scanner scanner = new Scanner(in, "UTF-8")) {
			// The delimiter \A matches only the start of input, so next() returns the whole stream
			// as one token. An empty resource has no token and gives "". Both resources are
			// closed, and an IOException is rethrown unchecked.
			return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static int compileShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}
}
