/*
 * Horizontal scroll view that, after drawing its content, draws a straight line capped by a
 * rotated arrowhead bitmap from one upgrade item's view to another for each registered pair.
 * addArrow and resetArrows only change the list and request no redraw, so changes appear on the
 * next draw. Endpoints are read from the item roots' current layout positions on every draw, so
 * the items must already be laid out.
 */
package com.calrovik.fantasyDefender.windows;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.R;
import com.calrovik.fantasyDefender.utils.MathUtils;

import java.util.ArrayList;

public class UpgradeScrollView extends HorizontalScrollView
{
    private Paint _line;
    private Bitmap _arrowHead;
    private ArrayList<ArrowData> _items = new ArrayList<UpgradeScrollView.ArrowData>();
    
    public UpgradeScrollView(Context context)
    {
        super(context);
        _init();
    }
    
    public UpgradeScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        _init();
    }
    
    public UpgradeScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        _init();
    }

    private void _init()
    {
        _line = new Paint();
        _line.setColor(0xFF3039FF);
        _line.setStrokeWidth(3f);
        _line.setStyle(Paint.Style.STROKE);
        _line.setAntiAlias(true);
        _line.setStrokeCap(Paint.Cap.ROUND);
        
        _arrowHead = BitmapFactory.decodeResource(Globals.resources, R.drawable.icon_ui_upg_arrow_head);
    }
    
    public void addArrow(UpgradeItem from, UpgradeItem to)
    {
        _items.add(new ArrowData(from, to));
    }
    
    public void resetArrows()
    {
        _items.clear();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        
        for (ArrowData arrow : _items)
        {
            View from = arrow.from.getRoot();
            View to = arrow.to.getRoot();
            
            int x, y, x2, y2;
            
            // Center of each item view, from its layout position in its parent plus half its size.
            x = from.getLeft()+from.getWidth()/2;
            y = from.getTop()+from.getHeight()/2;
            
            x2 = to.getLeft()+to.getWidth()/2;
            y2 = to.getTop()+to.getHeight()/2;
            
            PointF dir = new PointF(x2-x, y2-y);
            MathUtils.normalize(dir);
            
            // acos of the unit x component gives 0 to 180 degrees, and flipping the sign when y is
            // negative covers the full turn; for direction (0, -1) this gives -90, an arrow
            // pointing up since screen y grows downward.
            float angle = MathUtils.rad2deg((float) Math.acos(dir.x));
            
            if (dir.y < 0)
            {
                angle = -angle;
            }
            
            int srcRad = from.getWidth()/2 - 1;
            int dstRad = to.getWidth()/2 - 1;
            
            x = (int) (x+srcRad*dir.x);
            y = (int) (y+srcRad*dir.y);
            
            x2 = (int) (x2-dstRad*dir.x);
            y2 = (int) (y2-dstRad*dir.y);
            
            canvas.drawLine(x, y, x2, y2, _line);
            
            canvas.save();
            
            // Centers the bitmap on the origin, rotates it to the line angle, then moves it to the
            // line's end at the target edge.
            Matrix matrix = new Matrix();
            matrix.postTranslate(-_arrowHead.getWidth()/2,  -_arrowHead.getHeight()/2);
            matrix.postRotate(angle);
            matrix.postTranslate(x2, y2);
            
            canvas.drawBitmap(_arrowHead, matrix, null);
            
            canvas.restore();
        }
    }
    
    private final class ArrowData
    {
        public UpgradeItem from;
        public UpgradeItem to;
        
        public ArrowData(UpgradeItem from, UpgradeItem to)
        {
            this.from = from;
            this.to = to;
        }
    }
}
