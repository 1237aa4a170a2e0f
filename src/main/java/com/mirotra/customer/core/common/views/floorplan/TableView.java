/*
 * Draws one plan table as a button. setTable picks an oval or rectangular background by table
 * shape, rotates square tables, stores the number as text and connects clicks to the callbacks.
 * onDraw paints that number in the middle while showing text is on.
 */
package com.mirotra.customer.core.common.views.floorplan;

import app.floorplan.FloorPlanItem;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.mirotra.customer.core.common.misc.Callbacks;
import com.yumasoft.ypos.tashkent.customer.R;

public class TableView extends AppCompatButton {

    private FloorPlanItem mTable;

    private String mText;

    private Paint textPaint = new Paint();
    /**
     * Read once from the text paint. onDraw adds it to the vertical centre to place the baseline,
     * so a height of 60 with a descent of 3 puts the baseline at y 33.
     */
    private final float mFontDescent;

    private boolean mShowText;

    public TableView(Context context) {
        this(context, null);
    }

    public TableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        textPaint.setColor(getResources().getColor(R.color.text_black_primary));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(context.getResources().getDimension(R.dimen.text_xxxsmall_12));
        textPaint.setTextAlign(Paint.Align.CENTER);
        mFontDescent = textPaint.getFontMetrics().descent;

        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mShowText && !TextUtils.isEmpty(mText)) {
            canvas.drawText(mText, (float) canvas.getWidth() / 2f, (float) canvas.getHeight() / 2f + mFontDescent, textPaint);
        }
    }

    /**
     * Redraws only when the value actually changes.
     */
    public void setShowText(boolean value) {
        if (mShowText == value) {
            return;
        }

        this.mShowText = value;
        invalidate();
    }

    public void setTable(final FloorPlanItem table, Callbacks callbacks) {
        this.mTable = table;

        if (mTable != null) {
            this.mText = String.valueOf(mTable.number);
            // Setting a background resource replaces any black colour that a reservation applied
            // earlier.
            if (mTable.tableType == FloorPlanItem.TableShape.SQUARE) {

                this.setBackgroundResource(R.drawable.btn_table_rect);
                // The rotation pivot is the top-left corner, which is the table's x and y position
                // as laid out by FloorplanView. Rotation and pivot are only changed when the angle
                // differs.
                if (getRotation() != mTable.angle) {
                    setPivotX(0);
                    setPivotY(0);
                    setRotation(mTable.angle);
                }
            } else {
                this.setBackgroundResource(R.drawable.btn_table_oval);

                // Oval tables always have their rotation cleared, including any left over from an
                // earlier square table.
                setRotation(0);
            }
        } else {
            this.mText = null;
        }

        if (callbacks != null) {
            // setOnClickListener also makes the view clickable again, undoing a reservation's
            // setClickable(false). With null callbacks the previous listener stays in place.
            setOnClickListener(v -> callbacks.onItemSelected(this, table));
        }

        invalidate();
    }
}
