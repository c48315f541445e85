/*
 * Evaluates an animated text document between two keyframes. The interpolation inputs are copied
 * into a reusable EvalInput, with the start and end documents replaced by their font names, and
 * the delegate produces the resulting font name. All other text properties are copied, not
 * interpolated, from the end document when progress is exactly 1, and from the start document
 * otherwise. They are written into one shared output object that every call returns, so callers
 * keeping a result must copy it before the next evaluation.
 */
package unnamed;

import android.graphics.PointF;

public final class KeyframeEvaluator extends ChannelCatalog {
    public final ChannelCatalog delegate;
    public final EvalInput      evalInput;
    public final DocumentData   output;

    public KeyframeEvaluator(EvalInput interpolatorValueBridge, ChannelCatalog channelCatalog, DocumentData documentData) {
        super(20);
        this.evalInput = interpolatorValueBridge;
        this.delegate = channelCatalog;
        this.output = documentData;
    }

    @Override
    public final Object evaluate(EvalInput m) {
        // The bridge and the output are fields shared across calls, so nested or concurrent
        // evaluations overwrite each other's values.
        EvalInput interpolatorValueBridge = this.evalInput;
        interpolatorValueBridge.x = m.x;
        interpolatorValueBridge.y = m.y;
        interpolatorValueBridge.startFont = ((DocumentData) m.startFont).fontName;
        interpolatorValueBridge.endFont = ((DocumentData) m.endFont).fontName;
        interpolatorValueBridge.startSize = m.startSize;
        interpolatorValueBridge.progress = m.progress;
        interpolatorValueBridge.spacing = m.spacing;
        String fontName = (String) this.delegate.evaluate(interpolatorValueBridge);
        // For example, a progress of 0.99 still takes the text and colors from the start document.
        // Only exactly 1.0 switches to the end document.
        DocumentData documentData = (m.progress == 1.0f) ? (DocumentData) m.endFont : (DocumentData) m.startFont;
        this.output.fontName = fontName;
        String str = documentData.text;
        float   f   = documentData.size;
        int     i   = documentData.justification;
        int     i2  = documentData.tracking;
        float   f2  = documentData.lineHeight;
        float   f3  = documentData.baselineShift;
        PointF pointF = documentData.boxPosition;
        PointF pointF2 = documentData.boxSize;
        DocumentData documentData2 = this.output;
        documentData2.text      = str;
        documentData2.size      = f;
        documentData2.justification = i;
        documentData2.tracking  = i2;
        documentData2.lineHeight = f2;
        documentData2.baselineShift = f3;
        documentData2.fillColor = documentData.fillColor;
        documentData2.strokeColor = documentData.strokeColor;
        documentData2.strokeWidth = documentData.strokeWidth;
        documentData2.strokeOverFill = documentData.strokeOverFill;
        documentData2.boxPosition = pointF;
        documentData2.boxSize = pointF2;
        return documentData2;
    }
}
