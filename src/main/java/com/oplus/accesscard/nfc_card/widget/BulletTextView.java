/*
 * Shows text as a bulleted list: whenever text is set, it is split on newlines and each line gets
 * a BulletSpan built from the current gap, colour and radius fields. Changing any of these through
 * its setter rebuilds the spans from the plain text, so any other styling already in the text is
 * lost.
 */
package com.oplus.accesscard.nfc_card.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BulletSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.oplus.access_card.R;

public class BulletTextView extends AppCompatTextView {

    public int bulletColor = 0xE5000000;
    public float bulletRadius = 5f;
    public float gapWidth = 20f;

    public BulletTextView(Context context) {
        super(context);
        initBullets();
    }

    public BulletTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBullets();
    }

    /**
     * The TextView constructor already calls setText before this subclass's field initializers
     * run, so those first bullets use zero gap, colour and radius; rebuilding here applies the
     * initialized values.
     */
    private void initBullets() {
        // 获取原始文字
        CharSequence text = getText();
        setText(buildBulletText(text.toString()));
        bulletColor = getResources().getColor(R.color.color_e5000000);
    }

    /**
     * 按 \n 分行，每行开头加 BulletSpan
     */
    public final SpannableString buildBulletText(String raw) {
        SpannableString span = new SpannableString(raw);
        String[] lines = raw.split("\n");
        // Spans are placed by a running offset: for "ab\ncd" the lines give ranges [0,2) and
        // [3,5), with the +1 skipping each newline.
        int start = 0;
        for (int i = 0; i < lines.length; i++) {
            int length = lines[i].length();
            BulletSpan bulletSpan = new BulletSpan(
                    (int) gapWidth,
                    bulletColor,
                    (int) bulletRadius);
            span.setSpan(bulletSpan, start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 跳过当前行和换行符
            start += length + 1;
        }
        return span;
    }

    // 动态设置颜色
    public void setBulletColor(int color) {
        bulletColor = color;
        setText(getText().toString());   // 重新构建 Span
    }

    // 动态设置大小
    public void setBulletRadius(float radius) {
        bulletRadius = radius;
        setText(getText().toString());
    }

    public void setGapWidth(float gap) {
        gapWidth = gap;
        setText(getText().toString());
    }

    /**
     * ❗关键 override
     * 任何通过 android:text 或 setText() 设置的文字，都会重新触发加 Bullets
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Null or empty text is passed through unchanged, with no spans.
        if (text != null && text.length() > 0) {
            super.setText(buildBulletText(text.toString()), type);
        } else {
            super.setText(text, type);
        }
    }
}
