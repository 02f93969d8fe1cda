/*
 * Builds styled text for a TextView through a fluent SpanBuilder that wraps one
 * SpannableStringBuilder. The append methods add text and attach a span to just the appended
 * piece, set methods style a given range or the whole current text, and the On and Last methods
 * search for a substring through applyToMatches and style the first, last or every match. into
 * hands the finished text to a TextView and ends the builder's use. All the convenience methods
 * use SPAN_EXCLUSIVE_EXCLUSIVE, so a span never grows over text that is later appended or inserted
 * at its edges.
 */
package com.zaldanex.allclass.lib_basecore.utils;

import android.content.Context;
import android.graphics.MaskFilter;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.MaskFilterSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class SpanUtil {

    /**
     * Each call returns a new builder with empty text, so builders never share spans.
     */
    public static SpanBuilder newBuilder() {
        return new SpanBuilder();
    }

    /**
     * Selects which matches of a search string are styled: the first one, the last one, or every
     * non-overlapping one from the left.
     */
    public enum Which {
        FIRST, LAST, ALL
    }

    public static class SpanBuilder {
        /**
         * The single text buffer that every method edits in place. into sets it to null.
         */
        private SpannableStringBuilder spannable = new SpannableStringBuilder("");

        /**
         * Receives each matched range as start inclusive and end exclusive, which lets every On
         * method reuse the same search.
         */
        private interface RangeCallback {
            void onRange(int start, int end);
        }

        private SpanBuilder applyToMatches(String text, boolean ignoreCase, @NonNull Which which, RangeCallback callback) {
            String src = getText();

            // Only uppercased copies are compared, and the indices found are then applied to the
            // original text.
            if (ignoreCase) {
                text = text.toUpperCase();
                src = src.toUpperCase();
            }
            switch (which) {
                case FIRST: {
                    int index = src.indexOf(text);
                    if (index == -1){
                        return this;
                    }
                    // The range ends at index plus the match length, like substring's end, so "b"
                    // in "abc" gives 1 to 2.
                    callback.onRange(index,index+text.length());
                    break;
                }
                case LAST: {
                    int lastIndex = src.lastIndexOf(text);
                    if (lastIndex == -1){
                        return this;
                    }
                    callback.onRange(lastIndex,lastIndex+text.length());
                    break;
                }
                case ALL: {
                    int from = 0;
                    // Example: "ab" in "abab" matches at 0 (range 0 to 2, from becomes 2), then at
                    // 2 (range 2 to 4, from becomes 4), after which indexOf returns -1. In "aaa",
                    // "aa" matches only at 0, because the search resumes after the match.
                    while (from <= src.length()){
                        int index = src.indexOf(text,from);
                        if (index == -1){
                            break;
                        }
                        callback.onRange(index,index+text.length());
                        // Using at least 1 keeps the search moving when text is empty; otherwise
                        // indexOf would keep returning the same index.
                        from = index+Math.max(text.length(), 1);
                    }
                    break;
                }
                default:
                    break;
            }
            // A search with no match leaves the text unchanged and still returns this, so a chain
            // of calls continues.
            return this;
        }

        /**
         * Returns the builder's own buffer, so edits made through it change what into later shows.
         */
        public SpannableStringBuilder getSpannable() {
            return spannable;
        }

        public String getText() {
            return spannable.toString();
        }

        public void into(final TextView into) {
            // The buffer's spans and text are cleared and the field is set to null after setText.
            // Later calls that touch the text throw NullPointerException, and getSpannable returns
            // null.
            into.setText(spannable);
            spannable.clearSpans();
            spannable.clear();
            spannable = null;
        }

        /**
         * @param start 类似String.substring()
         * @param end 类似String.substring()
         */
        public SpanBuilder setAbsoluteSize(int size, int start, int end) {
            // true makes size a dp value. start and end follow the same rules as substring.
            spannable.setSpan(new AbsoluteSizeSpan(size, true), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }
        public SpanBuilder absoluteSizeOn(String text, final int size, @NonNull Which which) {
            return applyToMatches(text, false, which, new RangeCallback() {
                @Override
                public void onRange(int start, int end) {
                    setAbsoluteSize(size,start,end);
                }
            });
        }

        public SpanBuilder setAlignment(Layout.Alignment align, int start, int end) {
            spannable.setSpan(new AlignmentSpan.Standard(align), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public SpanBuilder setBackgroundColor(int backgroundColor) {
            // Covers only the text present at this moment; text appended later is not covered.
            return setBackgroundColorRange(backgroundColor, 0, spannable.length());
        }

        public SpanBuilder setBackgroundColorRange(int backgroundColor, int start, int end) {
            spannable.setSpan(new BackgroundColorSpan(backgroundColor), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public SpanBuilder backgroundColorOn(String text, final int backgroundColor, boolean ignoreCase,
                                             @NonNull Which which) {
            // Only the background and foreground color searches expose ignoreCase; the other On
            // methods always match case-sensitively.
            return applyToMatches(text, ignoreCase, which, new RangeCallback() {
                @Override
                public void onRange(int start, int end) {
                    setBackgroundColorRange(backgroundColor, start, end);
                }
            });
        }

        public SpanBuilder setForegroundColor(int foregroundColor) {
            return setForegroundColorRange(foregroundColor, 0, spannable.length());
        }

        public SpanBuilder setForegroundColorRange(int foregroundColor, int start, int end) {
            spannable.setSpan(new ForegroundColorSpan(foregroundColor), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public SpanBuilder foregroundColorOn(String text, final int foregroundColor, boolean ignoreCase,
                                             @NonNull Which which) {
            return applyToMatches(text, ignoreCase, which, new RangeCallback() {
                @Override
                public void onRange(int start, int end) {
                    setForegroundColorRange(foregroundColor, start, end);
                }
            });
        }

        /**
         * The MaskFilter, for example a blur, is applied to the paint of the whole current text.
         */
        public SpanBuilder setMaskFilter(MaskFilter maskFilter) {
            return setMaskFilterRange(maskFilter, 0, spannable.length());
        }

        public SpanBuilder setMaskFilterRange(MaskFilter maskFilter, int start, int end) {
            spannable.setSpan(new MaskFilterSpan(maskFilter), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public SpanBuilder maskFilterOn(String text, final MaskFilter maskFilter, @NonNull Which which) {
            return applyToMatches(text, false, which, new RangeCallback() {
                @Override
                public void onRange(int start, int end) {
                    setMaskFilterRange(maskFilter, start, end);
                }
            });
        }

        /**
         * proportion multiplies the surrounding text size, so 1.5f draws the range one and a half
         * times as large.
         */
        public SpanBuilder setRelativeSize(float proportion) {
            return setRelativeSizeRange(proportion, 0, spannable.length());
        }

        public SpanBuilder setRelativeSizeRange(float proportion, int start, int end) {
            spannable.setSpan(new RelativeSizeSpan(proportion), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public SpanBuilder relativeSizeOn(String text, final float proportion, @NonNull Which which) {
            return applyToMatches(text, false, which, new RangeCallback() {
                @Override
                public void onRange(int start, int end) {
                    setRelativeSizeRange(proportion, start, end);
                }
            });
        }

        public SpanBuilder setStrikethrough() {
            return setStrikethroughRange(0, spannable.length());
        }

        public SpanBuilder setStrikethroughRange(int start, int end) {
            spannable.setSpan(new StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public SpanBuilder strikethroughOn(String text, @NonNull Which which) {
            return applyToMatches(text, false, which, new RangeCallback() {
                @Override
                public void onRange(int start, int end) {
                    setStrikethroughRange(start, end);
                }
            });
        }

        /**
         * style is a Typeface style value such as Typeface.BOLD or Typeface.ITALIC.
         */
        public SpanBuilder setStyle(int style) {
            return setStyleRange(style, 0, spannable.length());
        }

        public SpanBuilder setStyleRange(int style, int start, int end) {
            spannable.setSpan(new StyleSpan(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public SpanBuilder styleOn(String text, final int style, @NonNull Which which) {
            return applyToMatches(text, false, which, new RangeCallback() {
                @Override
                public void onRange(int start, int end) {
                    setStyleRange(style, start, end);
                }
            });
        }

        public SpanBuilder setSubscript() {
            return setSubscriptRange(0, spannable.length());
        }

        public SpanBuilder setSubscriptRange(int start, int end) {
            spannable.setSpan(new SubscriptSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public SpanBuilder subscriptOn(@NonNull String text, @NonNull Which which) {
            return applyToMatches(text, false, which, new RangeCallback() {
                @Override
                public void onRange(int start, int end) {
                    setSubscriptRange(start, end);
                }
            });
        }

        public SpanBuilder setSuperscript() {
            return setSuperscriptRange(0, spannable.length());
        }

        public SpanBuilder setSuperscriptRange(int start, int end) {
            spannable.setSpan(new SuperscriptSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public SpanBuilder superscriptOn(String text, @NonNull Which which) {
            return applyToMatches(text, false, which, new RangeCallback() {
                @Override
                public void onRange(int start, int end) {
                    setSuperscriptRange(start, end);
                }
            });
        }

        /**
         * typefaceFamily is a font family name such as "monospace" or "serif".
         */
        public SpanBuilder setTypeface(String typefaceFamily) {
            return setTypefaceRange(typefaceFamily, 0, spannable.length());
        }

        public SpanBuilder setTypefaceRange(String typefaceFamily, int start, int end) {
            spannable.setSpan(new TypefaceSpan(typefaceFamily), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public SpanBuilder typefaceOn(String text, final String typefaceFamily, @NonNull Which which) {
            return applyToMatches(text, false, which, new RangeCallback() {
                @Override
                public void onRange(int start, int end) {
                    setTypefaceRange(typefaceFamily, start, end);
                }
            });
        }

        /**
         * @param which 哪几个匹配的字符串需要加下划线
         */
        public SpanBuilder underlineOn(String text, @NonNull Which which) {
            return applyToMatches(text, false, which, new RangeCallback() {
                @Override
                public void onRange(int start, int end) {
                    setUnderlineRange(start, end);
                }
            });
        }

        public SpanBuilder setUnderline() {
            return setUnderlineRange(0, spannable.length());
        }

        public SpanBuilder setUnderlineRange(int start, int end) {
            spannable.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public SpanBuilder urlOn(String text, final String url, @NonNull Which which) {
            return applyToMatches(text, false, which, new RangeCallback() {
                @Override
                public void onRange(int start, int end) {
                    setUrlRange(url, start, end);
                }
            });
        }

        public SpanBuilder setUrl(String url) {
            return setUrlRange(url, 0, spannable.length());
        }

        /**
         * URLSpan opens url when the range is clicked, which needs a TextView with a movement
         * method such as LinkMovementMethod.
         */
        public SpanBuilder setUrlRange(String url, int start, int end) {
            spannable.setSpan(new URLSpan(url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * @param text 添加的样式字符串
         * @param size 字体大小（dp）
         */

        public SpanBuilder appendAbsoluteSize(String text, int size) {
            return appendSpan(text, new AbsoluteSizeSpan(size,true), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        public SpanBuilder appendBackgroundColor(String text, int backgroundColor) {
            return appendSpan(text, new BackgroundColorSpan(backgroundColor), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }




        public SpanBuilder appendClickable(String text, OnSpanClickListener onSpanClickListener) {
            // The span's start is the length before the append and its end the length after, so
            // only this piece reacts to clicks.
            return appendSpan(text, new CallbackClickableSpan(onSpanClickListener), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        public SpanBuilder appendForegroundColor(String text, int foregroundColor) {
            return appendSpan(text, new ForegroundColorSpan(foregroundColor), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        public SpanBuilder appendImage(Context context, int id) {
            // The image is placed at the current end of the text, after everything appended so
            // far.
            insertImage(context, id, spannable.length());
            return this;
        }


        public SpanBuilder appendMaskFilter(String text, MaskFilter maskFilter) {
            return appendSpan(text, new MaskFilterSpan(maskFilter), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        public SpanBuilder appendRelativeSize(String text, float proportion) {
            return appendSpan(text, new RelativeSizeSpan(proportion), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        public SpanBuilder appendSpan(String text, Object what, int flags) {
            // Example: with "ab" already in the buffer, appendSpan("cd", span, flags) attaches
            // span to 2 to 4.
            int start = spannable.length();
            spannable.append(text);
            int end = spannable.length();
            spannable.setSpan(what, start, end, flags);
            return this;
        }

        public SpanBuilder appendStrikethrough(String text) {
            return appendSpan(text, new StrikethroughSpan(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        public SpanBuilder appendStyle(String text, int style) {
            return appendSpan(text, new StyleSpan(style), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        public SpanBuilder appendSubscript(String text) {
            return appendSpan(text, new SubscriptSpan(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        public SpanBuilder appendSuperscript(String text) {
            return appendSpan(text, new SuperscriptSpan(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        public SpanBuilder appendTypeface(String text, String typefaceFamily) {
            return appendSpan(text, new TypefaceSpan(typefaceFamily), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        public SpanBuilder appendUnderline(String text) {
            return appendSpan(text, new UnderlineSpan(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        public SpanBuilder appendUrl(String text, String url) {
            return appendSpan(text, new URLSpan(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }



        /**
         * 下面的方法都只作用于最后一个匹配的字符串
         */
        public SpanBuilder absoluteSizeLast(String text, int size) {
            // Each Last shortcut styles only the final occurrence of text in the current buffer.
            return absoluteSizeOn(text, size, Which.LAST);
        }

        public SpanBuilder backgroundColorLast(String text, int backgroundColor) {
            // Unlike the other Last shortcuts, both color shortcuts pass ignoreCase true, so
            // "Hello" also matches "HELLO".
            return backgroundColorOn(text, backgroundColor, true, Which.LAST);
        }

        public SpanBuilder foregroundColorLast(String text, int foregroundColor) {
            return foregroundColorOn(text, foregroundColor, true, Which.LAST);
        }

        public SpanBuilder maskFilterLast(String text, MaskFilter maskFilter) {
            return maskFilterOn(text, maskFilter, Which.LAST);
        }

        public SpanBuilder relativeSizeLast(String text, float proportion) {
            return relativeSizeOn(text, proportion, Which.LAST);
        }

        public SpanBuilder strikethroughLast(String text) {
            return strikethroughOn(text, Which.LAST);
        }

        public SpanBuilder styleLast(String text, int style) {
            return styleOn(text, style, Which.LAST);
        }

        public SpanBuilder subscriptLast(String text) {
            return subscriptOn(text, Which.LAST);
        }

        public SpanBuilder superscriptLast(String text) {
            return superscriptOn(text, Which.LAST);
        }

        public SpanBuilder typefaceLast(String text, String typefaceFamily) {
            return typefaceOn(text, typefaceFamily, Which.LAST);
        }

        public SpanBuilder underlineLast(String text) {
            return underlineOn(text, Which.LAST);
        }

        /**
         * Removes every span but keeps the text, so the builder can be styled again from plain
         * text.
         */
        public SpanBuilder clear() {
            spannable.clearSpans();
            return this;
        }

        public SpanBuilder removeAt(@NonNull String text, int offset) {
            // Only the first occurrence at or after offset is used; a match before offset is
            // ignored.
            int index = getText().indexOf(text, offset);
            if (index == -1) {
                return this;
            }
            int eos = index + text.length();
            // eos minus the length equals index, so this is the range of the match itself.
            return removeSpans(eos - text.length(), eos);
        }

        public SpanBuilder removeFromLast(@NonNull String text) {
            return removeOn(text, Which.LAST);
        }

        public SpanBuilder removeOn(@NonNull String text, @NonNull Which which) {
            return applyToMatches(text, false, which, new RangeCallback() {
                @Override
                public void onRange(int start, int end) {
                    removeSpans(start, end);
                }
            });
        }

        public SpanBuilder removeSpans(int start, int end) {
            // getSpans returns spans that overlap the range, including ones only partly inside it.
            // Each is removed whole, so its styling outside the range is lost too.
            for (Object span : spannable.getSpans(start, end, Object.class)) {
                spannable.removeSpan(span);
            }
            return this;
        }

        public SpanBuilder append(CharSequence text) {
            // Plain text is added with no span of its own, and existing exclusive spans do not
            // extend over it.
            spannable.append(text);
            return this;
        }
        public SpanBuilder insertImage(Context context,int id, int start) {

            // A space is inserted at start and the ImageSpan covers that one character, so the
            // text grows by 1 and every later index shifts by one.
            spannable.insert(start," ");
            spannable.setSpan(new ImageSpan(context,id), start,start+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }


        public SpanBuilder setAbsoluteSizeAll(int size) {
            // Applies a dp size to all of the current text, just as setAbsoluteSize does for a
            // range.
            return setAbsoluteSize(size,0,spannable.length());
        }

        /**
         * A non-static inner class, so every instance keeps a reference to the SpanBuilder that
         * created it.
         */
        public class CallbackClickableSpan extends ClickableSpan {

            private OnSpanClickListener mListener;

            public CallbackClickableSpan(OnSpanClickListener listener) {
                mListener = listener;
            }

            @Override
            public void onClick(@NonNull View widget) {
                // A null listener leaves the click doing nothing.
                if (mListener != null) {
                    mListener.onSpanClick();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // super applies the default link color, and the underline is then forced on for
                // every clickable range.
                ds.setUnderlineText(true);
            }
        }

        public interface OnSpanClickListener {
            void onSpanClick();
        }
    }
}
