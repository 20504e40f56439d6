/*
 * Lets the user crop a picture. A ClipNewView draws the crop frame over an ImageView that shows
 * the picture. loadImage decodes the file and pre-scales it so it covers the default frame, and
 * centerImage places it on screen through imageMatrix. onTouch works out where each press lands
 * relative to the frame, then either pans or pinch-zooms the image through imageMatrix or hands
 * the drag to clipView to move or resize the frame. On release, a matrix that leaves the frame
 * uncovered is animated back through animHandler. getBitmap maps the frame back into source-bitmap
 * pixels, and returns null until a bitmap has been loaded.
 */
package com.qc.singing.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qc.singing.R;
import com.qc.singing.utils.Images;
import com.qc.singing.utils.StringUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ClipNewLayout extends RelativeLayout implements View.OnTouchListener{
	/** 控制单点触摸的几个常量定义 **/
	/**
	 * 什么也没做
	 */
	private static final int STATE_NONE = 0;
	/**
	 * 拖拽
	 */
	private static final int STATE_DRAG = 1;

	/**
	 * 用于确定图片的拖动还是缩放 最小的缩放距离
	 */
	private static final float MIN_ZOOM_DISTANCE = 10.0f;
	 //检查图片大小请求的最大值
    private static final int MAX_BITMAP_SIZE = 1024;
    
    /**
     * Crop frame size in pixels, reset to two thirds of the screen width by initView and
     * setAspectRatio; loadImage also uses it as the size the picture must cover.
     */
    private int viewHeight = 1024;
    private int viewWidth = 1024;
	private Bitmap sourceBitmap;
	private Bitmap scaledBitmap;
	ImageView srcImage;
	/**
	 * Matrix being edited by the current gesture; it reaches the screen only through
	 * setImageMatrix.
	 */
	Matrix imageMatrix = new Matrix();

	/**
	 * Snapshot taken when a gesture starts; each move rebuilds imageMatrix from it plus the total
	 * offset or zoom since then, so small steps do not pile up.
	 */
	Matrix savedMatrix = new Matrix();
	/**
	 * Most recent matrix whose image still contains the whole frame; it is reset on ACTION_DOWN,
	 * updated only by pinch moves, and used as the snap-back target on release.
	 */
	private Matrix lastValidMatrix = new Matrix();
	private Matrix backupMatrix = new Matrix();

	private ClipNewView clipView;
	/**
	 * Holds either a STATE_ or a REGION_ value; STATE_NONE equals REGION_NONE (0) and STATE_DRAG
	 * equals REGION_IMAGE (1), so the two sets can be mixed in comparisons.
	 */
	int touchMode = STATE_NONE;

	/**
	 * Where the first finger went down; pans and frame drags are measured from this point.
	 */
	private PointF downPoint = new PointF();
	/**
	 * Centre between the two fingers at pinch start, also the pivot of the zoom-back animation.
	 */
	private PointF midPoint = new PointF();
	/**
	 * Finger spacing when the second finger went down; the zoom factor is the current spacing
	 * divided by this.
	 */
	private double oldDistance = 1.0f;

	private DisplayMetrics displayMetrics;
	private boolean needsFix = false; // 图片超过裁剪框时是否需要校正位移，用于松开手指时，是否需要自动动画到合适的位置
	/**
	 * When true, edge drags are ignored and corner drags are told to keep the ratio.
	 */
	private boolean keepRatio = false;

	/**
	 * Each message carries a complete Matrix that is shown directly. Only the final frame (arg1 ==
	 * 1) is committed into imageMatrix and savedMatrix and ends the gesture, so the in-between
	 * frames never change the state that later touches start from.
	 */
	private Handler animHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Matrix m = (Matrix) msg.obj;
			srcImage.setImageMatrix(m);
			if (msg.arg1 == 1) {// 最后一帧设置
				imageMatrix.set(m);
				savedMatrix.set(m);
				touchMode = STATE_NONE;
			}
			return true;
		}
	});
	/**
	 * Touch tolerance around the frame's edges and corners, converted to pixels in getTouchRegion;
	 * at density 2.0 it is 48 px.
	 */
	private static final int HANDLE_RADIUS_DP = 24;
	private static final int REGION_NONE = 0;
	private static final int REGION_IMAGE = 1;
	private static final int REGION_ZOOM = 2;
	//裁剪框各边及各角的触摸区域
	private static final int REGION_LEFT = 3;
	private static final int REGION_TOP = 4;
	private static final int REGION_RIGHT = 5;
	private static final int REGION_BOTTOM = 6;
	private static final int REGION_TOP_LEFT = 7;
	private static final int REGION_BOTTOM_LEFT = 8;
	private static final int REGION_TOP_RIGHT = 9;
	private static final int REGION_BOTTOM_RIGHT = 10;
	private static final int REGION_CLIP = 11;
	/**
	 * Kept from loadImage so that updateWindowInsets can read the window's insets.
	 */
	private Window window;

	public ClipNewLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public ClipNewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ClipNewLayout(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Passes keepRatio and the x/y ratio to clipView, but resizes the frame only when both values
	 * are positive. The width is two thirds of the screen width and the height follows the ratio.
	 * On a 1080-pixel screen, 16:9 gives 720 × (int)(720*9/16) = 720×405, and 1:1 gives 720×720.
	 * Does nothing while clipView is null.
	 */
	public void setAspectRatio(float x, float y, boolean keepRatio) {
	    this.keepRatio = keepRatio;
		if (clipView != null) {
			clipView.setRatio(keepRatio, x / y);
			if (x > 0 && y > 0) {
				if (x == y) {
				    viewWidth = displayMetrics.widthPixels * 2 / 3;
                    viewHeight = displayMetrics.widthPixels * 2 / 3;
				} else {
				    viewWidth = displayMetrics.widthPixels * 2 / 3;
				    viewHeight = (int) (viewWidth * y / x);
				}
				clipView.setClipSize(viewWidth, viewHeight);
			}
		}
	}

	/**
	 * Inflates the layout into this view. The touch listener sits on the ImageView, so frame drags
	 * as well as image gestures arrive in srcImage's coordinates. The starting frame is a square
	 * two thirds of the screen width wide.
	 */
	private void initView(Context context) {
	    displayMetrics = context.getResources().getDisplayMetrics();
		LayoutInflater.from(getContext()).inflate(R.layout.clip_picture_layout_new, this);
		clipView = (ClipNewView) findViewById(R.id.clipview);
		srcImage = (ImageView)findViewById(R.id.src_pic);
		srcImage.setOnTouchListener(this);
		
		viewWidth = displayMetrics.widthPixels * 2 / 3;
        viewHeight = displayMetrics.widthPixels * 2 / 3;
		clipView.setClipSize(viewWidth, viewHeight);
		
	}


	/**
	 * Rotates about the frame centre, so the point under the crop centre stays put. Then pushes
	 * the new image bounds to clipView. Later, getDegrees can recover only 0, 90, 180 or 270 from
	 * the resulting matrix.
	 */
	public void rotateImage(float angle) {
		RectF rect = clipView.getClipRect();
		imageMatrix.postRotate(angle, (rect.left + rect.right) / 2f,
				(rect.top + rect.bottom) / 2f);
		srcImage.setImageMatrix(imageMatrix);
		backupMatrix.set(imageMatrix);
		if (clipView != null) {
			clipView.setImageRect(getImageRect(imageMatrix));
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// centerImage centres against getHeight(), so it is only useful once the layout has a real
		// height.
		if (h != 0) {
			centerImage(scaledBitmap);
			srcImage.setImageMatrix(imageMatrix);

		}
		
	}


	/**
	 * Does nothing for an empty path or a failed decode.
	 */
	public void loadImage(String filePath, Window window) {
		if (!StringUtils.isEmpty(filePath)) {

			// Twice the screen height is passed to Images.loadBitmap as its size argument.
			sourceBitmap = Images.loadBitmap(filePath, displayMetrics.heightPixels*2, true);
			if(sourceBitmap != null){
			    //首次加载时，得到缩放比例，使图像等比缩放
			    int imgWidth = sourceBitmap.getWidth();
			    int imgHeight = sourceBitmap.getHeight();
			    // The larger of the two ratios makes the picture cover the frame in both
			    // directions. For example, a 720×720 frame and a 1440×960 image give ratios 0.5
			    // and 0.75; scale 0.75 yields 1080×720, which fills the height and overflows the
			    // width.
			    float scale = Math.max((float)viewWidth/imgWidth, (float)viewHeight/imgHeight);
			    if(scale == 1.0f){//图片等于控件大小
			        scaledBitmap = sourceBitmap;
			    }else{
                    Matrix m = new Matrix();
                    m.postScale(scale, scale);
                    //TODO 过大的图片，处理可能会有oom问题
                    scaledBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, imgWidth, imgHeight,m, true);
                    srcImage.setImageMatrix(m);
			    }
			    srcImage.setImageBitmap(scaledBitmap);
			    this.window = window;
			    centerImage(scaledBitmap);
			}
		}
	}

	/**
	 * Recycles both bitmaps and the one the ImageView shows. The isRecycled checks stop a second
	 * recycle when the displayed bitmap is one of the first two. Call this only once the view will
	 * no longer draw or crop.
	 */
	public void recycleBitmaps() {
		if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
			scaledBitmap.recycle();
			scaledBitmap = null;
		}
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
		if (srcImage != null && srcImage.getDrawable() != null) {
			if (srcImage.getDrawable() instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) srcImage.getDrawable())
						.getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
		System.gc();
	}

	/**
	 * ACTION_DOWN takes snapshots and picks a region; a second finger can switch to zoom; moves
	 * apply the gesture; lifting any finger ends it. Every event is then checked for frame
	 * coverage. Release may start a snap-back animation, and any other event pushes imageMatrix to
	 * the screen.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(imageMatrix);
			lastValidMatrix.set(imageMatrix);
			downPoint.set(event.getX(), event.getY());
			touchMode = getTouchRegion(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Fingers 10 px or less apart never start a zoom, which keeps newDistance/oldDistance
			// from being divided by a tiny spacing.
			oldDistance = getSpacing(event);
			if (oldDistance > MIN_ZOOM_DISTANCE) {
				savedMatrix.set(imageMatrix);
				calcMidPoint(midPoint, event);
				touchMode = REGION_ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			touchMode = STATE_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if(clipView != null){
				if (touchMode == REGION_IMAGE) {
					// Each move restarts from savedMatrix and applies the whole offset since down,
					// so a pan is never checked against the frame mid-gesture.
					imageMatrix.set(savedMatrix);
					imageMatrix.postTranslate(event.getX() - downPoint.x, event.getY() - downPoint.y);
				} else if(touchMode == REGION_ZOOM){
					double newDistance = getSpacing(event);
					if (newDistance > MIN_ZOOM_DISTANCE) {
						imageMatrix.set(savedMatrix);
						double scale = (newDistance / oldDistance);
						imageMatrix.postScale((float) scale, (float) scale, midPoint.x, midPoint.y);
						// Only zoom steps that keep the frame covered advance lastValidMatrix, so
						// a pan that uncovers it snaps back to the matrix taken at ACTION_DOWN.
						if (!isClipOutsideImage(imageMatrix)) {
							lastValidMatrix.set(imageMatrix);
						}
					}
				} else if(touchMode == REGION_CLIP){
					// Frame moves and resizes get the current point plus downPoint and are left to
					// clipView; imageMatrix is untouched in these modes.
					clipView.moveClip(event.getX(), event.getY(), downPoint);
				} else if (touchMode == REGION_TOP_LEFT) {
					clipView.dragTopLeft(event.getX(), event.getY(), downPoint, keepRatio);
				} else if (touchMode == REGION_BOTTOM_LEFT) {
					clipView.dragBottomLeft(event.getX(), event.getY(), downPoint, keepRatio);
				} else if (touchMode == REGION_TOP_RIGHT) {
					clipView.dragTopRight(event.getX(), event.getY(), downPoint, keepRatio);
				} else if (touchMode == REGION_BOTTOM_RIGHT) {
					clipView.dragBottomRight(event.getX(), event.getY(), downPoint, keepRatio);
				} else if (touchMode == REGION_LEFT && !keepRatio) {
					clipView.dragLeft(event.getX(), event.getY(), downPoint);
				} else if (touchMode == REGION_TOP && !keepRatio) {
					clipView.dragTop(event.getX(), event.getY(), downPoint);
				} else if (touchMode == REGION_RIGHT && !keepRatio) {
					clipView.dragRight(event.getX(), event.getY(), downPoint);
				} else if (touchMode == REGION_BOTTOM && !keepRatio) {
					clipView.dragBottom(event.getX(), event.getY(), downPoint);
				}
			}
			break;
		default:
			break;
		}

		// Recomputed on every event, so on release needsFix reflects the final matrix of the
		// gesture.
		if (isClipOutsideImage(imageMatrix)) {
			needsFix = true;
			new Matrix().set(imageMatrix);
		} else {
			needsFix = false;
			backupMatrix.set(savedMatrix);
		}

		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP || (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
			if (needsFix) {
				needsFix = false;
				// isRectOutside is true when the target image is smaller than the frame or does
				// not overlap it. In that case animating would not help, so clipView only learns
				// the target's image bounds.
				if (isRectOutside(getImageRect(lastValidMatrix), clipView.getClipRect())) {
					clipView.setImageRect(getImageRect(lastValidMatrix));
				} else {
					animateMatrix(imageMatrix, lastValidMatrix);
				}
			} else {
				// Zooming stays unlimited during the gesture; only on release is a view whose
				// shorter image side exceeds ten layout widths animated back to savedMatrix.
				if (isScaledTooLarge(imageMatrix)){ // 如果缩放得太大了
					if (isRectOutside(getImageRect(imageMatrix), clipView.getClipRect())) {
						clipView.setImageRect(getImageRect(lastValidMatrix));
					} else {
						animateMatrix(imageMatrix, savedMatrix);
					}
				}
			}
		} else {
			srcImage.setImageMatrix(imageMatrix);
		}
		return true;
	}

	/**
	 * True when rect1 is narrower or shorter than rect2, or the two do not overlap at all. A big
	 * enough rect1 that overlaps only partly is not outside. With rect1 = (0,0,100,100), the rect2
	 * (90,90,120,120) gives false even though rect2 sticks out.
	 */
	public boolean isRectOutside(RectF rect1, RectF rect2) {// rect1是否在rect2的外面
		return rect1.width() < rect2.width() || rect1.height() < rect2.height()
				|| rect2.left > rect1.right || rect2.top > rect1.bottom
				|| rect2.right < rect1.left || rect2.bottom < rect1.top;
	}

	 /**
	  * Checks run in a fixed order: corners, then the top and bottom edges, then the left and
	  * right edges, then the frame's inside. Anything else pans the image, so a press near a
	  * corner wins over the edge bands that cross it. The radius is recomputed from the display
	  * density on each press; at density 3.0, 24 dp becomes 72 px.
	  */
	 private int getTouchRegion(float x, float y) {
	        float handleRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HANDLE_RADIUS_DP, getContext().getResources().getDisplayMetrics());
	        if (isNearCorner(x, y,clipView.getClipRect().left,clipView.getClipRect().top, handleRadius)) {
	            return REGION_TOP_LEFT;
	        }
	        if (isNearCorner(x, y, this.clipView.getClipRect().right,this.clipView.getClipRect().top, handleRadius)) {
	            return REGION_TOP_RIGHT;
	        }
	        if (isNearCorner(x, y, this.clipView.getClipRect().left,this.clipView.getClipRect().bottom, handleRadius)) {
	            return REGION_BOTTOM_LEFT;
	        }
	        if (isNearCorner(x, y, this.clipView.getClipRect().right,this.clipView.getClipRect().bottom, handleRadius)) {
	            return REGION_BOTTOM_RIGHT;
	        }
	        if (isNearHorizontalEdge(x, y,this.clipView.getClipRect().left,this.clipView.getClipRect().right,this.clipView.getClipRect().top, handleRadius)) {
	            return REGION_TOP;
	        }
	        if (isNearHorizontalEdge(x, y,this.clipView.getClipRect().left,this.clipView.getClipRect().right,this.clipView.getClipRect().bottom, handleRadius)) {
	            return REGION_BOTTOM;
	        }
	        if (isNearVerticalEdge(x, y,this.clipView.getClipRect().top,this.clipView.getClipRect().bottom,this.clipView.getClipRect().left, handleRadius)) {
	            return REGION_LEFT;
	        }
	        if (isNearVerticalEdge(x, y,this.clipView.getClipRect().top,this.clipView.getClipRect().bottom,this.clipView.getClipRect().right, handleRadius)) {
	            return REGION_RIGHT;
	        }
	        
	        if (isInsideRect(x, y, clipView.getClipRect().left,clipView.getClipRect().top,this.clipView.getClipRect().right,this.clipView.getClipRect().bottom)) {
	            return REGION_CLIP;
	        }
	        return REGION_IMAGE;
	    }

	    /**
	     * The edge and inside tests use strict inequalities, so points exactly at an edge's ends
	     * fall through to the next test.
	     */
	    private static boolean isNearVerticalEdge(float tx, float ty,float top, float bottom, float x, float handleRadius) {
	        return Math.abs(tx - x) <= handleRadius && ty > top && ty < bottom;
	    }

	    private static boolean isNearHorizontalEdge(float tx, float ty,float left, float right, float y, float handleRadius) {
	        return tx > left && tx < right && Math.abs(ty - y) <= handleRadius;
	    }

	    private static boolean isNearCorner(float tx, float ty,float cx, float cy, float handleRadius) {
	        return Math.abs(tx - cx) <= handleRadius && Math.abs(ty - cy) <= handleRadius;
	    }

	    private static boolean isInsideRect(float x, float y,float left, float top, float right, float bottom) {
	        return x > left && x < right && y > top && y < bottom;
	    }

	@SuppressWarnings("unused")
	private float getAngle(MotionEvent event) {
		double x = event.getX(0) - event.getX(1);
		double y = event.getY(0) - event.getY(1);
		double radians = Math.atan2(y, x);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * Straight-line distance between pointers 0 and 1; the event must hold at least two pointers.
	 */
	private double getSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return Math.sqrt(x * x + y * y);
	}

	// 两个触点的中点
	private void calcMidPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	// 裁剪框是否超出图片范围
	private boolean isClipOutsideImage(Matrix m) {
		// True when any part of the frame lies beyond the image's axis-aligned bounds.
		// RectF.contains returns false for an empty image rect, so with no drawable this is always
		// true.
		RectF rect = getImageRect(m);
		return !rect.contains(clipView.getClipRect());
	}

	/**
	 * Crops from sourceBitmap, which must not be recycled. If the crop's longer side exceeds
	 * MAX_BITMAP_SIZE it is scaled down: a 2048×1536 crop gives scale 0.5 and a 1024×768 result.
	 * The recovered rotation is applied before the scale.
	 */
	public Bitmap getBitmap() {
		Bitmap result = null;
		Rect rect = getClipRect();
		if (rect == null) {
			return null;
		}
		int max = Math.max(rect.width(), rect.height());
		float scale = 1;
		if (max > MAX_BITMAP_SIZE) {
			scale = MAX_BITMAP_SIZE *1.0f / max;
		}
		Matrix matrix = new Matrix();
		matrix.setRotate(getDegrees());
		matrix.postScale(scale,scale);
		result = Bitmap.createBitmap(sourceBitmap, rect.left, rect.top,
				rect.right - rect.left, rect.bottom - rect.top, matrix, false);
		return result;
	}

	/**
	 * Reads the displayed matrix. The translation (f[2], f[5]) is where bitmap pixel (0,0) lands.
	 * For right-angle rotations, f[0] and f[1] carry cos and -sin times the scale and give the
	 * opposite corner, and f[8] multiplies the drawable size. The corners are not sorted. At 90°
	 * and scale 1, f[0]=0 and f[1]=-1, so right = left - height and bottom = top + width;
	 * getDegrees reads that left > right as a rotation.
	 */
	private Rect getScaleRect() {
		Rect r = srcImage.getDrawable().getBounds();
		int width = r.width();
		int height = r.height();

		Matrix matrix = srcImage.getImageMatrix();
		float[] f = new float[9];
		matrix.getValues(f);
		Rect rect_ = new Rect();
		int width_ =  (int) (width * f[8]);
		int height_ = (int) (height * f[8]);
		rect_.left = (int) f[2];
		rect_.top = (int) f[5];
		rect_.right = (int) (f[0] * width_ + rect_.left + f[1] * height_);
		rect_.bottom = (int) (height_ * f[0] + rect_.top - width_ * f[1]);
		return rect_;
	}
	
	/**
	 * Converts the visible part of the frame into source-bitmap pixels. The visible corners
	 * nearest to and farthest from bitmap pixel (0,0) give the crop's start and end as fractions
	 * of the displayed size; these are multiplied by the source size, which undoes loadImage's
	 * pre-scaling. Example: displayed 1080×720 at (-180,300), frame (0,300)-(720,1020), source
	 * 1440×960. Nearest (0,300) gives 180/1080 and 0; farthest (720,1020) gives 900/1080 and 1; so
	 * l ≈ 240, t = 0, r ≈ 1200, b = 960.
	 */
	private Rect getClipRect() {
		if (sourceBitmap == null) {
			return null;
		}
	
	    Rect r = getScaleRect();
        RectF visibleRectF = getVisibleImageRect(srcImage.getImageMatrix());
        int bitmapWidth = sourceBitmap.getWidth();
        int bitmapHeight = sourceBitmap.getHeight();
        Point origin = new Point(r.left, r.top);
        Point visiable_left_top = new Point((int) visibleRectF.left, (int) visibleRectF.top);
        Point visiable_left_bottom = new Point((int) visibleRectF.left, (int) visibleRectF.bottom);
        Point visiable_right_top = new Point((int) visibleRectF.right, (int) visibleRectF.top);
        Point visiable_right_bottom = new Point((int) visibleRectF.right, (int) visibleRectF.bottom);
        
        Point nearPoint = findNearestPoint(origin, visiable_left_top, visiable_left_bottom, visiable_right_top, visiable_right_bottom);
        Point farPoint = findFarthestPoint(origin, visiable_left_top, visiable_left_bottom, visiable_right_top, visiable_right_bottom);
        
        int imageWidth =  Math.abs(r.right - r.left);
        int imageHeight = Math.abs(r.bottom - r.top);
        
        float widthScale = Math.abs(nearPoint.x - r.left) * 1.0f / imageWidth;
        float widthScale2 = Math.abs(farPoint.x - r.left) * 1.0f / imageWidth;
        
        float heightScale = Math.abs(nearPoint.y - r.top) * 1.0f / imageHeight;
        float heightScale2 = Math.abs(farPoint.y - r.top) * 1.0f / imageHeight;
        
        int degrees = getDegrees();
        // A quarter turn swaps the axes, so screen distances along y measure bitmap width and
        // those along x measure bitmap height.
        if(degrees == 90 || degrees == 270){
            widthScale = Math.abs(nearPoint.y - r.top) * 1.0f / Math.abs(r.bottom - r.top);
            widthScale2 = Math.abs(farPoint.y - r.top) * 1.0f / Math.abs(r.bottom - r.top);
            
            heightScale = Math.abs(nearPoint.x - r.left) * 1.0f / Math.abs(r.right - r.left);
            heightScale2 = Math.abs(farPoint.x - r.left) * 1.0f / Math.abs(r.right - r.left);
        }
        
        int l = (int)(widthScale * bitmapWidth);
        int t = (int)(heightScale * bitmapHeight);
        int r1 = (int)(widthScale2 * bitmapWidth);
        int b = (int)(heightScale2 * bitmapHeight);
        Rect r2 = new Rect(l, t, r1, b);
        return r2;
	}
	
    /**
     * Sorts by descending squared distance from a0 and returns the first point. Collections.sort
     * is stable, so on a tie the earlier argument wins.
     */
    private Point findFarthestPoint(final Point a0, Point... points) {
	    Comparator<Point> comparator = new Comparator<Point>() {
	        @Override
	        public int compare(Point c, Point c1) {
	            double d1 = Math.pow(c.x - a0.x, 2) + Math.pow(c.y - a0.y, 2);
	            double d2 = Math.pow(c1.x - a0.x, 2) + Math.pow(c1.y - a0.y, 2);
	            
	            if(d1 < d2){
	                return 1;
	            }else if(d1 == d2){
	                return 0;
	            }else{
	                return -1;
	            }
	        }
	    };
	    
	    List<Point> ps = Arrays.asList(points);
        Collections.sort(ps, comparator);
	    
        return ps.get(0);
    }
	
	
    /**
     * Mirror of findFarthestPoint with ascending order; on a tie the earlier argument wins.
     */
    private Point findNearestPoint(final Point a0, Point... points) {
	    Comparator<Point> comparator = new Comparator<Point>() {
            @Override
            public int compare(Point c, Point c1) {
                double d1 = Math.pow(c.x - a0.x, 2) + Math.pow(c.y - a0.y, 2);
                double d2 = Math.pow(c1.x - a0.x, 2) + Math.pow(c1.y - a0.y, 2);
                
                if(d1 < d2){
                    return -1;
                }else if(d1 == d2){
                    return 0;
                }else{
                    return 1;
                }
            }
        };
        
        List<Point> ps = Arrays.asList(points);
        Collections.sort(ps, comparator);
        
        return ps.get(0);
    }

    /**
     * Works from the unsorted getScaleRect corners, checking which way right and bottom point
     * relative to left and top; the 90° case is traced above getScaleRect. Every other sign
     * pattern returns 0, so only the four right angles come back.
     */
    private int getDegrees() {
		Rect r = getScaleRect();
		if (r.left > r.right && r.top < r.bottom) {
			return 90;
		} else if (r.left > r.right && r.top > r.bottom) {
			return 180;
		} else if (r.left < r.right && r.top > r.bottom) {
			return 270;
		} else {
			return 0;
		}
	}

	int statusBarHeight = 0;
	int titleBarHeight = 0;
	private boolean firstLayout = true;
	/**
	 * The status-bar height is the top of the visible display frame, and the title-bar height is
	 * the content view's top minus that. A null window, set only by loadImage, leaves both at
	 * their previous values.
	 */
	private void updateWindowInsets(Window window) {
		if (window != null) {
			Rect r = new Rect();
			View v = window.getDecorView();
			if (v != null) {
				v.getWindowVisibleDisplayFrame(r);
				statusBarHeight = r.top;
				titleBarHeight = window.findViewById(Window.ID_ANDROID_CONTENT)
						.getTop() - statusBarHeight;
			}
		}
	}
	
    /**
     * For example, with a 1080-pixel-wide layout this is true only once both image sides exceed
     * 10800 px.
     */
    private boolean isScaledTooLarge(Matrix m) {
        float[] values = new float[9];
        m.getValues(values);
        return Math.min(getImageRect(m).width(), getImageRect(m).height()) > getWidth() * 10;
    }

    /**
     * Called once from onWindowFocusChanged before centering. Any scale it sets replaces
     * imageMatrix entirely, dropping earlier translation, which is why centerImage runs
     * afterwards.
     */
    private void fitBitmapToView(Bitmap b, float targetWidth, float targetHeight) {
        if (b != null) {
            Matrix m = new Matrix();
            m.set(this.imageMatrix);
            RectF rect = new RectF(0, 0, b.getWidth(), b.getHeight());
            m.mapRect(rect);
            float[] temp = new float[9];
            imageMatrix.getValues(temp);
            float width = b.getWidth();
            float height = b.getHeight();
            float ds = width - targetHeight;
            float de = height - targetWidth;
            if (width > targetHeight && height > height) {
                if (ds > de) {
                    imageMatrix.setScale(targetHeight / width, targetHeight / width);
                } else {
                    imageMatrix.setScale(targetWidth / height, targetWidth / height);
                }

            }
            if (width < targetHeight && height < targetWidth) {
                if (ds < de) {
                    imageMatrix.setScale(targetHeight / width, targetHeight / width, getWidth() / 2, 0);
                } else {
                    imageMatrix.setScale(targetWidth / height, targetWidth / height, getWidth() / 2, 0);
                }

            }

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs only on the first focus change, whether focus is gained or lost.
        if (firstLayout) {
            firstLayout = false;
            fitBitmapToView(scaledBitmap, viewWidth, viewHeight);
            srcImage.setImageMatrix(imageMatrix);
            centerImage(scaledBitmap);
            srcImage.setImageMatrix(imageMatrix);
        }

    }
	
	/**
	 * Only translates imageMatrix, and the caller must then push it to the ImageView. Vertically
	 * it centres an image shorter than the layout, or else closes a gap at the top, or else one at
	 * the bottom; horizontally it does the same against the screen width. Example: a layout 1600
	 * high and an image 720 high at top 0 give deltaY = (1600-720)/2 - 0 = 440.
	 */
	private void centerImage(Bitmap b) {
		if (b != null) {
	        updateWindowInsets(window);
	        Matrix m = new Matrix();
	        m.set(this.imageMatrix);
	        RectF rect = new RectF(0, 0, b.getWidth(), b.getHeight());
	        m.mapRect(rect);

	        float newHeigh = rect.height();
	        float newWidth = rect.width();
	        int screenHeight = getHeight();
	        float deltaX = 0, deltaY = 0;

	        if (newHeigh < screenHeight) {
	            deltaY = (screenHeight - newHeigh) / 2 - rect.top;
	        } else if (rect.top > 0) {
	            deltaY = -rect.top;
	        } else if (rect.bottom < screenHeight) {
	            deltaY = getHeight() - rect.bottom;
	        }
	        if (newWidth < displayMetrics.widthPixels) {// 宽度小于屏幕宽度
	            deltaX = (displayMetrics.widthPixels - newWidth) / 2 - rect.left;
	        } else if (rect.left > 0) {
	            deltaX = -rect.left;
	        } else if (rect.right < displayMetrics.widthPixels) {
	            deltaX = displayMetrics.widthPixels - rect.right;
	        }
	        imageMatrix.postTranslate(deltaX, deltaY);
		}
	
	}

	/**
	 * Equal widths are treated as a pure move. adjustMatrixToClip may first rewrite newMatrix's
	 * translation in place, which changes the field the caller passed. Ten frames follow 15 ms
	 * apart, each moved (i+1)/10 of the whole-pixel offset using integer division: an offset of 37
	 * gives 3, 7, 11, …, 37. Otherwise each frame scales about midPoint by the tenth root of the
	 * width ratio (0.5 gives about 0.933). Both paths end with an exact copy of newMatrix at 150
	 * ms.
	 */
	private void animateMatrix(Matrix beginMatrix, Matrix newMatrix) {
		RectF beginRect = getImageRect(beginMatrix);
		RectF endRect = getImageRect(newMatrix);

		boolean isTranslation = (beginRect.width() == endRect.width());
		if (isTranslation) {
			adjustMatrixToClip(beginMatrix, newMatrix);
		}

		float[] beginVals = new float[9];
		beginMatrix.getValues(beginVals);
		int beginTranslateX = (int) beginVals[2];
		int beginTranslateY = (int) beginVals[5];
		float[] endVals = new float[9];
		newMatrix.getValues(endVals);
		int endTranslateX = (int) endVals[2];
		int endTranslateY = (int) endVals[5];

		if (isTranslation) {
			int size = 10; // 10帧数动画，持续时间150ms
			for (int i = 0; i < size; i++) {
				int currTranslateX = (endTranslateX - beginTranslateX)
						* (i + 1) / size;
				int currTranslateY = (endTranslateY - beginTranslateY)
						* (i + 1) / size;
				Matrix m = new Matrix(beginMatrix);
				m.postTranslate(currTranslateX, currTranslateY);
				Message msg = animHandler.obtainMessage();
				msg.what = 0;
				msg.obj = m;
				msg.arg1 = 0;
				animHandler.sendMessageDelayed(msg, 15 * i);
			}
			Message msg = new Message();
			msg.what = 0;
			msg.obj = new Matrix(newMatrix);
			msg.arg1 = 1;// 最后一帧
			animHandler.sendMessageDelayed(msg, 150);
		} else {
			float destScale = (float) Math.pow(
					endRect.width() / beginRect.width(), 1.0f / 10);
			Matrix beginm = new Matrix(beginMatrix);
			for (int i = 0; i < 10; i++) {
				beginm.postScale(destScale, destScale, midPoint.x, midPoint.y);
				Matrix m = new Matrix(beginm);
				Message msg = animHandler.obtainMessage();
				msg.what = 0;
				msg.obj = m;
				msg.arg1 = 0;
				animHandler.sendMessageDelayed(msg, 15 * i);
			}
			Message msg = animHandler.obtainMessage();
			msg.what = 0;
			msg.obj = new Matrix(newMatrix);
			msg.arg1 = 1;// 最后一帧
			animHandler.sendMessageDelayed(msg, 150);

		}
	}

	/**
	 * RectF.intersect leaves the rect unchanged when there is no overlap, so an image apart from
	 * the frame yields its whole bounds, not an empty rect.
	 */
	private RectF getVisibleImageRect(Matrix m) {
		RectF rect = getImageRect(m);
		rect.intersect(clipView.getClipRect());
		return rect;
	}

	/**
	 * Keeps newMatrix's scale and rotation but takes the translation from beginMatrix, shifted to
	 * close the gap. If a visible corner lies strictly inside the frame, it is moved onto the
	 * matching frame corner. If the image spans the frame on one axis with a gap on one side, it
	 * shifts only along the other axis. Example: frame (0,0)-(720,720) and visible
	 * (100,0)-(720,720); no corner is strictly inside, but the left-gap case applies and shifts X
	 * by -100. If no case applies, newMatrix's own translation is kept.
	 */
	private void adjustMatrixToClip(Matrix beginMatrix, Matrix newMatrix) {
		RectF visibleRect = getVisibleImageRect(beginMatrix);
		RectF clipRect = clipView.getClipRect();
		boolean isVisibleImage = visibleRect.width() * visibleRect.height() > 0;

		float[] vals = new float[9];
		newMatrix.getValues(vals);

		float[] beginVals = new float[9];
		beginMatrix.getValues(beginVals);
		int beginTranslateX = (int) beginVals[2];
		int beginTranslateY = (int) beginVals[5];
		int newTranslateX = beginTranslateX;
		int newTranslateY = beginTranslateY;

		if (isPointInside(clipRect, new PointF(visibleRect.left,
				visibleRect.top))) {
			newTranslateX = (int) (beginTranslateX + (clipRect.left - visibleRect.left));
			newTranslateY = (int) (beginTranslateY + (clipRect.top - visibleRect.top));
		} else if (isPointInside(clipRect, new PointF(visibleRect.right,
				visibleRect.top))) {
			newTranslateX = (int) (beginTranslateX + (clipRect.right - visibleRect.right));
			newTranslateY = (int) (beginTranslateY + (clipRect.top - visibleRect.top));
		} else if (isPointInside(clipRect, new PointF(visibleRect.left,
				visibleRect.bottom))) {
			newTranslateX = (int) (beginTranslateX + (clipRect.left - visibleRect.left));
			newTranslateY = (int) (beginTranslateY + (clipRect.bottom - visibleRect.bottom));
		} else if (isPointInside(clipRect, new PointF(visibleRect.right,
				visibleRect.bottom))) {
			newTranslateX = (int) (beginTranslateX + (clipRect.right - visibleRect.right));
			newTranslateY = (int) (beginTranslateY + (clipRect.bottom - visibleRect.bottom));
		} else if (visibleRect.left > clipRect.left
				&& visibleRect.left <= clipRect.right
				&& visibleRect.top <= clipRect.top
				&& visibleRect.bottom >= clipRect.bottom) {
			newTranslateX = (int) (beginTranslateX + (clipRect.left - visibleRect.left));
		} else if (isVisibleImage && visibleRect.right < clipRect.right
				&& visibleRect.right >= clipRect.left
				&& visibleRect.top <= clipRect.top
				&& visibleRect.bottom >= clipRect.bottom) {
			newTranslateX = (int) (beginTranslateX + (clipRect.right - visibleRect.right));
		} else if (isVisibleImage && visibleRect.top > clipRect.top
				&& visibleRect.top <= clipRect.bottom
				&& visibleRect.left <= clipRect.left
				&& visibleRect.right >= clipRect.right) {
			newTranslateY = (int) (beginTranslateY + (clipRect.top - visibleRect.top));
		} else if (isVisibleImage && visibleRect.bottom < clipRect.bottom
				&& visibleRect.bottom >= clipRect.top
				&& visibleRect.left <= clipRect.left
				&& visibleRect.right >= clipRect.right) {
			newTranslateY = (int) (beginTranslateY + (clipRect.bottom - visibleRect.bottom));
		} else {
			newTranslateX = (int) vals[2];
			newTranslateY = (int) vals[5];
		}

		vals[2] = newTranslateX;
		vals[5] = newTranslateY;
		newMatrix.setValues(vals);
	}

	/**
	 * Strict bounds, so a corner lying exactly on the frame border counts as outside and falls
	 * through to the edge cases.
	 */
	private boolean isPointInside(RectF rect, PointF p) {
		return p.x < rect.right && p.x > rect.left && p.y < rect.bottom
				&& p.y > rect.top;
	}

	/**
	 * Same corner formula as getScaleRect but for any matrix, with the corners sorted so that left
	 * ≤ right and top ≤ bottom. Returns an empty rect when the ImageView has no drawable; values
	 * are truncated to whole pixels.
	 */
	private RectF getImageRect(Matrix m) {
	    Drawable drawable = srcImage.getDrawable();
	    RectF rect = null;
	    if (drawable == null) {
	        rect = new RectF(0, 0, 0, 0);
	    } else {
	        Rect r = drawable.getBounds();
	        int width = r.width();
	        int height = r.height();

	        float[] f = new float[9];
	        m.getValues(f);
	        Rect rect_ = new Rect();
	        int width_ =  (int) (width * f[8]);
	        int height_ = (int) (height * f[8]);
	        rect_.left = (int) f[2];
	        rect_.top = (int) f[5];
	        rect_.right = (int) (f[0] * width_ + rect_.left + f[1] * height_);
	        rect_.bottom = (int) (height_ * f[0] + rect_.top - width_ * f[1]);
	        
			rect = new RectF();
			rect.left = Math.min(rect_.left, rect_.right);
			rect.top = Math.min(rect_.top, rect_.bottom);
			rect.right = Math.max(rect_.left, rect_.right);
			rect.bottom = Math.max(rect_.top, rect_.bottom);
	    }
	    return rect;
	}

}
