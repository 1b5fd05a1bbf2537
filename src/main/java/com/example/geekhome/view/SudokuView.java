/*
 * Draws a grid of 12 dots in 3 rows and 4 columns and lets the user trace a pattern across them by
 * touch. Dot positions and paints are computed on the first onDraw from the view width. Every
 * redraw paints each dot by its state, then the lines that join the traced dots. onTouchEvent
 * picks dots with checkSelectPoint, filters repeats through crossPoint and records new dots in
 * sPoints, which holds the same Point objects as mPoints. When the finger lifts, a pattern of
 * exactly pwdMinLen dots that passes isIndex goes to the OnBack listener, and most other lengths
 * are cleared.
 */
package com.example.geekhome.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.example.geekhome.util.MathUtil;
import com.example.geekhome.util.Point;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class SudokuView
  extends View
{
  private int dotRadius;
  private int middle;
  private int panding;
  private int height;
  private int width;
  private int spacing;
  private int middley;
  private int middley_s;
  /**
   * Filled row by row in initCache, and each Point's index is row * 4 + column, so index 6 is row
   * 1, column 2.
   */
  private Point[][] mPoints = new Point[3][4];
  private int errorColor = -1439419;
  private int selectedColor = -16410890;
  private int outterSelectedColor = -7554344;
  private int outterErrorColor = -7335886;
  private Paint arrowPaint;
  private Paint linePaint;
  private int dotColor = -2500135;
  private int outterDotColor = -7171438;
  private Paint errorPaint;
  private Paint selectedPaint;
  private Paint normalPaint;
  /**
   * True from an ACTION_DOWN that lands on a dot until the next ACTION_UP, and ACTION_MOVE adds
   * dots only while it is set.
   */
  private boolean checking = false;
  private boolean isTouch = true;
  /**
   * Holds the traced pattern in touch order, using the Point objects of mPoints, so state changes
   * made through it show when the grid is redrawn.
   */
  private List<Point> sPoints = new ArrayList();
  private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private OnBack onBack;
  /**
   * onTouchEvent uses this as both the lower and the upper bound, so only patterns of exactly this
   * many dots reach the listener.
   */
  private int pwdMinLen = 4;
  
  public SudokuView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public SudokuView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }
  
  public SudokuView(Context context)
  {
    super(context);
  }
  
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);
  }
  
  /**
   * Set when drawToCanvas must draw a trailing segment from the last dot to moveingX/moveingY, and
   * cleared at the start of every handled touch event.
   */
  boolean movingNoPoint = false;
  float moveingX;
  float moveingY;
  private TimerTask task = null;
  
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    // initCache runs only on the first draw, so the dot positions reflect the width at that
    // moment.
    if (!this.isCache) {
      initCache();
    }
    drawToCanvas(canvas);
  }
  
  private float ratio = 1.3F;
  
  public void setRatio(float ratio)
  {
    this.ratio = ratio;
  }
  
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
    int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
    
    int width = View.MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
    
    int height = View.MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
    // Only one exact side is adjusted, and a zero ratio
    // disables the adjustment so the division below cannot divide by zero.
    if ((widthMode == View.MeasureSpec.EXACTLY) && (heightMode != View.MeasureSpec.EXACTLY) && (this.ratio != 0.0F))
    {
      // Example: an exact content width of 390 with the default ratio 1.3 gives (int)(300 + 0.5) =
      // 300 for the height, where the + 0.5 rounds to nearest.
      heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int)(width / this.ratio + 0.5F), View.MeasureSpec.EXACTLY);
    }
    else if ((widthMode != View.MeasureSpec.EXACTLY) && (heightMode == View.MeasureSpec.EXACTLY) && (this.ratio != 0.0F))
    {
      // Example: an exact content height of 300 with ratio 1.3 gives (int)(390 + 0.5) = 390 for
      // the width.
      widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int)(height * this.ratio + 0.5F), View.MeasureSpec.EXACTLY);
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
  
  private void drawToCanvas(Canvas canvas)
  {
    int ps;
    // Each dot is an outer ring of radius dotRadius and an inner ring a quarter that size,
    // coloured through the paint that matches its state.
    for (int i = 0; i < this.mPoints.length; i++) {
      for (int j = 0; j < this.mPoints[i].length; j++)
      {
        Point p = this.mPoints[i][j];
        if (p.state == Point.STATE_CHECK)
        {
          this.selectedPaint.setColor(this.outterSelectedColor);
          canvas.drawCircle(p.x, p.y, this.dotRadius, this.selectedPaint);
          this.selectedPaint.setColor(this.selectedColor);
          canvas.drawCircle(p.x, p.y, this.dotRadius / 4, this.selectedPaint);
        }
        else if (p.state == Point.STATE_CHECK_ERROR)
        {
          this.errorPaint.setColor(this.outterErrorColor);
          canvas.drawCircle(p.x, p.y, this.dotRadius, this.errorPaint);
          this.errorPaint.setColor(this.errorColor);
          canvas.drawCircle(p.x, p.y, this.dotRadius / 4, this.errorPaint);
        }
        else
        {
          this.normalPaint.setColor(this.dotColor);
          canvas.drawCircle(p.x, p.y, this.dotRadius, this.normalPaint);
          this.normalPaint.setColor(this.outterDotColor);
          canvas.drawCircle(p.x, p.y, this.dotRadius / 4, this.normalPaint);
        }
      }
    }
    if (this.sPoints.size() > 0)
    {
      int tmpAlpha = this.mPaint.getAlpha();
      Point tp = this.sPoints.get(0);
      // Joins consecutive pattern dots in touch order, so a pattern of n dots draws n - 1
      // segments.
      for (ps = 1; ps < this.sPoints.size(); ps++)
      {
        Point p = this.sPoints.get(ps);
        drawLine(tp, p, canvas, this.linePaint);
        
        tp = p;
      }
      if (this.movingNoPoint) {
        // The finger position is wrapped in a throwaway Point with index -1 only so that drawLine
        // can be reused.
        drawLine(tp, new Point(this.moveingX, this.moveingY, -1), canvas, this.linePaint);
      }
      this.mPaint.setAlpha(tmpAlpha);
    }
  }
  
  private void drawLine(Point start, Point end, Canvas canvas, Paint paint)
  {
    // Scales the unit direction by dotRadius / 4 so each end stops at the inner ring, not the
    // centre; for example, dots 150 apart horizontally with dotRadius 40 give rx = 150 * 40 / 4 /
    // 150 = 10 and ry = 0.
    double d = MathUtil.distance(start.x, start.y, end.x, end.y);
    
    float rx = (float)((end.x - start.x) * this.dotRadius / 4.0F / d);
    
    float ry = (float)((end.y - start.y) * this.dotRadius / 4.0F / d);
    

    canvas.drawLine(start.x + rx, start.y + ry, end.x - rx, end.y - ry, paint);
  }
  
  private boolean isCache = false;
  
  private void initCache()
  {
    this.width = getWidth();
    // The height is derived from the width rather than from getHeight(), so the grid is laid out
    // in a 4:3 box.
    this.height = (this.width * 3 / 4);
    this.spacing = (this.width / 4);
    this.dotRadius = (this.width / 15);
    this.middley = (this.height / 2);
    this.panding = 15;
    this.middle = (this.width / 2);
    this.middley_s = (this.height / 3);
    // Worked example for width 600: spacing 150, dotRadius 40, middle 300, middley 225 and
    // middley_s 150 put the columns at x = 75, 225, 375, 525 and the rows at y = 75, 225, 375.
    this.mPoints[0][0] = new Point(this.middle - this.spacing * 3 / 2, this.middley - this.middley_s, 0);
    this.mPoints[0][1] = new Point(this.middle - this.spacing / 2, this.middley - this.middley_s, 1);
    this.mPoints[0][2] = new Point(this.middle + this.spacing / 2, this.middley - this.middley_s, 2);
    this.mPoints[0][3] = new Point(this.middle + this.spacing * 3 / 2, this.middley - this.middley_s, 3);
    this.mPoints[1][0] = new Point(this.middle - this.spacing * 3 / 2, this.middley, 4);
    this.mPoints[1][1] = new Point(this.middle - this.spacing / 2, this.middley, 5);
    this.mPoints[1][2] = new Point(this.middle + this.spacing / 2, this.middley, 6);
    this.mPoints[1][3] = new Point(this.middle + this.spacing * 3 / 2, this.middley, 7);
    this.mPoints[2][0] = new Point(this.middle - this.spacing * 3 / 2, this.middley + this.middley_s, 8);
    this.mPoints[2][1] = new Point(this.middle - this.spacing / 2, this.middley + this.middley_s, 9);
    this.mPoints[2][2] = new Point(this.middle + this.spacing / 2, this.middley + this.middley_s, 10);
    this.mPoints[2][3] = new Point(this.middle + this.spacing * 3 / 2, this.middley + this.middley_s, 11);
    this.isCache = true;
    
    // initPaints must follow the geometry because the stroke widths depend on dotRadius.
    initPaints();
  }
  
  private void initPaints()
  {
    this.arrowPaint = new Paint();
    this.arrowPaint.setColor(this.selectedColor);
    this.arrowPaint.setStyle(Paint.Style.FILL);
    this.arrowPaint.setAntiAlias(true);
    
    this.linePaint = new Paint();
    this.linePaint.setColor(this.selectedColor);
    this.linePaint.setStyle(Paint.Style.FILL);
    this.linePaint.setAntiAlias(true);
    this.linePaint.setStrokeWidth(10.0F);
    
    this.selectedPaint = new Paint();
    this.selectedPaint.setStyle(Paint.Style.STROKE);
    this.selectedPaint.setAntiAlias(true);
    // Ring strokes scale with dotRadius by integer division, for example 40 / 6 = 6 here and 40 /
    // 9 = 4 for the normal paint.
    this.selectedPaint.setStrokeWidth(this.dotRadius / 6);
    
    this.errorPaint = new Paint();
    this.errorPaint.setStyle(Paint.Style.STROKE);
    this.errorPaint.setAntiAlias(true);
    this.errorPaint.setStrokeWidth(this.dotRadius / 6);
    
    this.normalPaint = new Paint();
    this.normalPaint.setStyle(Paint.Style.STROKE);
    this.normalPaint.setAntiAlias(true);
    this.normalPaint.setStrokeWidth(this.dotRadius / 9);
  }
  
  public boolean onTouchEvent(MotionEvent event)
  {
    // When isTouch is false the event is not consumed and passes on to other handlers.
    if (this.isTouch)
    {
      this.movingNoPoint = false;
      float ex = event.getX();
      float ey = event.getY();
      Point p = null;
      boolean isFinish = false;
      switch (event.getAction())
      {
      // ACTION_DOWN: every new touch clears the previous pattern, and tracking starts
      // only if the touch lands on a dot.
      case MotionEvent.ACTION_DOWN: 
        // reset also returns the previous pattern's dots to STATE_NORMAL before the new touch is
        // tested.
        reset();
        p = checkSelectPoint(ex, ey);
        if (p != null) {
          this.checking = true;
        }
        break;
      // ACTION_UP: a dot under the finger here is not added, because isFinish blocks
      // the add below.
      case MotionEvent.ACTION_UP: 
        p = checkSelectPoint(ex, ey);
        this.checking = false;
        isFinish = true;
        break;
      // ACTION_MOVE: when the finger is between dots, its position is kept so the
      // trailing line can follow it.
      case MotionEvent.ACTION_MOVE: 
        if (this.checking)
        {
          p = checkSelectPoint(ex, ey);
          if (p == null)
          {
            this.movingNoPoint = true;
            this.moveingX = ex;
            this.moveingY = ey;
          }
        }
        break;
      }
      // ACTION_UP never adds a dot because isFinish is set, and DOWN and MOVE add one only while
      // checking.
      if ((!isFinish) && (this.checking) && (p != null))
      {
        int crossResult = crossPoint(p);
        // Result 2 means the finger is on an earlier dot of a pattern longer than two, so the
        // trailing line keeps following the finger; result 1 adds nothing and draws no trailing
        // line.
        if (crossResult == 2)
        {
          this.movingNoPoint = true;
          this.moveingX = ex;
          this.moveingY = ey;
        }
        else if (crossResult == 0)
        {
          p.state = Point.STATE_CHECK;
          
          addPoint(p);
        }
      }
      if (isFinish) {
        // A single dot is treated as a tap and cleared with no message.
        if (this.sPoints.size() == 1)
        {
          reset();
        }
        else if ((this.sPoints.size() >= this.pwdMinLen) && (this.sPoints.size() <= this.pwdMinLen))
        {
          // With exactly pwdMinLen dots the pattern stays on screen, and if no listener is set
          // nothing else happens.
          if (this.onBack != null) {
            if (isIndex())
            {
              this.onBack.Back(this.sPoints);
            }
            else
            {
              Toast.makeText(getContext(), "设置错误，请重设！！！", Toast.LENGTH_SHORT).show();
            }
          }
        }
        else
        {
          // Any other length, such as 2, 3 or more than pwdMinLen, shows the error toast and
          // clears the pattern, while an empty pattern clears silently.
          if (this.sPoints.size() != 0) {
            Toast.makeText(getContext(), "设置错误，请重设！！！", Toast.LENGTH_SHORT).show();
          }
          reset();
        }
      }
      // Schedules a redraw after every handled event so that dot states and lines follow the
      // finger.
      postInvalidate();
      
      // Returning true keeps the view receiving the MOVE and UP events of the same gesture.
      return true;
    }
    return false;
  }
  
  private void reset()
  {
    // Only dots in the pattern are reset, since onTouchEvent moves only those to STATE_CHECK.
    for (Point p : this.sPoints) {
      p.state = Point.STATE_NORMAL;
    }
    this.sPoints.clear();
    enableTouch();
  }
  
  private void addPoint(Point point)
  {
    if (this.sPoints.size() > 0)
    {
      Point lastPoint = this.sPoints.get(this.sPoints.size() - 1);
    }
    this.sPoints.add(point);
    for (int i = 0; i < this.sPoints.size(); i++)
    {
      Point point2 = this.sPoints.get(i);
      System.out.println(point2.index);
    }
  }
  
  public boolean isIndex()
  {
    // Checks only the first four positions: dots 1 and 4 must be in an outer column (0 or 3), dots
    // 2 and 3 in an inner column (1 or 2), and later dots are not checked. For example, 0, 5, 6, 7
    // passes and 1, 5, 6, 7 fails.
    int i = 0;
    boolean isIndex = true;
    while (i < this.sPoints.size())
    {
      int index = this.sPoints.get(i).index;
      if ((i == 0) && (
        (index != 0) && (index != 4) && (index != 8) && (index != 3) && (index != 7) && (index != 11))) {
        isIndex = false;
      }
      if ((i == 1) && (
        (index != 1) && (index != 5) && 
        (index != 9) && (index != 2) && 
        (index != 6) && (index != 10))) {
        isIndex = false;
      }
      if ((i == 2) && (
        (index != 2) && (index != 6) && 
        (index != 10) && (index != 1) && 
        (index != 5) && (index != 9))) {
        isIndex = false;
      }
      if ((i == 3) && (
        (index != 3) && (index != 7) && 
        (index != 11) && (index != 0) && 
        (index != 4) && (index != 8))) {
        isIndex = false;
      }
      i++;
    }
    return isIndex;
  }
  
  private int crossPoint(Point p)
  {
    // Returns 0 for a dot not yet in the pattern, 2 for an earlier dot when the pattern has more
    // than two dots, and 1 otherwise, meaning the last dot itself or any repeat in a pattern of
    // one or two.
    if (this.sPoints.contains(p)) {
      if ((this.sPoints.size() > 2) && 
        (this.sPoints.get(this.sPoints.size() - 1).index != p.index)) {
        return 2;
      }
      return 1;
    }
    return 0;
  }
  
  private Point checkSelectPoint(float x, float y)
  {
    // Scans row by row and returns the first dot that MathUtil.checkInRound accepts for the touch,
    // with the coordinates truncated to int; null means the finger is between dots.
    for (int i = 0; i < this.mPoints.length; i++) {
      for (int j = 0; j < this.mPoints[i].length; j++)
      {
        Point p = this.mPoints[i][j];
        if (MathUtil.checkInRound(p.x, p.y, this.dotRadius, (int)x, (int)y)) {
          return p;
        }
      }
    }
    return null;
  }
  
  public void enableTouch()
  {
    // reset also calls this, so every new gesture starts with touch handling enabled.
    this.isTouch = true;
  }
  
  public void setOnclick(OnBack onBack)
  {
    this.onBack = onBack;
  }
  
  /**
   * Receives the live sPoints list rather than a copy, so the next reset clears what the listener
   * was given.
   */
  public static abstract interface OnBack
  {
    public abstract void Back(List<Point> points);
  }
}
