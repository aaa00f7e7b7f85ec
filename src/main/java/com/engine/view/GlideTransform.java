/*
 * Crops bitmaps that Glide loads into either a circle with an optional outline, or a rectangle
 * with a separate radius per corner. The constructor chosen sets mIsCircle, which fixes the shape.
 * init then builds the fill paint, and the stroke paint only when the border width is positive.
 * Glide calls transform, which hands off to circleCrop or roundCrop. Both draw the source through
 * a BitmapShader onto a pooled or new ARGB_8888 bitmap, while getId gives each shape setting its
 * own cache key. The two paints are shared and reconfigured on every call.
 */
package com.engine.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.ixnotix.weread.global.GlobalHelper;

import java.util.Arrays;

public class GlideTransform extends BitmapTransformation {
	private static final int DEFAULT_BORDER_COLOR = Color.BLACK;
	private Paint mBorderPaint;
	private Paint mBitmapPaint;
	private float mBorderWidth;
	/**
	 * A colour resource id, not a colour value; init resolves it through the resources only when a
	 * border is drawn.
	 */
	private int mBorderColorResId;

	//define if you need a circle or a rounded rect
	private boolean mIsCircle = true;
	//corner radii of the rounded rect
	private float[] mCornerArr;
	private int mCornerTemp;

	/**
	 * Circle crop with an outline; a borderWidth of 0 or less leaves mBorderPaint null and draws
	 * no outline.
	 */
	public GlideTransform(Context context, float borderWidth, int borderColor) {
		super(context);
		this.mIsCircle = true;
		this.mBorderWidth = borderWidth;
		this.mBorderColorResId = borderColor;
		init(context);
	}

	/**
	 * Circle crop without an outline, since mBorderWidth keeps its default of 0.
	 */
	public GlideTransform(Context context) {
		super(context);
		this.mIsCircle = true;
		init(context);
	}

	/**
	 * addRoundRect reads eight values, an x and a y radius for each corner, going clockwise from
	 * top-left. Each radius is written twice so every corner is a circular arc; for example (10,
	 * 0, 0, 10) rounds only the two left corners.
	 */
	public GlideTransform(Context context, int leftTopRadius, int rightTopRadius, int rightBottomRadius, int leftBottomRadius) {
		super(context);
		this.mIsCircle = false;
		this.mCornerArr = new float[]{leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius, rightBottomRadius, rightBottomRadius, leftBottomRadius, leftBottomRadius};
		init(context);
	}

	public GlideTransform(Context context,int cornerRadius){
		this(context, cornerRadius, cornerRadius, cornerRadius, cornerRadius);
		// Set after this(...) returns. Only this constructor sets it; the cache id reads the radii
		// from mCornerArr, which every round constructor fills.
		this.mCornerTemp = cornerRadius;
	}

	/**
	 * Must run after the constructor fields are set, because it reads mBorderWidth and
	 * mBorderColorResId.
	 */
	private void init(Context context) {
		mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBitmapPaint.setStyle(Paint.Style.FILL);
		GlobalHelper.logD("glide2 mBorderWidth: " + mBorderWidth);
		if (mBorderWidth > 0) {
			mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mBorderPaint.setStyle(Paint.Style.STROKE);
			mBorderPaint.setColor(context.getResources().getColor(mBorderColorResId));
			mBorderPaint.setStrokeWidth(mBorderWidth);
		}
	}

	@Override
	public String getId() {
		// Glide uses this as the cache key. Circle crops append their border width and colour, round
		// crops their corner radii, so that different transforms do not reuse each other's output.
		return mIsCircle?getClass().getName() + mBorderWidth + "," + mBorderColorResId:getClass().getName() + Arrays.toString(mCornerArr);
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		// outWidth and outHeight are not used: the round crop keeps the source size, and the
		// circle crop uses the source's shorter side.
		return mIsCircle?circleCrop(pool, toTransform):roundCrop(pool,toTransform);
	}

	private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
		if (source == null) return null;

		// pool.get can return null when no bitmap of this size and config is free, so a new one is
		// created instead.
		Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(result);
		// The path covers exactly the source's bounds and the shader draws the source at the same
		// coordinates, so pixels map 1:1 and CLAMP never stretches an edge into view.
		mBitmapPaint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		RectF sourceArc = new RectF(0, 0, source.getWidth(), source.getHeight());
		Path path = new Path();
		path.addRoundRect(sourceArc, mCornerArr, Path.Direction.CW);
		canvas.drawPath(path, mBitmapPaint);
		return result;
	}

	private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
		if (source == null) return null;

		// Centred square: a 300x200 source gives size 200, x 50 and y 0, trimming 50 px from each
		// side.
		int size = Math.min(source.getWidth(), source.getHeight());
		int x = (source.getWidth() - size) / 2;
		int y = (source.getHeight() - size) / 2;

		Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
		Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(result);
		mBitmapPaint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		RectF sourceArc = new RectF();
		sourceArc.set(0, 0, size, size);
		Path path = new Path();
		GlobalHelper.logD("glide2 circleCrop mBorderWidth: " + mBorderWidth);
		if (mBorderWidth > 0) {
			mBorderPaint.setStrokeWidth(mBorderWidth);
			//the stroke is drawn half inside and half outside the path, so inset the border oval by half its width
			sourceArc.set(mBorderWidth/2, mBorderWidth/2, size - mBorderWidth/2, size - mBorderWidth/2);
			RectF outArc = new RectF();
			outArc.set(sourceArc);
			// Shrinks the image oval by another half width so the picture sits inside the stroke.
			// With size 100 and border 4, the outline oval spans 2..98 and the image oval spans
			// 4..96.
			sourceArc.inset(mBorderWidth/2, mBorderWidth/2);
			path.addOval(outArc, Path.Direction.CW);
			canvas.drawPath(path, mBorderPaint);
		}
		// Clears the outline oval. Without this, the fill would cover the outer oval as well and
		// paint over the border.
		path.reset();
		path.addOval(sourceArc, Path.Direction.CW);
		canvas.drawPath(path, mBitmapPaint);
		return result;
	}
}
