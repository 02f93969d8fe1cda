/*
 * Extends EditText with a clear button drawn as the right compound drawable, shown while the field
 * is focused and non-empty, plus optional input rules. A TextWatcher added in init does one of two
 * things. With emoji checking on, it scans inserted text for emoji and applies a byte-style length
 * cap, rolling back to a snapshot taken in beforeTextChanged. With emoji checking off, it strips
 * spaces from password-style fields. Focus changes, setText and onTextChanged recompute
 * rightVisible, and updateDrawable turns that flag into the shown drawable.
 */
package com.zaldanex.allclass.lib_basecore.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zaldanex.allclass.lib_basecore.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("AppCompatCustomView")
public class DelEditText extends EditText implements View.OnFocusChangeListener {
    /**
     * The clear-button drawable is loaded in init. onMeasure and onTouchEvent read its intrinsic
     * size, so it must not be null.
     */
    private Drawable rightDrawable;
    private OnRightDrawableTouchListener rightDrawableTouchListener;
    /**
     * Whether the clear button should show. It is recomputed on focus changes, text changes and
     * setText, and applied by updateDrawable.
     */
    boolean rightVisible = false;// 是否显示右侧按钮
    protected boolean rightDrawableVisible = true;// 右侧按钮是否可见
    protected int iconPadding;
    private boolean showDelBtn = true;// 显示右侧删除按钮
    private Context context;
    /**
     * When true and emoji checking is off, the watcher removes every space. It is set in init for
     * password input types and by disableSpaceInput.
     */
    private boolean stripSpaces = false;
    private OnTextLengthListener textLengthListener;// 文本长度变化监听

    // 是否检测表情
    private boolean checkEmoji = false;// 是否检测表情(默认不检测)
    /**
     * Cap used by limitByteLength, which counts 1 per char up to code 255 and 2 for any char
     * above.
     */
    private int limitByte = 16;// 默认限制的byte长度
    /**
     * Set just before this class calls setText itself. The watcher's nested pass clears it, so the
     * next user edit is handled normally.
     */
    private boolean limitReached = false;// 判断是否达到限制长度
    private String lastText;// 输入表情的最后一次有效输入的字符串，由于表情循环遍历，所以保存上一次的符合限制的字符串

    private int lastSelectionEnd = 0;// 最后一次选中index
    Verify verify;

    /**
     * 限制输入，文字，数字，中文、全部或者数字+文字
     */
    public enum Verify {
        NUMBER, WORDS, CHINESE, ALL, NUMBER_WORDS
    }

    public DelEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public DelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public DelEditText(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Matches only strings made of one or more characters from U+4E00 to U+9FA5; an empty string
     * does not match.
     */
    public static boolean isChinese(String str) {
        String regex = "^[\u4e00-\u9fa5]+$";
        return str.matches(regex);
    }

    /**
     * The * quantifier lets an empty string count as digits; null gives false.
     */
    public static boolean isDigits(String str) {
        if (str != null) {
            String regex = "^[0-9]*$";
            return str.matches(regex);
        }
        return false;
    }

    /**
     * Matches only ASCII letters, at least one.
     */
    public static boolean isLetters(String str) {
        return str.matches("^[a-zA-Z]+$");
    }

    /**
     *
     * @Description:(dp转成px) @param dpValue
     */
    private int dpToPx(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
            context.getResources().getDisplayMetrics());
    }

    /**
     *
     * @Description:(添加编辑框文本内容改变时触发的事件)
     */
    private void addTextWatchers() {
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable edt) {
                if (textLengthListener != null) {
                    // Reports the trimmed text length, measured by getTextLength, after every
                    // edit, including edits this class makes.
                    textLengthListener.onTextLengthChanged(getTextLength(getText().toString().trim()));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                // Snapshots the pre-change text as the rollback target. It is skipped while
                // limitReached marks a change made by this class, so the last accepted text is
                // kept.
                if (checkEmoji && !limitReached) {
                    lastSelectionEnd = getSelectionEnd();
                    lastText = s.toString();
                }
            }

            // With emoji checking on, an insert of two or more chars is scanned, since an emoji
            // takes at least a surrogate pair; a match restores lastText and moves the caret to
            // the end. With it off, fields that strip spaces have every space removed by split and
            // join, and the caret returns to the edit start. The rewritten text has no spaces, so
            // the nested callback changes nothing more.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (checkEmoji) {
                    if (!limitReached) {
                        if (count >= 2) {// 表情符号的字符长度最小为2
                            CharSequence input;
                            try {
                                // Only the text inserted by this change is scanned. If that range
                                // is past the new end, the whole text is scanned.
                                input = s.subSequence(start, start + count);
                            } catch (IndexOutOfBoundsException e) {
                                input = s.subSequence(0, s.length());
                            }
                            if (containsEmoji(input.toString())) {
                                // The flag is raised before setText, so the nested watcher pass
                                // skips the snapshot. That pass then clears the flag and runs the
                                // length cap on the restored text.
                                limitReached = true;
                                setText(lastText);
                                Editable text = getText();
                                if (text instanceof Spannable) {
                                    Selection.setSelection(text, text.length());
                                }
                                return;
                            }
                        }
                    } else {
                        limitReached = false;
                    }
                    // The length cap is applied to the whole text, not only the inserted part.
                    if (s != null && s.length() > 0 && !limitReached) {
                        limitByteLength(s.toString());
                    }
                } else {
                    if (stripSpaces && s.toString().contains(" ")) {
                        String[] str = s.toString().split(" ");
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < str.length; i++) {
                            sb.append(str[i]);
                        }
                        setText(sb.toString());
                        setSelection(start);
                    }

                }
            }
        });
    }

    /**
     *
     * @Description:(判断是否包含表情符号) @param text 需要输入的字符串
     */
    private boolean containsEmoji(String text) {
        // Matches any UTF-16 surrogate pair whose high surrogate is one of three fixed values,
        // with any low surrogate; find reports a match anywhere in the text.
        String pattern = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\ud83e\udc00-\ud83e\udfff]";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(text);
        return m.find();
    }

    public void setTextLengthListener(OnTextLengthListener textLengthListener) {
        this.textLengthListener = textLengthListener;
    }

    public interface OnTextLengthListener {
        void onTextLengthChanged(int length);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus with text moves the caret to the end and shows the button. Losing focus
        // hides it and clears all compound drawables, even when showDelBtn is false.
        if (hasFocus) {
            Editable text = this.getText();
            if (text != null && text.length() > 0) {
                this.setSelection(this.getText().length());
                rightVisible = true;
                postInvalidate();
            } else {
                rightVisible = false;
                postInvalidate();
            }
        } else {
            rightVisible = false;
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            postInvalidate();
        }
        updateDrawable();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height becomes the larger of the normal measured height and the icon's intrinsic height
        // plus top and bottom padding, so room for the icon is reserved even while it is hidden.
        int height = rightDrawable.getIntrinsicHeight() + getPaddingBottom() + getPaddingTop();
        height = Math.max(getMeasuredHeight(), height);
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        Editable text1 = getText();
        // The button shows only when the field is focused and non-empty. This runs on every text
        // change, so typing into an empty focused field brings the button up.
        if (text1 != null && text1.length() > 0 && isFocused()) {
            rightVisible = true;
            postInvalidate();
        } else {
            rightVisible = false;
            postInvalidate();
        }
        updateDrawable();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        // The hit zone is everything right of width minus icon width minus right padding; with
        // width 300, icon 40 and padding 10, that is x > 250. Without a listener, only ACTION_UP
        // in the zone clears the text. With a listener, every event in the zone is passed to it
        // instead. The event always reaches EditText as well.
        if (rightDrawableTouchListener == null && rightVisible && event.getAction() == MotionEvent.ACTION_UP) {
            if (x > getWidth() - rightDrawable.getIntrinsicWidth() - getPaddingRight()) {
                setText("");
            }
        } else if (rightDrawableTouchListener != null && rightVisible) {
            if (x > getWidth() - rightDrawable.getIntrinsicWidth() - getPaddingRight()) {
                rightDrawableTouchListener.onTouch(event);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 数字和英文1个字节 汉字为两个字节
     *
     * 检测表情时返回字节数的一半，否则返回字符串长度
     *
     * @param key text
     */
    public int getTextLength(String key) {
        // With emoji checking on, each char index above code 255 adds 2 and every other index adds
        // 1, then the sum is halved and rounded down: "ab中" gives 4 then 2, and "abc" gives 3 then
        // 1. A surrogate pair adds 4, since both of its indexes yield values above 255. With
        // checking off, the plain char count is returned.
        if (checkEmoji) {
            int count = 0;
            final int CHINA_LEN = 2;
            final int ENGLISH_STR_LEN = 1;
            if (key != null && key.length() > 0) {
                for (int i = 0; i < key.length(); ++i) {
                    if (key.codePointAt(i) > 255) {
                        // is Chinese
                        count += CHINA_LEN;
                    } else {
                        // is English
                        count += ENGLISH_STR_LEN;
                    }
                }
            }
            // 两个字节为一个字符
            return count / 2;
        } else {
            return key.length();
        }
    }

    public void init() {
        // init runs after the super constructor, so the input type already reflects XML
        // attributes.
        int inputType = this.getInputType();
        // The class and variation are masked out, so text and number password fields match;
        // such fields strip spaces.
        int decode = inputType & InputType.TYPE_MASK_VARIATION;
        int inputClass = inputType & InputType.TYPE_MASK_CLASS;
        if ((inputClass == InputType.TYPE_CLASS_NUMBER && decode == InputType.TYPE_NUMBER_VARIATION_PASSWORD)
            || (inputClass == InputType.TYPE_CLASS_TEXT && (decode == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
            decode == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD))) {
            stripSpaces = true;
        }

        this.setOnFocusChangeListener(this);
        iconPadding = dpToPx(5);
        // The drawable must exist before the first measure or touch, because both read its
        // intrinsic size.
        rightDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.ic_edit_del);
        rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());

        addTextWatchers();
    }

    public void setCheckEmoji(boolean add) {
        checkEmoji = add;
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public void setLimitByte(int limitByte) {
        this.limitByte = limitByte;
    }

    public void setOnRightDrawableTouchListener(OnRightDrawableTouchListener listener) {
        this.rightDrawableTouchListener = listener;
    }

    public void setRightDrawable(Drawable rightDrawable) {
        this.rightDrawable = rightDrawable;
    }

    public void setRightDrawableVisible(boolean rightDrawableVisible) {
        this.rightDrawableVisible = rightDrawableVisible;
    }

    public void setRightVisible(boolean rightVisible) {
        this.rightVisible = rightVisible;
    }

    /**
     * 是否显示删除按钮
     */
    public void setShowDelBtn(boolean showDelBtn) {
        // When false, updateDrawable leaves the compound drawables untouched, though losing focus
        // still clears them.
        this.showDelBtn = showDelBtn;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);

        // Non-empty text shows the button only if the field is focused and otherwise leaves the
        // flag as it was; null or empty text hides it.
        if (text != null && text.length() > 0) {
            if (isFocused()) {
                rightVisible = true;
            }
        } else {
            rightVisible = false;
        }
        invalidate();
    }

    public void setVerify(Verify verify) {
        this.verify = verify;
    }

    /**
     *
     * @Description:(限制输入的字节长度)
     */
    private void limitByteLength(String key) {
        // Sums 1 per char up to code 255 and 2 per char above, and at the first index where the
        // sum exceeds limitByte keeps only the chars before that index. With limitByte 16, eight
        // Chinese chars total 16 and stay; a ninth at index 8 makes 18, so only the first eight
        // are kept. The i > 0 check means the first char is never cut.
        if (key != null && key.length() > 0) {
            int len = 0;
            final int CHINA_LEN = 2;
            final int ENGLISH_STR_LEN = 1;
            for (int i = 0; i < key.length(); ++i) {
                int codePoint = key.codePointAt(i);
                if (codePoint > 255) {
                    // 是一个中文
                    len += CHINA_LEN;
                } else {
                    // 是一个英文
                    len += ENGLISH_STR_LEN;
                }
                if (len > limitByte && i > 0) {
                    // Raised before setText, so the nested watcher pass skips the snapshot and
                    // then clears the flag again.
                    limitReached = true;
                    // 将当前字符截取
                    setText(key.substring(0, i));
                    Editable text = getText();
                    Selection.setSelection(text, text.length());
                    return;
                }
            }
        }
    }

    /**
     * @Description: 禁止输入空格
     */
    public void disableSpaceInput() {
        // Also sets stripSpaces, so the watcher removes spaces from pasted text when emoji
        // checking is off.
        stripSpaces = true;

        InputFilter sSpaInputFil = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only a source equal to a single space is dropped; returning null accepts the
                // input unchanged. setFilters replaces any filters already set on the field.
                if (source.equals(" ")) {
                    return "";
                }
                return null;
            }
        };

        this.setFilters(new InputFilter[]{sSpaInputFil});
    }

    /**
     *
     * @Description:(更新Drawable)
     */
    public void updateDrawable() {
        // With showDelBtn false this returns at once, so the button is neither shown nor hidden
        // here.
        if (!showDelBtn) {
            return;
        }
        if (rightVisible) {
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
        } else {
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     *
     * @Description:(更新右侧Drawable是否显示)
     */
    public void updateRightVisible(boolean rightVisible) {
        // Only stores the flag, as setRightVisible does; the drawable changes on the next
        // updateDrawable call.
        this.rightVisible = rightVisible;
    }

    public interface OnRightDrawableTouchListener {
        void onTouch(MotionEvent event);
    }
}
