/*
 * Extends the leanback vertical grid so that D-pad up and down wrap between the first and last
 * item when looping is on. D-pad right can also step from the end of one seven-item row to the
 * start of the next. Each key-down reads the current selection and the adapter's item count and
 * passes the key to the grid's own handling only when it does not act itself. page is only stored
 * and returned here.
 */
package com.garvolia.apps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.leanback.widget.VerticalGridView;

public class LiveVerticalGridView extends VerticalGridView {

    private int page = 0;

    /**
     * Looping is on by default. rightFocus is off by default, so row-to-row stepping must be
     * switched on with setRightFocus.
     */
    private boolean loop = true;
    private boolean rightFocus = false;

    public LiveVerticalGridView(Context context) {
        super(context);
    }

    public LiveVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveVerticalGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setRightFocus(boolean rightFocus) {
        this.rightFocus = rightFocus;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        int currentLine = getSelectedPosition();

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (currentLine != -1 && getAdapter() != null){
                        int count = getAdapter().getItemCount();
                        // Wraps only from position 0, not from the whole first row; for example,
                        // with 20 items UP at 0 selects 19.
                        if (currentLine == 0 && loop){
                            setSelectedPosition(count-1);
                            return true;
                        }
                        // Any other UP with a selection returns false without calling super, so
                        // the grid's own UP handling is skipped and the key is reported as
                        // unhandled.
                        return false;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (currentLine != -1 && getAdapter() != null){
                        int count = getAdapter().getItemCount();
                        // With 20 items, DOWN at 19 selects 0; every other DOWN falls through to
                        // the grid.
                        if (currentLine == (count-1) && loop){
                            setSelectedPosition(0);
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Items are laid out seven per row; from the last column move on to the next item
                    if (currentLine != -1 && getAdapter() != null){
                        // The modulo assumes exactly 7 columns. On the last column,
                        // setSelectedPosition(currentLine + 1) moves to the first item of the next
                        // row. For example, 6 goes to 7. The final item has no next one.
                        if (currentLine%7==6 && rightFocus && currentLine + 1 < getAdapter().getItemCount()){
                            setSelectedPosition(currentLine +1);
                            return true;
                        }
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
