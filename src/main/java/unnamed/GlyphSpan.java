/*
 * Draws one glyph from a repository typeface in place of the spanned text. getSize derives a scale
 * from the paint's line height and the glyph's stored height, then stores the scaled glyph width
 * in advance. draw reads advance when it paints the background, so getSize must run first. draw
 * picks the paint that reflects every character style on the range, fills the background if that
 * paint has a background colour, and draws the glyph's two chars with the repository typeface. The
 * paint is restored afterwards.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ReplacementSpan;

import java.nio.ByteBuffer;

/**
 * A {@link ReplacementSpan} that draws the glyph of the given {@link GlyphRasterizer} in place of
 * the spanned text.
 */
public final class GlyphSpan extends ReplacementSpan {
    public final GlyphRasterizer rasterizer;
    /**
     * These metrics are reused on every getSize call instead of being allocated each time.
     */
    public final Paint.FontMetricsInt fontMetrics;
    /**
     * This paint is created on first need and reused to combine the other spans' styles.
     */
    public TextPaint textPaint;
    /**
     * It stays -1 until getSize runs, and draw uses it as the background's width.
     */
    public short advance;
    public float scale;

    public GlyphSpan(GlyphRasterizer rasterizer) {
        this.fontMetrics = new Paint.FontMetricsInt();
        this.scale = 1.0f;
        this.advance = -1;
        Preconditions.checkNotNull(rasterizer, "rasterizer cannot be null");
        this.rasterizer = rasterizer;
    }

    @Override
    public final int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt out) {
        Paint.FontMetricsInt fontMetrics = this.fontMetrics;
        paint.getFontMetricsInt(fontMetrics);

        // Scale the text size so it matches the vertical size of the image
        float size = Math.abs(fontMetrics.descent - fontMetrics.ascent) * 1.0f;
        GlyphRasterizer rasterizer = this.rasterizer;
        GlyphMetadata metadata = rasterizer.getMetadata();
        // A zero offset means no height is stored, and the height is then taken as 0.
        int heightOffset = metadata.offset(14);
        float glyphSize = heightOffset != 0
                ? ((ByteBuffer) metadata.buffer).getShort(heightOffset + metadata.position)
                : (short) 0;
        // Continuing the example, a stored glyph height of 20 gives a scale of 2.0.
        scale = size / glyphSize;

        // The height is read once more; the value is not used
        metadata = rasterizer.getMetadata();
        heightOffset = metadata.offset(14);
        if (heightOffset != 0) {
            ((ByteBuffer) metadata.buffer).getShort(heightOffset + metadata.position);
        }

        metadata = rasterizer.getMetadata();
        int widthOffset = metadata.offset(12);
        // A stored width of 15 at scale 2.0 gives an advance of 30, truncated to a short.
        advance = (short) ((widthOffset != 0
                ? ((ByteBuffer) metadata.buffer).getShort(widthOffset + metadata.position)
                : (short) 0) * scale);

        // The paint's own metrics are copied unchanged, so the span keeps the line height of the
        // surrounding text.
        if (out != null) {
            out.ascent = fontMetrics.ascent;
            out.descent = fontMetrics.descent;
            out.top = fontMetrics.top;
            out.bottom = fontMetrics.bottom;
        }
        return advance;
    }

    @Override
    public final void draw(final Canvas canvas, CharSequence text, int start, int end, float x, int top,
            int y, int bottom, Paint paint) {
        TextPaint backgroundPaint = null;

        if (text instanceof Spanned) {
            Spanned spanned = ((Spanned) text);
            CharacterStyle[] spans = spanned.getSpans(start, end, CharacterStyle.class);

            // When no other character style covers the range, the incoming paint is used as it is.
            if (spans.length == 0 || spans.length == 1 && spans[0] == this) {
                if (paint instanceof TextPaint) {
                    backgroundPaint = (TextPaint) paint;
                }
            } else {
                TextPaint updateDrawState = this.textPaint;

                if (updateDrawState == null) {
                    updateDrawState = new TextPaint();
                    this.textPaint = updateDrawState;
                }

                // The paint is copied first, then every style on the range is applied, so a span
                // such as BackgroundColorSpan can set bgColor.
                updateDrawState.set(paint);

                for (CharacterStyle span : spans) {
                    span.updateDrawState(updateDrawState);
                }

                backgroundPaint = updateDrawState;
            }
        } else if (paint instanceof TextPaint) {
            backgroundPaint = (TextPaint) paint;
        }

        // Modifies the canvas to add the background painting
        if (backgroundPaint != null && backgroundPaint.bgColor != 0) {
            // This is the right edge of the glyph (x plus advance), not a width.
            float width = (x + advance);
            int oldColor = backgroundPaint.getColor();
            Paint.Style oldStyle = backgroundPaint.getStyle();
            // The colour and style are swapped for the fill and then restored, so the paint draws
            // the glyph with its own colour.
            backgroundPaint.setColor(backgroundPaint.bgColor);
            backgroundPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(x, top, width, bottom, backgroundPaint);
            backgroundPaint.setStyle(oldStyle);
            backgroundPaint.setColor(oldColor);
        }

        AppComponents.get();

        Paint spanPaint = backgroundPaint != null ? backgroundPaint : paint;
        GlyphRasterizer rasterizer = this.rasterizer;
        GlyphRepository repository = rasterizer.repository;
        Typeface spanTypeface = (Typeface) repository.typeface;
        Typeface oldTypeface = spanPaint.getTypeface();
        // The previous typeface is put back after the glyph is drawn, so later text keeps its own
        // font.
        spanPaint.setTypeface(spanTypeface);

        // Each glyph takes two chars in the repository's char array
        int position = rasterizer.index;
        char[] spanText = (char[]) repository.glyphChars;
        int positionFix = position * 2;
        // Each glyph occupies two chars, so index 3 draws chars 6 and 7 of the array.
        canvas.drawText(spanText, positionFix, 2, x, y, spanPaint);
        spanPaint.setTypeface(oldTypeface);
    }
}
