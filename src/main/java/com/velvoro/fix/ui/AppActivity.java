/*
 * Hosts the app's navigation graph and picks its first screen at startup. onCreate triggers the
 * lazy view binding, sets it as the content view, then inflates nav_graph through the controller
 * of the container's NavHostFragment. It hands one of two destination ids to the graph and passes
 * the graph with its arguments back to the controller.
 */
package com.velvoro.fix.ui;

import android.net.Uri;
import android.os.Bundle;

import androidx.navigation.fragment.NavHostFragment;

import com.velvoro.fix.R;
import com.velvoro.fix.ui.home.fragment.HomeFragmentArgs;

import databinding.ActivityAppBinding;

import dagger.hilt.android.AndroidEntryPoint;

import util.ContextUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import androidx.navigation.NavGraph;

@AndroidEntryPoint
public final class AppActivity extends BaseActivity {
    /**
     * NONE skips locking; the binding is read only from the lifecycle callbacks here.
     */
    private final Lazy binding = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewBindingInitializer(this));

    private ActivityAppBinding getBinding() {
        return (ActivityAppBinding) binding.getValue();
    }

    private void setupNavigation() {
        NavHostFragment host = (NavHostFragment) getBinding().fragmentContainer.getFragment();
        androidx.navigation.NavController navController = host.Q2();
        NavGraph graph = navController.D().b(R.navigation.nav_graph);
        Bundle startDestinationArgs;

        // The welcome screen gets no arguments; the home screen gets the intent's shortcut string
        // and image URI, each null when the extra is absent.
        if (ContextUtils.shouldShowWelcome(this)) {
            graph.K(R.id.welcomeFragment);
            startDestinationArgs = null;
        } else {
            startDestinationArgs = new HomeFragmentArgs(
                // Entered from shortcut
                getIntent().getStringExtra("KEY_SHORTCUT_DATA"),
                (Uri) getIntent().getParcelableExtra("KEY_IMAGE_CONTENT_URI")
            ).toBundle();
            graph.K(R.id.homeFragment);
        }
        navController.e0(graph, startDestinationArgs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is inflated on this first use, and setupNavigation relies on this content
        // view already holding the fragment container.
        setContentView(getBinding().getRoot());
        setupNavigation();
    }
}
