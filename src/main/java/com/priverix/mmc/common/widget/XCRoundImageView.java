/*
 * Replaces ImageView's drawing. onDraw turns the drawable into a bitmap, builds a BitmapShader
 * scaled and centred to cover the view, and paints a circle with it. The paint and matrix are
 * reused across draws, while the shader is built again on every draw.
 */
package com.priverix.mmc.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its picture as a circle: the picture is scaled to cover the view and
 * cut to the largest centred circle.
 */
public class XCRoundImageView extends ImageView {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Matrix matrix = new Matrix();

	public XCRoundImageView(Context context) {
		super(context);
	}

	public XCRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth();
		int h = getHeight();
		// Nothing is drawn when there is no drawable or the view has no size yet.
		if (drawable == null || w == 0 || h == 0) {
			return;
		}
		Bitmap bitmap;
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			// A drawable that is not a bitmap is rendered into a new view-sized bitmap on every
			// draw.
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);
			drawable.setBounds(0, 0, w, h);
			drawable.draw(c);
		}
		if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
			return;
		}
		// The larger ratio makes the picture cover both sides. Example: a 200x100 bitmap in a
		// 100x100 view gives max(0.5, 1) = 1, and a shift of (100 - 200) / 2 = -50 then centres it
		// horizontally.
		float scale = Math.max((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((w - bitmap.getWidth() * scale) / 2f,
				(h - bitmap.getHeight() * scale) / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		// The radius is half the shorter side, so a view that is not square gets the largest
		// centred circle.
		canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
	}
}
