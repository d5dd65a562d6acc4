package com.alterel.android.opensea;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLUtils;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's GL: a GL10 stand-in that answers a version and an extension list, counts texture
 * names up, and paints what the game draws into {@link #screen}: each glDrawTexfOES paints the bound
 * texture's bitmap (kept by {@link ShadowGLUtils}, listed in @Config(shadows = ...)) through its
 * crop rect at that rectangle (GL's y goes up) with the glColor4f opacity; glClear clears it.
 */
public class GlScreen implements InvocationHandler {
	private static GlScreen sLast;
	public final GL10 gl = (GL10) Proxy.newProxyInstance(GlScreen.class.getClassLoader(),
			new Class<?>[] { GL10.class, GL11.class, GL11Ext.class }, this);
	/** The picture on the GL surface, once it has a size (glViewport). */
	public Bitmap screen;
	private final Map<Integer, Bitmap> mTextures = new HashMap<>();
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final int[] mCrop = new int[4];
	private int mNames;
	private int mBound;

	public GlScreen() {
		sLast = this;
	}

	@Override
	public Object invoke(Object proxy, Method m, Object[] a) {
		switch (m.getName()) {
			case "glGetString":
				return (Integer) a[0] == GL10.GL_VERSION ? "OpenGL ES-CM 1.1" : (Integer) a[0] == GL10.GL_EXTENSIONS ? "GL_OES_draw_texture" : "host";
			case "glGenTextures":
				for (int i = 0; i < (Integer) a[0]; i++)
					((int[]) a[1])[(Integer) a[2] + i] = ++mNames;
				break;
			case "glBindTexture":
				mBound = (Integer) a[1];
				break;
			case "glViewport":
				screen = Bitmap.createBitmap((Integer) a[2], (Integer) a[3], Bitmap.Config.ARGB_8888);
				break;
			case "glClear":
				if (screen != null)
					screen.eraseColor(Color.BLACK);
				break;
			case "glColor4f":
				mPaint.setAlpha(Math.round((Float) a[3] * 255));
				break;
			case "glTexParameteriv":
				if ((Integer) a[1] == GL11Ext.GL_TEXTURE_CROP_RECT_OES)
					System.arraycopy(a[2], (Integer) a[3], mCrop, 0, 4);
				break;
			case "glDrawTexfOES":
				Bitmap t = mTextures.get(mBound);
				float x = (Float) a[0], h = (Float) a[4];
				if (t != null && screen != null) {
					// bitmap rows are top first: the game's crop (a negative height) takes them upright
					Rect src = new Rect(mCrop[0], Math.min(mCrop[1], mCrop[1] + mCrop[3]), mCrop[0] + mCrop[2], Math.max(mCrop[1], mCrop[1] + mCrop[3]));
					float top = screen.getHeight() - (Float) a[1] - h;
					new Canvas(screen).drawBitmap(t, src, new RectF(x, top, x + (Float) a[3], top + h), mPaint);
				}
				break;
		}
		Class<?> type = m.getReturnType();
		return type == boolean.class ? (Object) false : type == int.class ? (Object) 0 : type == float.class ? (Object) 0f : null;
	}

	/** Paints the surface's picture where its view lies in the window, then the views above it there. */
	public void paint(Canvas c, View glView) {
		ViewGroup parent = (ViewGroup) glView.getParent();
		int[] at = new int[2];
		glView.getLocationInWindow(at);
		c.drawBitmap(screen, at[0], at[1], null);
		for (int i = parent.indexOfChild(glView) + 1; i < parent.getChildCount(); i++)
			if (parent.getChildAt(i).getVisibility() == View.VISIBLE) {
				parent.getChildAt(i).getLocationInWindow(at);
				c.translate(at[0], at[1]);
				parent.getChildAt(i).draw(c);
				c.translate(-at[0], -at[1]);
			}
	}

	/** Keeps each bitmap handed to GLUtils.texImage2D as the bound texture's (the game recycles its own). */
	@Implements(GLUtils.class)
	public static class ShadowGLUtils {
		@Implementation
		protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
			sLast.mTextures.put(sLast.mBound, bitmap.copy(Bitmap.Config.ARGB_8888, false));
		}
	}
}
