/*
 * Draws three dashed rings and twelve marker dots around a centre, follows a touch stroke and, on
 * release, opens a DrawDialog whose buttons turn the stroke into a timed run of UtilDates
 * commands. onDraw recomputes the geometry on every frame through initCanvs, then drawToCanvas
 * paints the path or the plain stroke. onTouchEvent fills the ordered point list sp and the
 * enteredMiddleRing and touchedCentre flags that the dialog callbacks later read. With an empty
 * path, sendGestureCommands chains CountDownTimers chosen by where the stroke started and ended;
 * otherwise replayPath and next walk sp one point per timer. Each run ends in stop, which writes
 * an off frame through InstanceService, and the shared timer field always holds the latest pending
 * stage so it can be cancelled.
 */
package com.example.geekhome.act;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.example.geekhome.R;
import com.example.geekhome.bluetooth.InstanceService;
import com.example.geekhome.dialog.DrawDialog;
import com.example.geekhome.util.Cycle;
import com.example.geekhome.util.MathUtil;
import com.example.geekhome.util.Point;
import com.example.geekhome.util.UtilDates;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the yulan, baocun and guanbi button callbacks of the DrawDialog that it opens itself
 * after each stroke.
 */
public class CircleView extends View implements DrawDialog.OnDialogClickListener {

	/**
	 * Set by next from sp.get(step).index; values 0 to 11 pick a command and hold time, and -1
	 * marks a walk that has run past the last point.
	 */
	int pointIndex;
	/**
	 * Red, 5 px, dashed and anti-aliased; shared by the rings, the path segments and the straight
	 * stroke.
	 */
	private Paint paint;                
	/**
	 * The constructors take half the display width, but initCanvs overwrites it on every draw with
	 * half of the view's own width.
	 */
	private float width;  // 圆心的x坐标(屏幕宽的一半)	   
	/**
	 * Kept 20 px below a square centre, so width 540 gives a centre y of 560.
	 */
	private float height; // 圆心的y坐标	   
	/**
	 * Set in onDraw to 0.8 of width, and it stays 0 until the first draw; width 540 gives 432.
	 */
	private float radius; // 九宫格半径	   
	/**
	 * Holds no duplicates, because add checks contains before appending; its order is the order in
	 * which next sends the points.
	 */
	private List<Point> sp = new ArrayList<Point>();    // 存放经过的九宫格的点
	/**
	 * Both the drawn size of a dot and its hit radius; width 540 gives 54.
	 */
	private float dotRadius;// 经过部分的圆半径	   
	/**
	 * A value of 0 also tells drawToCanvas that no press has happened yet.
	 */
	private float mov_x = 0; // 按下的x轴	    
	private float mov_y;     // 按下的y轴	    
	private float mov_x1 = 0;// 拖动的x轴	    
	private float mov_y1;    // 拖动的y轴	    
	/**
	 * Read by sendGestureCommands to choose the last stage from which side of the centre the
	 * stroke ended.
	 */
	private float endx,endy; // 结束的坐标	    
	/**
	 * Width divided by height, used by onMeasure; 0 turns the fitting off.
	 */
	private float ratio = 1.3f; // 设置默认比例为1.3	   
	/**移动中且未经过点**/	    
	private boolean movingNoPoint = false;	    
	/**正在移动**/	    
	private boolean checking = false;	    
	/**选中的点**/	    
	private Point selectP;	    
	/**九宫格坐标**/	    
	private Point[] sPoints = new Point[12];	    
	
	/**
	 * Loaded again from resources on every draw while touchedCentre is set.
	 */
	private Bitmap bitmap;//圆心图标	
	/**画限制需要经过的点**/	
	private Paint circlePaint;   
	/**
	 * The white fill inside each dot, which leaves only the red normalPaint outline visible.
	 */
	private Paint circlePaint1;	    
	/***画可用点**/   
	private Paint normalPaint;	   
	private Paint centerPaint;	 
	/**
	 * While false, onTouchEvent consumes no events; reset and enableTouch set it back to true.
	 */
	private boolean isTouch = true;	    
	/***用于画面板的主要画布**/	    
	private Canvas canva;	  
	/**
	 * A new dialog is built on each accepted release, and guanbi dismisses the latest one.
	 */
	private DrawDialog drawDialog;//自定义dialog
	/**
	 * Always the most recently started stage, because each stage, stop and every step of next
	 * reassign it; cancelling it drops only that pending stage.
	 */
	private CountDownTimer timer;//定时器
	/**所画之线是否进入第二个圆内**/	
	private boolean enteredMiddleRing;	
	/**确定所画之线是否包含圆心**/	
	private boolean touchedCentre=false;
	/**step, pointIndex用于指令的循环发送**/
	int step=0;

	/**
	 * Seeds the geometry from the display; a 1080 px display gives width 540, height 560 and
	 * dotRadius 54, and integer division turns 1081 into 540 as well.
	 */
	public CircleView(Context context) {	
		super(context);	
		// 获取屏幕的宽	
		WindowManager wm = (WindowManager) context	
				.getSystemService(Context.WINDOW_SERVICE);	
		Display dis = wm.getDefaultDisplay();	
		width = dis.getWidth() / 2; // 宽度	
		height = width + 20; // 高度	
		dotRadius = width / 10; // 圆点的半径	
		paint = new Paint();
		paint.setColor(Color.RED);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(5);
		// Draws dashes 15 px on and 15 px off, with the pattern shifted by 1 px.
		paint.setPathEffect(new DashPathEffect(new float[]{15, 15, 15, 15}, 1));
		paint.setAntiAlias(true);
	}
	
	/**
	 * Runs the same setup as the one-argument constructor and is the one used when the view is
	 * inflated with attributes.
	 */
	public CircleView(Context context, AttributeSet attrs) {	
		super(context, attrs);
		// 获取屏幕的宽	
		WindowManager wm = (WindowManager) context	
				.getSystemService(Context.WINDOW_SERVICE);	
		Display dis = wm.getDefaultDisplay();	
		width = dis.getWidth() / 2; // 宽度	
		height = width + 20; // 高度	
		dotRadius = width / 10; // 圆点的半径	
		paint = new Paint();
		paint.setColor(Color.RED);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(5);
		paint.setPathEffect(new DashPathEffect(new float[]{15, 15, 15, 15}, 1));
		paint.setAntiAlias(true);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * Applies from the next measure pass only; it does not request a new layout.
	 */
	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	/**
	 * Fixes whichever side is not exact from the side that is; with an exact width of 1080 and
	 * ratio 1.3, the height becomes (int)(830.77 + 0.5) = 831.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft()
				- getPaddingRight();
		int heightSize = MeasureSpec.getSize(heightMeasureSpec)
				- getPaddingLeft() - getPaddingRight();

		if (widthMode == MeasureSpec.EXACTLY
				&& heightMode != MeasureSpec.EXACTLY && ratio != 0.0f) {
			// 宽度精确 ,高度不精确
			// 通过比例关系获取高度
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(
					(int) (widthSize / ratio + 0.5f), MeasureSpec.EXACTLY);

		} else if (widthMode != MeasureSpec.EXACTLY
				&& heightMode == MeasureSpec.EXACTLY && ratio != 0.0f) {
			// 宽度不精确 ,高度精确
			// 通过比例关系获取宽度
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(
					(int) (heightSize * ratio + 0.5f), MeasureSpec.EXACTLY);
		}
		// When both sides or neither side are exact, the specs reach super unchanged.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Paints the rings first, then the dots over them, then the path on top; radius must be set
	 * before initCache because initCanvs places the dots from it.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);	
		canva = canvas;	
		// Uses width as it stands before initCanvs recomputes it from the view width below, so the
		// rings and the dots share the same radius for this frame.
		radius = width * 0.8f;// 设定的半径	
		canvas.drawCircle(width, height, radius, paint);
		// The middle ring is drawn at two thirds and the inner ring at one third of the radius;
		// radius 432 gives 288 and 144.
		canvas.drawCircle(width, height, radius/3.0f*2.0f, paint);
		canvas.drawCircle(width, height, radius/3.0f, paint);
		initCache(); // 初始化	
		drawToCanvas(canvas); // 把上面的内容画在这个画布上，并显示	

	}
	
	/**	 
	 * 初始化 
	 */
	private void initCache() {
		// The paints have to exist before initCanvs draws the dots with normalPaint and
		// circlePaint1.
		initPaints();// 初始化画笔	
		initCanvs(); // 初始化画布	
	}

	/**	 
	 * 初始化画布 
	 */
	private void initCanvs() {
		
		// Integer division of the view width, so every later coordinate derives from a whole
		// number.
		width = getWidth() / 2;	
		height = width + 20;	
		dotRadius = width / 10;	
		// Places six dots on the outer ring (0, 1, 2, 9, 10, 11), five on the middle ring (3, 4,
		// 5, 7, 8, at angle values 72 apart) and index 6 at radius 0, all through MathUtil.getXY.
		sPoints[0] = MathUtil.getXY(width, height,90,radius);
		sPoints[1] = MathUtil.getXY(width, height,390,radius);
		sPoints[2] = MathUtil.getXY(width, height,150,radius);
		sPoints[3] = MathUtil.getXY(width, height,18,radius/3.0f*2.0f);
		sPoints[4] = MathUtil.getXY(width, height,306,radius/3.0f*2.0f);
		sPoints[5] = MathUtil.getXY(width, height,90,radius/3.0f*2.0f);
		sPoints[6] = MathUtil.getXY(width, height,360,0);
		sPoints[7] = MathUtil.getXY(width, height,234,radius/3.0f*2.0f);
		sPoints[8] = MathUtil.getXY(width, height,162,radius/3.0f*2.0f);
		sPoints[9] = MathUtil.getXY(width, height,330,radius);
		sPoints[10] = MathUtil.getXY(width, height,210,radius);
		sPoints[11] = MathUtil.getXY(width, height,270,radius);
		int i = -1;
		for (int j = 0; j < sPoints.length; j++) {
			canva.drawCircle(sPoints[j].x, sPoints[j].y, dotRadius, normalPaint);
			// The white fill is 8/9 of dotRadius, leaving a red rim as wide as the dotRadius/9
			// stroke; dotRadius 54 gives a 48 px fill and a 6 px rim.
			canva.drawCircle(sPoints[j].x, sPoints[j].y, dotRadius / 9 * 8,	circlePaint1); 
			// Makes each index equal its array position, which next relies on to pick a command.
			sPoints[j].index = ++i;
		}
		
	}

	private void initPaints() {	
		circlePaint = new Paint();	
		circlePaint.setStyle(Style.FILL_AND_STROKE );	
		circlePaint.setAntiAlias(true);	
		circlePaint.setColor(Color.RED);	   
		circlePaint1 = new Paint();	
		circlePaint1.setStyle(Style.FILL_AND_STROKE );	
		circlePaint1.setAntiAlias(true);	
		circlePaint1.setColor(Color.WHITE);	   
		normalPaint = new Paint();	
		normalPaint.setStyle(Style.STROKE);	
		normalPaint.setAntiAlias(true);	
		normalPaint.setColor(Color.RED);	
		// Depends on dotRadius from the previous geometry pass, because initCanvs recomputes
		// dotRadius only after this call.
		normalPaint.setStrokeWidth(dotRadius/9);	   
		centerPaint = new Paint();	
		centerPaint.setStyle(Style.FILL_AND_STROKE );	
		centerPaint.setAntiAlias(true);	
		centerPaint.setColor(Color.RED);	 		
	}	    
     
	/**	     
	 * 处理触摸事件       
	 */		
	@Override	
	public boolean onTouchEvent(MotionEvent event) {
		// Marks a release, so the point-adding step after the switch is skipped for ACTION_UP.
		boolean isFinish = false;	
		// Returning false on the press means the rest of that gesture is not delivered here.
		if (!isTouch) {	
			return false;	
		}	    
		// Cleared on every event and set again only while a move leaves the last point, so the
		// loose segment to the finger shows only during moves.
		movingNoPoint = false;	    
		switch (event.getAction()) {	    
			// A new stroke starts from an empty path with both flags cleared, and a press on a dot
			// makes that dot the first entry of sp.
			case MotionEvent.ACTION_DOWN:reset();// 重置	    
				// 记住触摸事件的的位置信息	            
			mov_x = event.getX();	            
			mov_y = event.getY();	            
			selectP = checkSelectPoint(mov_x, mov_y);	           
			if (selectP != null) {	                
				checking = true;	               
				this.add(selectP);	               
			}
			Log.i("点击", sp.size()+"个");
			break;	
		case MotionEvent.ACTION_MOVE:			
			mov_x1 = event.getX();		
			mov_y1 = event.getY();		
			// enteredMiddleRing and touchedCentre are only set here and are never cleared by a move, so passing the
			// middle ring or the centre once counts for the whole gesture.
			double r1=MathUtil.distance(width, height, mov_x1,  mov_y1);
			// Inside two thirds of the radius counts as reaching the middle ring; radius 432 gives
			// 288 px from the centre.
			if(r1 < radius/3.0f*2.0f){
				enteredMiddleRing=true;
			}			
			if(r1 < dotRadius){
				touchedCentre=true;
			}
			// Only a stroke that began on a dot builds a path; otherwise selectP is updated but
			// never added, because the adding step below needs checking.
			if (checking) {		
				if (selectP == null){		
					movingNoPoint = true;		
					}
				if(sp.size()>0){		
					double move = MathUtil.distance(sp.get(sp.size() - 1).x,		
					sp.get(sp.size() - 1).y, mov_x1,  mov_y1);			
					// A new hit test waits until the finger is more than dotRadius from the last
					// path point, so selectP keeps the dot that was just added while the finger is
					// still on it.
					if (move > dotRadius){			
						selectP = checkSelectPoint(mov_x1, mov_y1);			
						}		
					}		
				}else{			
					selectP = checkSelectPoint(mov_x1, mov_y1);		
					}		
				break;	    
		case MotionEvent.ACTION_UP: endx = event.getX();	
					 endy = event.getY();		
					 // Both tests use the outer radius, with the press point from ACTION_DOWN and
					 // the release point from this event.
					 boolean startInside = MathUtil.checkInRound(width, height, radius, mov_x, mov_y);	
								boolean endInside = MathUtil.checkInRound(width, height, radius, event.getX(), endy);							
	
								// A stroke without dots is accepted only if it starts and ends
								// outside the outer ring and reached the middle ring; a swipe from
								// outside, past 288 px of the centre and out again, passes.
								if((startInside || endInside || !enteredMiddleRing) && sp.size()==0){							
								new AlertDialog.Builder(this.getContext()).setTitle("画线格式不正确" )					
								.setMessage("画线请穿过最外面的两个大圆" )					
								.setNegativeButton("确定" , null )					
								.show();	
				                    }				
								else if(sp.size()!=0){					
									// touchedCentre is kept because the dialog callbacks read it,
									// while enteredMiddleRing is cleared for the next stroke.
									drawDialog = new DrawDialog(this.getContext(),this);					
									drawDialog.show();					
									enteredMiddleRing=false;	
									}			
								else{					
								// Same action as the branch above, for a stroke without dots that
								// passed the checks.
								drawDialog = new DrawDialog(this.getContext(),this);					
									drawDialog.show();					
									enteredMiddleRing=false;	
									}			
					 // Stops the path from growing on any later event until the next press on a
					 // dot.
					 checking = false;			
					 isFinish = true;
			Log.i("屏幕宽", width * 2 + "");
			Log.i("sp里点的个数", sp.size()+"个");			
					 postInvalidate(); // 更新界面	
		}	
					// On a press or move within a dot path, selectP is appended unless it is
					// already in sp; crossPoint returning 1 means the finger is back on a used
					// dot, so only the loose segment is drawn.
					if (!isFinish && checking && sPoints != null) {	
							int crossed = crossPoint(selectP);	
							if (crossed == 1) {	   
							movingNoPoint = true;	
								}		
						if (crossed == 0) {	
							if (selectP != null	&& selectP.state != Point.STATE_CHECK) {	   
								this.add(selectP);		
							}	
								}	
			}	
			// Every handled event redraws and returns true, which keeps the gesture's later events
			// coming to this view.
			postInvalidate(); // 更新界面	
			return true;	
	}	   

	/****	  
	 * 检查画点选择  
	 */	  
	private int crossPoint(Point p) {	
		// Returns 1 when p is already in the path and 0 otherwise, including for null, since sp
		// never receives null.
		if (sp.contains(p)) {return 1;}else{return 0;}
		
	}	    
	    
	    /****	     * 把单个点加入进入     */	    
	private void add(Point p) {	
			// Adding a point that is already present does nothing, so a dot enters the path only
			// once.
			if (!sp.contains(p)) {	
				sp.add(p);	
				p.state = Point.STATE_CHECK;	
				}
			}	    /**	     * 把内容画到画布	     */	   
			private void drawToCanvas(Canvas canvas) {	 
				// Draws the path when it has points, or before the first press; otherwise it draws a
				// straight line from the press point to the last finger position.
				if(sp.size()!=0||mov_x==0){
				// Posting a redraw from inside drawing keeps frames coming while a path exists or
				// before the first press.
				postInvalidate(); // 更新重绘界面
				for(int i=0;i<sp.size();i++){
					 // Points lying exactly on the centre's y get no fill dot.
					 if(sp.get(i).y != height){
					 canva.drawCircle(sp.get(i).x, sp.get(i).y,dotRadius/2, circlePaint);
					 }
				}

				// Joins consecutive path points in order, with each segment shortened at both ends
				// by drawLine.
				if (sp.size() > 0) {	
					Point tp = sp.get(0);	
					for (int i = 1; i < sp.size(); i++) {	
						Point p = sp.get(i);	
						drawLine(tp, p, canvas, paint);	
						tp = p;   
	   
	   
						}	   
					// Adds the loose segment from the last dot to the current finger position.
					if (this.movingNoPoint) {	
						drawLine(tp, new Point(mov_x1, mov_y1, -1), canvas,	
								paint); 
							}	 
							}	 
							}	 
					else{ 		 
						 // With no dot hit, the stroke is shown as one straight line from the
						 // press to the last move position.
						 canva.drawLine(mov_x, mov_y, mov_x1, mov_y1,paint);	
	   
	}	 
	// The centre icon appears only after the finger passed within one dot radius of the centre,
	// and stays until stop() or the next stroke clears touchedCentre.
	if(touchedCentre){
		// Drawn with its top left at width - dotRadius/3 and height - 20; width 540 and dotRadius
		// 54 give 522 and 540.
		Drawable drawable=getResources().getDrawable(R.drawable.hongxin);
		BitmapDrawable bd=(BitmapDrawable) drawable;
		bitmap = bd.getBitmap();
		canva.drawBitmap(bitmap, width-dotRadius/3.0f, height-20, centerPaint);
	} 
	}	    /**	     * 画线	     */	  
	/**
	 * Pulls each end in by dotRadius/4 along the segment so the line stops short of the dots; from
	 * (0,0) to (300,400) with dotRadius 54, the length is 500 and the offsets are 8.1 and 10.8.
	 */
	private void drawLine(Point start, Point end, Canvas canvas, Paint paint) {
		double length = MathUtil.distance(start.x, start.y, end.x, end.y);	  
		float poX = (float) ((end.x - start.x) * dotRadius/4 / length);	
		float poY = (float) ((end.y - start.y) * dotRadius/4 / length);	    
		canvas.drawLine(start.x + poX, start.y + poY, end.x - poX, end.y - poY, paint);
		  
	}	    /**  	   
	 * 重置  */	   
	private void reset() {
		// Returns every dot to the normal state, because add marks dots as checked and nothing
		// else clears them.
		for (Point p : sPoints) {	    
			p.state = Point.STATE_NORMAL;
			  
			   }	    
		sp.clear();
		enteredMiddleRing = false;
		touchedCentre = false;
		enableTouch();
		  
		}	    
	    
	/**	     * 启动触摸功能 	     */	   
	public void enableTouch() {
		isTouch = true;
		  
		}	    
	   
	/**	     * 检查选中的点	     */	    
	private Point checkSelectPoint(float x, float y) {		 
		// The first dot in index order whose circle holds the point wins; the selectP field is
		// written as a side effect as well as returned.
		for (int i = 0; i < sPoints.length; i++) {	 
			boolean hit = MathUtil.checkInRound(sPoints[i].x, sPoints[i].y,	 
						dotRadius,x, y);	 
			if (hit) {	 
				selectP = sPoints[i]; 
				selectP.index = i;
				Log.i("index",i+"");
				return selectP; 
						 }	 
						} 
					// null when no dot lies within dotRadius of the point.
					return null; 
						}
	
	
	//发送指令一
	private void  sendGestureCommands() {
		// A sequence or point walk still pending (preview, then save) is replaced, not run twice.
		if (timer != null) {
			timer.cancel();
		}
		// Set for the whole run and cleared by the onFinish of stop.
		Cycle.flg = true;
		// The first stage depends on the press quadrant: left with mov_y below height (top), left
		// otherwise, right with mov_y above height, right otherwise; a press exactly at x == width
		// matches no branch and schedules nothing.
		if(mov_x<width){
			  if(mov_y<height){ 	
			       // Each stage sets one fixed argument set through UtilDates.setAll and then
			       // waits for its timer before the next one.
			       UtilDates.setAll(2, 1, 0, 0, 1);			    
			        // Total and interval are equal, so only onFinish matters; it chooses the next
			        // stage after 5 s.
			        timer = new CountDownTimer( 5* 1000, 5* 1000) {			    
					    public void onTick(long millisUntilFinished) {	    
					    }			    
					    public void onFinish() {	
					    	// A stroke that touched the centre inserts an extra 5 s stage before
					    	// the stage chosen by the end point.
					    	if(touchedCentre){
					            UtilDates.setAll(7, 1, 7, 1, 1);
					           timer = new CountDownTimer( 5* 1000, 5* 1000) {					    
								public void onTick(long millisUntilFinished) { 								    
								}					    
								public void onFinish() {								    
					    	
					                // The end point picks the last stage, and stop's first
					                // argument is how long it runs before the off frame; a press
					                // at (100,100) released at (100,900) without the centre gives
					                // 5 s, then 1 s, then the off frame.
					                if(endx<width){					    	
							            UtilDates.setAll(0, 0, 4, 1, 1);					    	
							            stop( 1* 1000, 1* 1000);					  	
								        } 						    							    
							           else if(endy<height){					    		
							            UtilDates.setAll(0, 0, 4, 0, 1);						    		
							            stop( 20* 1000, 20* 1000);						    		
							               }					    						    							    
							           else{					    		
							            UtilDates.setAll(6, 0, 0, 0, 1);						    		
							            stop( 25* 1000, 25* 1000);						    		
							               }		
											}		
											};		
											timer.start();	 
											 }
					    	else if(endx<width){					    	
					            // The same end-point choice as in the centre branch, taken
					            // directly without the extra stage.
					            UtilDates.setAll(0, 0, 4, 1, 1);					    	
					            stop( 1* 1000, 1* 1000);					  	
						        } 
					           else if(endy<height){					    		
					            UtilDates.setAll(0, 0, 4, 0, 1);						    		
					            stop( 20* 1000, 20* 1000);						    		
					               }					    						    							    
					           else{					    		
					            UtilDates.setAll(6, 0, 0, 0, 1);						    		
					            stop( 25* 1000, 25* 1000);						    		
					               }					    
					    }					    
					    
					};					    
					timer.start();			
				             } 		
			   
		        else{			
		    	// A start at the bottom left runs its first stage for 10 s, and the end tests
		    	// check endy before endx.
		    	UtilDates.setAll(0, 0, 3, 1, 1);		 		
		    	timer = new CountDownTimer( 10* 1000, 10* 1000) {		 		
				    @Override		 		
				    public void onTick(long millisUntilFinished) {	    
                    }		 
				    public void onFinish() {
				    	if(touchedCentre){
				            UtilDates.setAll(7, 1, 7, 1, 1);
				           timer = new CountDownTimer( 5* 1000, 5* 1000) {								    
							public void onTick(long millisUntilFinished) { 										    
							}								    
							public void onFinish() {									    
							   // endy is tested first, so an end above the centre wins over an end
							   // on the left.
							   if(endy<height){							    		
								UtilDates.setAll(0, 0, 5, 0, 1);							    		
								stop( 20* 1000, 20* 1000);							    		
								   }							    
							   else if(endx<width){							    		
								UtilDates.setAll(5, 1, 0, 0, 1);							    		
								stop( 25* 1000, 25* 1000);							    		
								   }							    								    							    
							    							    
							   else{							    		
								UtilDates.setAll(6, 0, 0, 0, 1);							    		
								stop( 5* 1000, 5* 1000);							    		
								   }						
							}						
							};						
							timer.start();					 
							 }	
				    	else if(endy<height){							    		
							UtilDates.setAll(0, 0, 5, 0, 1);							    		
							stop( 20* 1000, 20* 1000);							    		
							   }							    
						   else if(endx<width){							    		
							UtilDates.setAll(5, 1, 0, 0, 1);							    		
							stop( 25* 1000, 25* 1000);							    		
							   }							    								    							    
						    							    
						   else{							    		
							UtilDates.setAll(6, 0, 0, 0, 1);							    		
							stop( 5* 1000, 5* 1000);							    		
							   }		 
				    }
		    	};
		    	
				timer.start();
			    }
						} 		
					    
		   
		
		
		else if(mov_x > width){ 		
					
			// On the right side the tests use >, so a coordinate exactly equal to the centre falls
			// to the other branch.
			if(mov_y > height){ 			
				UtilDates.setAll(6, 0, 0, 0, 1);			
				
				// The first stage for a bottom-right start lasts 25 s.
				timer = new CountDownTimer( 25* 1000, 25* 1000) {			
				@Override			public void onTick(long millisUntilFinished) {						    
				}			
						public void onFinish() {	
							if(touchedCentre){
						    UtilDates.setAll(7, 1, 7, 1, 1);
						     timer = new CountDownTimer( 5* 1000, 5* 1000) {					    
									public void onTick(long millisUntilFinished) { 								    
									}					    
									public void onFinish() {								    
							              // Below the centre is tested first, then right of it,
							              // and anything else takes the 10 s stage.
							              if(endy>height){						    	
							               UtilDates.setAll(5, 1, 0, 0, 1);						    	
							                stop( 5* 1000, 5* 1000);						    	
							                 }								    
							    							    
							              else if(endx>width){						    		
							                 UtilDates.setAll(0, 0, 4, 0, 1);						    		
							                 stop( 20* 1000, 20* 1000);						    		
							                  }						    	
							               else{						    		
								               UtilDates.setAll(0, 0, 3, 1, 1);						    		
								                stop( 10* 1000, 10* 1000);						    		
								                    }
									}
							};
							timer.start();
							}
							else if(endy>height){						    	
				               UtilDates.setAll(5, 1, 0, 0, 1);						    	
				                stop( 5* 1000, 5* 1000);						    	
				                 }								    
				    							    
				              else if(endx>width){						    		
				                 UtilDates.setAll(0, 0, 4, 0, 1);						    		
				                 stop( 20* 1000, 20* 1000);						    		
				                  }						    	
				               else{						    		
					               UtilDates.setAll(0, 0, 3, 1, 1);						    		
					                stop( 10* 1000, 10* 1000);						    		
					                    }
					   
							
				    
			}			
				};			
					timer.start();		
						   }		
			
			else{		
				    // The first stage for a top-right start lasts 15 s.
				    UtilDates.setAll(0, 0, 5, 0, 1);     		
				    timer = new CountDownTimer( 15* 1000, 15* 1000) {		 
				    @Override		  	public void onTick(long millisUntilFinished) {			    
				    }		
				    
			public void onFinish() {
				
				if(touchedCentre){
					UtilDates.setAll(7, 1, 7, 1, 1);
					timer = new CountDownTimer( 5* 1000, 5* 1000) {					    
						public void onTick(long millisUntilFinished) { 								    
						}					    
				public void onFinish() {								    
				         // To the right of the centre is tested first, then above it, and anything
				         // else takes the 5 s stage.
				         if(endx>width){								    
				         UtilDates.setAll(6, 0, 0, 0, 1);								    
				          stop( 25* 1000, 25* 1000);								    
				              }								    
				         								    
				         else if(endy<height){								    	
				          UtilDates.setAll(0, 0, 4, 1, 1);								    	
				           stop( 10* 1000, 10* 1000);								  	
				       }								    
				         else{								    		
				          UtilDates.setAll(2, 1, 0, 0, 1);								    		
				           stop( 5* 1000, 5* 1000);							    		
				        }	
				       }
							        }; 
							        timer.start();	 
							                 }
				else if(endx>width){							    
			         UtilDates.setAll(6, 0, 0, 0, 1);							    
			         stop( 25* 1000, 25* 1000);							    
			              }							    
							         								    
			         else if(endy<height){							    	
			         UtilDates.setAll(0, 0, 4, 1, 1);							    	
			         stop( 10* 1000, 10* 1000);							  	
			              }
			         else{							    		
			         UtilDates.setAll(2, 1, 0, 0, 1);							    		
			         stop( 5* 1000, 5* 1000);							    		
			               }	
				  
								}		    };		    
								timer.start();   
								} 		 
		} 	
		
	}	   
	
/**停止发送指令**/
private void stop(long allTime,long time){
	// Replaces timer with a final wait of allTime; its onFinish clears both Cycle flags, writes
	// UtilDates.BY through InstanceService.writeFrame after setOffFrame, and clears touchedCentre,
	// so stop(0, 0) does all this at once.
	timer = new CountDownTimer( allTime,time) {	
		@Override	
		public void onTick(long millisUntilFinished) {	
	    }	    
	    public void onFinish() {	    				    	
	    	Cycle.flg = false;	    	
	    	Cycle.flgs = false;
	    	UtilDates.setOffFrame();
	    	InstanceService.writeFrame(UtilDates.BY);
	    	touchedCentre=false;
	        }	
	    };	 		
	    timer.start();
}	
		
	    
/**依次发送经过的点对应的指令**/
private void next(long allTime,long time){	
	// Held only in a local variable, so cancelling timer does not stop it; with allTime 0 its
	// onFinish runs at once.
	CountDownTimer timer2 = new CountDownTimer( allTime,time) {
		@Override
	public void onTick(long millisUntilFinished) {
		
	}
	        @Override
	    public void onFinish() {
	        // The cursor is only advanced here, and it is reset when it has run past the path or a
	        // new walk starts, so the fields step and pointIndex carry progress between timer callbacks.
	        if(step < sp.size() || step==0){	       
	        	// Walks sp by step; for a path of indices 3, 6, 9 it sends three, six and nine,
	        	// and on the fourth call step equals size, so step resets and pointIndex becomes
	        	// -1.
	        	pointIndex=sp.get(step).index;	        
	        	step++;	        
	        	Log.i("i", step+"");	       
	        }else if(sp.size() == step || sp.size() < step){
	        	step=0;
	        	pointIndex=-1;
	        }
	        
	        Log.i("j", pointIndex+"");	       
	        // Each dot index maps to one UtilDates method and a hold time: 0 and 3 hold 20 s, 1, 4
	        // and 5 hold 25 s, 2, 6, 7 and 9 hold 5 s, 8, 10 and 11 hold 10 s; after the hold next
	        // runs again.
	        if(pointIndex==0){		
	        	UtilDates.zero();		
	        	// Stored in timer so guanbi and replayPath can cancel the pending step.
	        	timer = new CountDownTimer( 20* 1000, 20* 1000) {		
	        		@Override		
	        		public void onTick(long millisUntilFinished) {	    
						
					}		
					public void onFinish() {
						next(0, 0);	    	
						} 		    };	 		    timer.start();	 		}	 
					
					else if(pointIndex==1){	        	
						UtilDates.one();  		
						timer = new CountDownTimer( 25* 1000, 25* 1000) {		
						@Override		
						public void onTick(long millisUntilFinished) {	    
							
							}		
						public void onFinish() {
							next(0, 0);	    	
						} 		    };	 	
								timer.start();	 	
								}	 
					else if(pointIndex==2){	        	
						UtilDates.two(); 		
						timer = new CountDownTimer( 5* 1000, 5* 1000) {		
							@Override		
							public void onTick(long millisUntilFinished) {	    				
								}	
							public void onFinish() {
							next(0, 0);	    	
							} 		    };	 	
								timer.start();	 	
								}
					else if(pointIndex==3){	        	
						UtilDates.three(); 		
						timer = new CountDownTimer( 20* 1000, 20* 1000) {		
						@Override		
						public void onTick(long millisUntilFinished) {	    
							
				   } 			
						public void onFinish() {
							next(0, 0);	    	
							} 		    		    };	 	
										timer.start();	 			
										}		    		
					else if(pointIndex==4){	        	
						UtilDates.four();  		
						timer = new CountDownTimer( 25* 1000, 25* 1000) {		
						@Override		
						public void onTick(long millisUntilFinished) {	    
								
						   } 		
						public void onFinish() {
							next(0, 0);	    	
								} 		    		    };	 			
									timer.start();	 		}		
					else if(pointIndex==5){	        	
						UtilDates.five();  		
						timer = new CountDownTimer( 25* 1000, 25* 1000) {		
						@Override		
						public void onTick(long millisUntilFinished) {	    
									
							}		
						public void onFinish() {
							next(0, 0);	    	
									} 		    		    };	 		
									timer.start();	 			
									}	 	
					else if(pointIndex==6){	        	
						UtilDates.six();  		
						timer = new CountDownTimer( 5* 1000, 5* 1000) {		
						@Override		
						public void onTick(long millisUntilFinished) {
							
						}	 	
						public void onFinish() {
							next(0, 0);	    	
							} 		    		    };	 		
									timer.start();	 			
									}	 		
					else if(pointIndex==7){	        	
						UtilDates.seven(); 		
						timer = new CountDownTimer( 5* 1000, 5* 1000) {		
						@Override		
						public void onTick(long millisUntilFinished) {	    	
							    	
						    	
						   }		
						    	public void onFinish() {
						    		next(0, 0);	    	
						    		} 		    		    };	 			
						    		timer.start();	 			
						    		}		
					else if(pointIndex==8){	        	
						UtilDates.eight();  		
						timer = new CountDownTimer( 10* 1000, 10* 1000) {		
						@Override		
						public void onTick(long millisUntilFinished) {	    	
							    	
						   }		
						    	public void onFinish() {
						    		next(0, 0);	    	
						    		} 		    		    
				    };	 			
				    timer.start();	 		}		
					else if(pointIndex==9){	        	
						UtilDates.nine();   		
						timer = new CountDownTimer( 5* 1000, 5* 1000) {			
						@Override		
						public void onTick(long millisUntilFinished) {	    	
						    	
						    }			    
						
						public void onFinish() {
							next(0, 0);	    	
						    } 		    		    };	 			
						    timer.start();	 		}		
					else if(pointIndex==10){	        	
						UtilDates.ten();  		
						timer = new CountDownTimer( 10* 1000, 10* 1000) {			
						@Override		
						public void onTick(long millisUntilFinished) {	    	
						   	
						   }			    
						
						public void onFinish() {
							next(0, 0);	    	
						    } 		    		    };	 			
						    timer.start();	 		}		    		    
					else if(pointIndex==11){	        	
						UtilDates.eleven(); 		
						timer = new CountDownTimer( 10* 1000, 10* 1000) {			
						@Override		
						public void onTick(long millisUntilFinished) {	    	
						    	
						    	
						   }		
						 public void onFinish() {
						    	next(0, 0);	    	
						    }	
						    };		  			
						    timer.start();	 		
						    }		    		    
					else{
						// Any other index, including -1 after the last point, ends the walk with
						// an immediate off frame and clears sp, so the drawn path disappears and a
						// later callback finds an empty path.
						stop(0,0);
						sp.clear();
						
					}
				}	    };	    
				timer2.start();		
			   }
	    
	@Override
	public void yulan() {
		// The touchedCentre part cannot change the result, so this is true exactly when the path has
		// points; then the path is replayed, otherwise sendGestureCommands runs.
		if(sp.size()!=0 && (!touchedCentre || sp.size()!=0)){
			replayPath();      
			    }
		else{
			sendGestureCommands();
		}
	}

	@Override
	public void baocun() {
		// The same choice as yulan: an empty path runs the stroke sequence, otherwise the dots are
		// replayed.
		if(sp.size()==0){
			sendGestureCommands();
		}
		else{
			replayPath();
		}
	}

	@Override
	public void guanbi() {
		// The pending timer of a running sequence or point walk is cancelled and the path cleared,
		// and stop with 0 sends the idle command right away.
		if (timer != null) {
			timer.cancel();
		}
		sp.clear();
		stop(0, 0);
		// drawDialog holds the dialog built on the latest accepted release.
		drawDialog.dismiss();
	}

	/**
	 * Starts the point walk at once from the first point, in place of any sequence or walk still
	 * pending; next itself schedules each later step.
	 */
	private void replayPath() {	
		if (timer != null) {
			timer.cancel();
		}
		// Restarts from the first point even if a previous walk was stopped partway.
		step = 0;
		next(0, 0);
	}

}
