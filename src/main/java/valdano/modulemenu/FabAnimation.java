/*
 * Builds ObjectAnimators that drive a view's scale, alpha or vertical translation, each lasting
 * the platform's medium animation time read from the given context's resources. Collapse and
 * expand animate translationY in opposite directions between 0 and an offset, so a pair of calls
 * moves a view away and back.
 */
package valdano.modulemenu;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

public class FabAnimation {

    private static final String SCALE_X = "scaleX";
    private static final String SCALE_Y = "scaleY";
    private static final String ALPHA = "alpha";
    private static final String TRANSLATION_Y = "translationY";

    /**
     * values are keyframes, so {1, 0.1, 0.6} shrinks the view, then settles at 0.6.
     */
    public static Animator createScaleXAnimator(View view, float[] values, Context ctx) {
        return ObjectAnimator.ofFloat(view, SCALE_X, values)
                .setDuration(ctx.getResources()
                        .getInteger(android.R.integer.config_mediumAnimTime));
    }

    public static Animator createScaleYAnimator(View view, float[] values, Context ctx) {
        return ObjectAnimator.ofFloat(view, SCALE_Y, values)
                .setDuration(ctx.getResources()
                        .getInteger(android.R.integer.config_mediumAnimTime));

    }

    /**
     * With one value, the animation starts from the view's current alpha.
     */
    public static Animator createAlphaAnimator(View view, float value, Context ctx) {
        return ObjectAnimator.ofFloat(view, ALPHA, value)
                .setDuration(ctx.getResources()
                        .getInteger(android.R.integer.config_mediumAnimTime));

    }


    /**
     * Moves the view from its laid-out position by offset, downward when positive; expand reverses
     * this.
     */
    public static Animator createCollapseAnimator(View view, float offset, Context ctx) {
        return ObjectAnimator.ofFloat(view, TRANSLATION_Y, 0, offset)
                .setDuration(ctx.getResources()
                        .getInteger(android.R.integer.config_mediumAnimTime));
    }

    public static Animator createExpandAnimator(View view, float offset, Context ctx) {
        return ObjectAnimator.ofFloat(view, TRANSLATION_Y, offset, 0)
                .setDuration(ctx.getResources()
                        .getInteger(android.R.integer.config_mediumAnimTime));

    }

}
