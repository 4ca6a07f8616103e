// Part of the Pangle ad SDK stand-in (see TTAdSdk): the plain view that stands for an ad's creative,
// a coloured box with a label and a mark (close or skip) in its top corner.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

final class Placeholder {
    private Placeholder() {
    }

    static FrameLayout make(Context context, String label, ViewGroup.LayoutParams size, int color,
                            String mark, View.OnClickListener onMark) {
        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(size);
        frame.setBackgroundColor(color);
        TextView text = new TextView(context);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        frame.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView markView = new TextView(context);
        markView.setText(mark);
        markView.setTextColor(Color.WHITE);
        markView.setBackgroundColor(0x99000000);
        markView.setPadding(24, 12, 24, 12);
        markView.setOnClickListener(onMark);
        frame.addView(markView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return frame;
    }

    /** An express size in dp as pixels; 0 or less wraps the content. */
    static int px(Context context, float dp) {
        if (dp <= 0) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
