/*
 * Custom view that paints, in a single color, only the four corner regions lying outside a rounded
 * rectangle of the view's size. The rest of the view is left unpainted.
 */
package com.brarefen.sslib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public class RoundedRectView extends View {

	private int color = ARGBColor.fromRgb(0.0f, 0.0f, 0.0f).toInt();
	/**
	 * The 10 dp radius is converted to pixels once, when the view is created.
	 */
	int cornerRadius = ViewUtils.dpToPx(10.0f);
    
	public RoundedRectView(Context context) {
		super(context);
	}
	
	public int getColor() {
		return color;
	}
	
	public int getCornerRadius() {
		return cornerRadius;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {	
		Paint paint = new Paint();
		paint.setColor(color);
		
		int width = this.getWidth();
		int height = this.getHeight();
		int x = width / 2;
		int y = height / 2;
		int radiusX = cornerRadius;
		int radiusY = cornerRadius;
		
		// Cubic Bézier control-point factor that approximates a quarter circle, 4/3·(√2−1). With a
		// 10 px radius, each control point sits about 5.5 px from its end of the arc.
		float cornerAmount = 0.5522848f;
		float cornerAmountX = cornerAmount * cornerRadius;
		float cornerAmountY = cornerAmount * cornerRadius;
		
		// top left outer
		Path path = new Path();
		// Each corner is a closed shape: it starts at the view's corner, runs along one edge for
		// the radius, follows the curve to the other edge and closes back. The inner rectangle is
		// never filled.
		path.moveTo(0, 0);
		path.lineTo(radiusX, 0);
		
		path.cubicTo(radiusX - cornerAmountX, 0, 0, radiusY - cornerAmountY, 0, radiusY);
		
		path.close();
		canvas.drawPath(path, paint);

		// top right outer
		Path path1 = new Path();
		path1.moveTo(width, 0);
		path1.lineTo(width, radiusY);
		
		path1.cubicTo(width, radiusY - cornerAmountY, width - radiusX + cornerAmountX, 0, width - radiusX, 0);
		
		path1.close();
		canvas.drawPath(path1, paint);
		
		// bottom right outer
		Path path2 = new Path();
		path2.moveTo(width, height);
		path2.lineTo(width - radiusX, height);
		
		path2.cubicTo(width - radiusX + cornerAmountX, height, width, height - radiusY + cornerAmountY, width, height - radiusY);
		
		path2.close();
		canvas.drawPath(path2, paint);
		
		// bottom left outer
		Path path3 = new Path();
		path3.moveTo(0, height);
		path3.lineTo(0, height - radiusY);
		
		path3.cubicTo(0, height - radiusY + cornerAmountY, radiusX - cornerAmountX, height, radiusX, height);
		
		path3.close();
		canvas.drawPath(path3, paint);
	}
	
	/**
	 * Neither setter calls invalidate(), so a change shows only on the next redraw.
	 */
	public void setColor(int color) {
		this.color = color;
	}
	
	public void setCornerRadius(int cornerRadius) {
		this.cornerRadius = cornerRadius;
	}
}
