/*
 * A touch listener for TextViews that contain links. It maps the touch point to a text offset
 * through the view's Layout and clicks the ClickableSpan found there, leaving all other touches to
 * the view.
 */
package com.synofen.overseasdk.common.agreement;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Clicks the link under a touch on a TextView; touches elsewhere are left to the view.
 */
public class LinkMovementMethodOverride implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The listener must be set on a TextView; any other view fails this cast.
        TextView widget = (TextView) v;
        int action = event.getAction();
        if (!(widget.getText() instanceof Spanned)
                || (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN)) {
            return false;
        }
        // Padding is subtracted and scroll added to turn view coordinates into layout coordinates.
        // A touch at x=50 with 16 px of left padding and no scroll hits layout x=34.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        // A touch past the end of a line maps to that line's nearest offset, so it can still hit a
        // link that ends the line.
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] links = ((Spanned) widget.getText()).getSpans(offset, offset, ClickableSpan.class);
        if (links.length == 0) {
            return false;
        }
        // A DOWN on a link is consumed too, so the listener keeps receiving the gesture until its
        // UP arrives. Only the UP clicks.
        if (action == MotionEvent.ACTION_UP) {
            links[0].onClick(widget);
        }
        return true;
    }
}
