/*
 * Shows a progress dialog in which spots slide across a bar in a staggered loop. onCreate inflates
 * the layout and calls initSpots, which sizes the spot array from the layout's spot count and
 * places each spot off to the left. Because onCreate always runs before onStart, the spots exist
 * before animators are made. onStart then builds one animator per spot and starts a
 * LoopAnimatorListener, and onStop cancels it so the loop ends after the current pass.
 */
package ui.spots;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.ui.libs.R;

import dmax.dialog.ProgressLayout;

public class SpotsDialog extends AlertDialog{
    public SpotView[] spots;
    public int spotCount;
    public TextView title;
    public LoopAnimatorListener animation;

    public SpotsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * create the animations for every spot
     *
     * @return the array of animators
     */
    @SuppressLint("NewApi")
    public final Animator[] createAnimators() {
        // The array is sized by spotCount and the loop runs over spots.length. Both come from the
        // same count set in initSpots, so they agree.
        Animator animators[] = new Animator[spotCount];
        for (int i = 0; i < spots.length; i++) {
            Animator animator =
                    ObjectAnimator.ofFloat(spots[i], "xFactor", 0, 1);
            animator.setDuration(1500);
            animator.setInterpolator(new CircularInterpolator());
            // Staggers the spots 150 ms apart; for example, spot 3 starts 450 ms after spot 0.
            animator.setStartDelay(150 * i);
            animators[i] = animator;
        }
        return animators;
    }

    /**
     * Generate spots and add them to container.
     *
     */
    public final void initSpots() {
        ProgressLayout progressLayout = (ProgressLayout) findViewById(R.id.progress);
        spotCount = progressLayout.getSpotsCount();
        spots = new SpotView[spotCount];

        int spotSize =
                getContext().getResources().getDimensionPixelSize(R.dimen.spot_size);
        int progressWidth =
                getContext().getResources().getDimensionPixelSize(R.dimen.progress_width);

        for (int i = 0; i < spots.length; i++) {
            SpotView spotView = new SpotView(getContext());
            spotView.setBackgroundResource(R.drawable.spot);
            spotView.setProgressWidth(progressWidth);
            // A factor of -1 sets x to minus progressWidth, parking the spot out of view on the
            // left until its animator starts.
            spotView.setXFactor(-1);
            progressLayout.addView(spotView, spotSize, spotSize);
            spots[i] = spotView;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spots_dialog);

        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.DialogTitleText);

        setCanceledOnTouchOutside(false);

        initSpots();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new listener and new animators are created on every start, so a dialog shown again
        // does not reuse a cancelled loop.
        animation = new LoopAnimatorListener(createAnimators());
        animation.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        animation.cancel();
    }
}
