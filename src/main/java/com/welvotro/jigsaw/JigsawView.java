/*
 * A custom view that runs a drag-and-drop jigsaw: pieces start in a queue and are dragged onto a
 * panel that lines up with a background image. onSizeChanged records the view size and the
 * background's size and offset. onDraw then lazily builds the model, pieces, panel, queue and
 * cursor on the first draw after setGroup, because those values must already be known. Touch
 * events go to the held piece or to the queue. Drops are reported to an OnJigsawEventListener,
 * with a JigsawVictory fed each snapped piece deciding whether the puzzle is won.
 */
package com.welvotro.jigsaw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pellavel.npm.insight.R;

import java.util.ArrayList;

public class JigsawView extends View{
    private ArrayList<Jigsaw> jigsaws = new ArrayList<Jigsaw>();
    private JigsawModel model;
    private Paint jigsawPaint;
    private Paint jigsawFrozenPaint;
    private JigsawVictory logic;
    /**
     * Piece being dragged, set on ACTION_DOWN and cleared on ACTION_UP; null while nothing is
     * held.
     */
    private Jigsaw jigsawHolder;
    private JigsawQueue queue;
    private JigsawPanel panel;
    private JigsawCursor cursor;
    int groupId;
    /**
     * Written by onSizeChanged and read by init, so init must not run before the first size
     * change.
     */
    int viewWidth=0, viewHeight=0;
    /**
     * Size and origin of the background image region, read from sibling views in onSizeChanged.
     */
    int panelWidth, panelHeight, panelLeft, panelTop;
    private OnJigsawEventListener mListener;
    /**
     * False until onDraw has run init for the current group; setGroup resets it so the next draw
     * rebuilds everything.
     */
    private boolean jigsawInit = false;
    
    public JigsawView(Context context) {
        super(context);
    }

    public JigsawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JigsawView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only marks the view for a rebuild; the group's pieces are loaded on the next onDraw, and
     * this method requests no redraw itself.
     */
    public void setGroup(int jigsawGroupId){
        this.jigsawInit = false;
        this.groupId = jigsawGroupId;
    }
    
    public void setOnJigsawEventListener(OnJigsawEventListener l){
        this.mListener = l;
    }
    
    /**
     * Queue pieces are checked before panel pieces, so where the two overlap the queue piece is
     * picked.
     */
    private Jigsaw getHitJigsaw(float ex, float ey) {
        Jigsaw hit = null;
        
        if (hit == null) {
            hit = queue.getCollisionChild(ex, ey, jigsaws);
        }
        if (hit == null) {
            hit = panel.getCollisionChild(ex, ey, jigsaws);
        }
        
        return hit;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        boolean handled = true;
        
        // A hit piece takes priority over dragging the queue. A piece taken from the queue moves
        // onto the panel right away, before any move event arrives.
        if (evt.getAction() == MotionEvent.ACTION_DOWN) {
            jigsawHolder = getHitJigsaw(evt.getX(), evt.getY());
            if (jigsawHolder != null) {
                cursor.setVisible(true);
                jigsawHolder.beginDrag(evt.getX(), evt.getY());
                
                if(queue.contains(jigsawHolder)){
                    queue.remove(jigsawHolder, jigsaws);
                    panel.put(jigsawHolder);
                }else{
                    // Moves a panel piece to the end of the order, so the dragged one draws on top.
                    panel.updateOrder(jigsawHolder);
                }
                return handled;
            }else if(queue.collision(evt.getX(), evt.getY())){
                queue.beginDrag(evt.getX(), evt.getY());
                return handled;
            }
        }

        if (evt.getAction() == MotionEvent.ACTION_MOVE) {
            if (jigsawHolder != null) {
                jigsawHolder.dragTo(evt.getX(), evt.getY());
                cursor.setPosition(evt.getX(), evt.getY());
                postInvalidate();
                return handled;
            }else if(queue.isDragging()){
                queue.dragTo(evt.getX(), evt.getY());
                postInvalidate();
                return handled;
            }
        }

        if (evt.getAction() == MotionEvent.ACTION_UP) {
            if (jigsawHolder != null) {
                // The snapped piece is added to logic before isVictory is read. This way the drop
                // that completes the puzzle passes true to onDropRight and then fires
                // onJigsawCompleted. No callback runs without a listener.
                if (jigsawHolder.canSnap()) {
                    jigsawHolder.doSnap();
                    logic.add(jigsawHolder);
                    if(mListener!=null){
                        mListener.onDropRight(logic.isVictory());
                        if(logic.isVictory()){
                            mListener.onJigsawCompleted();
                        }
                    }
                    postInvalidate();
                }else if(mListener!=null){
                    mListener.onDropWrong();
                }
                
                // Releasing over the queue area puts the piece back in the queue, whether or not
                // it snapped.
                if(queue.collision(evt.getX(), evt.getY())){
                    queue.add(jigsawHolder);
                }

                jigsawHolder = null;
                cursor.setVisible(false);
                postInvalidate();
                return handled;
            }else if(queue.isDragging()){
                queue.endDrag();
                return handled;
            }
        }

        // Events not claimed above, such as a down outside every piece and the queue, get the
        // default View handling.
        handled = super.onTouchEvent(evt);

        return handled;
    }
    
    
    /**
     * Builds everything from the sizes captured in onSizeChanged. It loads count pieces by index,
     * hands all of them to the queue, and starts a fresh JigsawVictory sized to that count.
     */
    private void init(){
        model = new JigsawModel(this.getContext(),groupId, new JigsawModel.JigsawPanelRect(panelWidth, panelHeight));

        jigsawPaint = new Paint();
        // Normal pieces use translucent white (alpha 0xCC of 0xFF) and the frozen paint is opaque
        // white; panel.render receives both.
        jigsawPaint.setColor(0xCCFFFFFF);
        jigsawFrozenPaint = new Paint();
        jigsawFrozenPaint.setColor(0xFFFFFFFF);
        
        jigsaws.clear();
        final int count = model.getJigsawGroup().count;
        for(int i=0;i<count;i++){
            jigsaws.add(model.load(getContext(), i));
        }
        
        logic = new JigsawVictory(count);
        panel = new JigsawPanel(viewWidth,viewHeight, panelWidth, panelHeight,panelLeft,panelTop);
        queue = new JigsawQueue(viewWidth,viewHeight, panelWidth, panelHeight,panelLeft,panelTop,model.getJigsawGroup().col); 
        queue.addAll(jigsaws, true);
        cursor = new JigsawCursor();
        cursor.load(this.getResources());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        
        RelativeLayout parent = (RelativeLayout) getParent();
        
        ImageView bg = (ImageView) parent.findViewById(R.id.jigsaw_bg);
        panelWidth = bg.getWidth();
        panelHeight = bg.getHeight();
        
        LinearLayout bgContainer = (LinearLayout) parent.findViewById(R.id.jigsaw_bg_container);
        panelTop = bgContainer.getTop();
        LinearLayout bgHolder = (LinearLayout) parent.findViewById(R.id.jigsaw_bg_holder);
        panelLeft = bgHolder.getLeft();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In the layout editor preview, all game setup and drawing is skipped.
        if(!isInEditMode()){
            if(!jigsawInit){
                init();
                this.jigsawInit = true;
            }
            
            if(this.jigsawInit){
                // Draw order is queue, then panel, then cursor, so panel pieces and the cursor
                // appear over the queue.
                queue.render(jigsaws, canvas, jigsawPaint);
                panel.render(jigsaws, canvas, jigsawPaint, jigsawFrozenPaint);
                cursor.render(canvas, jigsawPaint);
            }
        }
    }
}
