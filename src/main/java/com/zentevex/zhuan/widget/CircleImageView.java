/*
 * ImageView that draws its current image clipped to a circle, with an optional ring border. Every
 * image setter calls update, which turns the drawable into a Bitmap and wraps it in a
 * BitmapShader. onDraw then scales and centres that shader as CENTER_CROP would and fills a circle
 * with it, instead of letting ImageView draw. Border width and color only change how the ring is
 * drawn, so their setters just invalidate.
 */
package com.zentevex.zhuan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zentevex.zhuan.R;

/**
 * 圆形头像（CENTER_CROP），可带边框；每次换图都重新生成着色器
 */
public class CircleImageView extends ImageView {
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix matrix = new Matrix();
	private int borderColor = 0xFF000000;
	private int borderWidth = 0;
	/**
	 * Bitmap behind the shader; when it is null, nothing is drawn.
	 */
	private Bitmap bitmap;

	public CircleImageView(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderColor = a.getColor(R.styleable.CircleImageView_border_color, borderColor);
		a.recycle();
		setScaleType(ScaleType.CENTER_CROP);
		// Reads again the drawable that android:src set, which update skipped during super's
		// constructor.
		update();
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
		invalidate();
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
		invalidate();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		update();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		update();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		update();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		update();
	}

	private void update() {
		// ImageView 的构造里就会设图（android:src），那时本类字段还没初始化
		if (bitmapPaint == null) {
			return;
		}
		bitmap = toBitmap(getDrawable());
		bitmapPaint.setShader(bitmap == null ? null
				: new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		invalidate();
	}

	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			// Uses the drawable's own bitmap without copying it.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size, such as a ColorDrawable reporting -1, are rendered
		// at no less than 2 by 2 px.
		int w = Math.max(drawable.getIntrinsicWidth(), 2), h = Math.max(drawable.getIntrinsicHeight(), 2);
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(c);
		return b;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// super.onDraw is never called, so without a bitmap the view stays blank.
		if (bitmap == null) {
			return;
		}
		float w = getWidth(), h = getHeight();
		float r = Math.min(w, h) / 2f;
		// CENTER_CROP: 按较大的缩放比铺满，再居中
		float scale = Math.max(w / bitmap.getWidth(), h / bitmap.getHeight());
		matrix.setScale(scale, scale);
		// e.g. a 200x100 bitmap in a 100x100 view: scale is 1 and the image shifts left by 50 to
		// centre it.
		matrix.postTranslate((w - bitmap.getWidth() * scale) / 2f, (h - bitmap.getHeight() * scale) / 2f);
		bitmapPaint.getShader().setLocalMatrix(matrix);
		// The image radius stops inside the border, e.g. r 50 and border 4 give 46.
		canvas.drawCircle(w / 2f, h / 2f, r - borderWidth, bitmapPaint);
		if (borderWidth > 0) {
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(borderWidth);
			borderPaint.setColor(borderColor);
			// A stroke is centred on its path, so at r - width/2 it covers exactly the band from r
			// - width to r.
			canvas.drawCircle(w / 2f, h / 2f, r - borderWidth / 2f, borderPaint);
		}
	}
}
