/*
 * Drives a floating menu button that hides action buttons by sliding them onto it and fading them
 * out, and shows them again the same way in reverse. Callers set the menu button, the container
 * and the action buttons, then call init. On the first pre-draw, init records each action button's
 * distance from the menu button and collapses the menu. Clicks on the menu button then toggle
 * between collapseFab and expandFab, which read those offsets by list index and set the collapsed
 * flag that isExpanded reports.
 */
package valdano.modulemenu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

public class FabMenu {

    /**
     * True while the action buttons are hidden.
     */
    boolean collapsed = false;

    View fab_menu;
    ViewGroup fab_container;
    ArrayList<View> fab_list = new ArrayList<>();
    /**
     * Vertical distance from each action button to the menu button, at the same index as in
     * fab_list.
     */
    ArrayList<Float> offset_list = new ArrayList<>();
    private Context context;

    public FabMenu(Context context) {
        this.context = context;

    }

    public void addFabMenu(View fab_menu) {
        this.fab_menu = fab_menu;
    }

    public void addFabContainer(ViewGroup fab_container) {
        this.fab_container = fab_container;
    }

    public void addElements(View fab) {
        fab_list.add(fab);
    }


    /**
     * Must be called after addFabMenu, addFabContainer and every addElements call, because the
     * offsets and the click handler read those fields.
     */
    public void init() {
        fab_container.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself, so offsets are recorded once, after layout
                        // has given real positions.
                        fab_container.getViewTreeObserver().removeOnPreDrawListener(this);

                        for (View fab : fab_list)
                            offset_list.add(fab_menu.getY() - fab.getY());
                        collapseFab();

                        // Returning true lets this frame draw.
                        return true;
                    }
                });

        fab_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collapsed) {
                    // Buttons are re-enabled before expanding and disabled after collapsing, and
                    // the menu background is swapped to match.
                    for (View fab : fab_list) {
                        fab.setEnabled(true);
                        fab.setClickable(true);
                    }
                    expandFab();
                    v.setBackgroundResource(R.drawable.button_menu);
                } else {
                    collapseFab();
                    for (View fab : fab_list) {
                        fab.setEnabled(false);
                        fab.setClickable(false);
                    }
                    v.setBackgroundResource(R.drawable.button_menu_hidden);
                }


            }
        });
    }

    public void collapseFab() {
        collapsed = true;
        AnimatorSet animatorSet = new AnimatorSet();
        fab_container.setBackgroundColor(Color.TRANSPARENT);
        ArrayList<Animator> animatorList = new ArrayList<>();
        animatorList.add(FabAnimation.createScaleXAnimator(fab_menu, new float[]{1f, 0.1f, 0.6f}, context));
        animatorList.add(FabAnimation.createScaleYAnimator(fab_menu, new float[]{1f, 0.1f, 0.6f}, context));

        int i = 0;
        for (View fab : fab_list) {
            // Each action button slides onto the menu button and fades to alpha 0, while the menu
            // button shrinks and settles at 0.6 of its size.
            Animator animator = FabAnimation.createCollapseAnimator(fab, offset_list.get(i), context);
            animatorList.add(animator);
            animatorList.add(FabAnimation.createAlphaAnimator(fab, 0, context));
            i++;
            fab.setClickable(false);
        }


        animatorSet.playTogether(animatorList);
        animatorSet.start();
    }

    public void expandFab() {
        collapsed = false;
        AnimatorSet animatorSet = new AnimatorSet();
        ArrayList<Animator> animatorList = new ArrayList<>();

        // Asks the container's parents not to intercept touch events while the menu is expanded.
        fab_container.requestDisallowInterceptTouchEvent(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            fab_container.setBackgroundColor(Color.parseColor("#d3ffffff"));
        else
            fab_container.setBackgroundColor(Color.parseColor("#d3ffffff"));

        // The menu button grows from 0.25 to 0.75 while each action button slides back from its
        // offset to 0 and fades in.
        animatorList.add(FabAnimation.createScaleXAnimator(fab_menu, new float[]{0.25f, 0.75f}, context));
        animatorList.add(FabAnimation.createScaleYAnimator(fab_menu, new float[]{0.25f, 0.75f}, context));

        int i = 0;
        for (View fab : fab_list) {
            Animator animator = FabAnimation.createExpandAnimator(fab, offset_list.get(i), context);
            animatorList.add(animator);
            animatorList.add(FabAnimation.createAlphaAnimator(fab, 1, context));
            i++;
            fab.setClickable(true);
        }

        animatorSet.playTogether(animatorList);
        animatorSet.start();
    }

    public boolean isExpanded() {
        return !collapsed;
    }
}
