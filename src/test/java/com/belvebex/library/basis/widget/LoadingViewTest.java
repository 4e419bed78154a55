/*
 * Robolectric tests that put a LoadingView over a Button, once in a plain Activity and once in an
 * ExpandFragment, and run the same check on both. The check drives show, hide, toggle and
 * modality. After each step it sends a synthetic tap through the overlay's parent view to see
 * whether the Button still receives it. It also records the listener's show and hide callbacks in
 * order.
 */
package com.belvebex.library.basis.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belvebex.library.basis.win.ExpandFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadingViewTest {

    public static class ButtonFragment extends ExpandFragment {
        @Override
        public void initViews() {
            // A Button as content gives the overlay a touchable view to sit on.
            setContentView(new Button(getActivity()));
        }
    }

    @Test
    public void overActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button button = new Button(activity);
        activity.setContentView(button);
        LoadingView loading = new LoadingView(activity);
        check(loading, button);
        View custom = new View(activity);
        // A custom progress view set before show must be attached and given an animation once
        // shown.
        loading.setProgressView(custom);
        loading.show();
        assertNotNull(custom.getParent());
        assertNotNull(custom.getAnimation());
    }

    @Test
    public void overExpandFragment() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ButtonFragment fragment = new ButtonFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // Runs the commit now, so the fragment's content view exists before the LoadingView is
        // built on it.
        activity.getSupportFragmentManager().executePendingTransactions();
        check(new LoadingView(fragment), fragment.getContentView());
    }

    private void check(LoadingView loading, View under) {
        final List<String> events = new ArrayList<String>();
        loading.setOnLoadingListener(new LoadingView.OnLoadingListener() {
            @Override
            public void onLoadingShow(LoadingView loadingView) {
                events.add("show");
            }

            @Override
            public void onLoadingHide(LoadingView loadingView) {
                events.add("hide");
            }
        });
        // Runs pending main-thread work first, so the overlay starts from a settled, hidden state.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShow());
        assertTrue(touchReaches(loading, under));

        loading.show();
        assertTrue(loading.isShow());
        // Shown and modal, the overlay swallows the tap; with modality off it lets the tap
        // through.
        assertFalse(touchReaches(loading, under));
        loading.setModality(false);
        assertTrue(touchReaches(loading, under));
        // Modality is restored so the toggle steps below run with the overlay modal again.
        loading.setModality(true);

        loading.toggle();
        assertFalse(loading.isShow());
        assertTrue(touchReaches(loading, under));
        loading.toggle();
        assertTrue(loading.isShow());
        loading.hide();
        // Four events for two show/hide pairs; the setModality calls add none.
        assertEquals(Arrays.asList("show", "hide", "show", "hide"), events);
    }

    /** A touch at the middle of the view, sent to the overlay's root: does the view get it? */
    private boolean touchReaches(LoadingView loading, View under) {
        final boolean[] reached = {false};
        // Replacing the listener on each call keeps an earlier tap from counting.
        under.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                reached[0] = true;
                return true;
            }
        });
        // The tap goes to the parent of the overlay's content view, so it travels the same view
        // tree the overlay sits in.
        ViewGroup root = (ViewGroup) loading.getContentView().getParent();
        int[] rootAt = new int[2];
        int[] underAt = new int[2];
        root.getLocationInWindow(rootAt);
        under.getLocationInWindow(underAt);
        // Converts the Button's centre to the root's coordinates. A Button at (0, 100) in the
        // window, with the root at (0, 50) and a size of 200x80, gives (100, 90).
        float x = underAt[0] - rootAt[0] + under.getWidth() / 2f;
        float y = underAt[1] - rootAt[1] + under.getHeight() / 2f;
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        return reached[0];
    }

}
