/*
 * Binds a list of SocialApp entries into share-target rows and turns a row tap into an image or
 * video share through SaveAndShareDialog's static helpers. The media type fixed at construction
 * picks the path. Images share whatever file SaveAndShareDialog last stored as its temp path.
 * Videos require a premium user and take their path from the optional VideoSource. Errors during a
 * tap are shown to the user as a toast instead of propagating.
 */
package com.velvoro.fix.gui.share;

import timber.log.Timber;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velvoro.fix.R;
import com.velvoro.fix.activities.FiltersActivity;
import com.velvoro.fix.activities.MainActivity;
import com.velvoro.fix.util.AppPrefs;
import com.velvoro.fix.util.EventTracker;

import java.util.ArrayList;


public class AppShareAdapter extends RecyclerView.Adapter<AppShareAdapter.AppViewHolder> {

    private Context context;
    private ArrayList<SocialApp> apps;
    private ShareMediaType mediaType;

    /**
     * May stay null; shareVideo then reuses the existing temp path.
     */
    private VideoSource listener;

    AppShareAdapter(Context context, ArrayList<SocialApp> apps, ShareMediaType mediaType) {
        this.context = context;
        this.apps = apps;
        this.mediaType = mediaType;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        holder.bind(apps.get(position));
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the constructor's context with attachToRoot false, because RecyclerView
        // attaches the row itself.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_app_share, parent, false);
        return new AppViewHolder(view);
    }

    void setListener(VideoSource listener) {
        this.listener = listener;
    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        ImageView icon;
        TextView label;

        AppViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.app_container);
            icon = itemView.findViewById(R.id.app_icon);
            label = itemView.findViewById(R.id.app_label);
        }

        void bind(SocialApp app) {
            Drawable drawable = ContextCompat.getDrawable(context, app.getDrawableId());
            icon.setImageDrawable(drawable);
            label.setText(app.getAppNameResId());
            // The listener is replaced on every bind, so a recycled row always acts for the app it
            // now shows.
            container.setOnClickListener(view -> onAppClicked(app, view));
        }

        private void onAppClicked(SocialApp app, View view) {
            try {
                if (mediaType == ShareMediaType.IMAGE) {
                    SaveAndShareDialog.shareImage(context, app);
                } else if (mediaType == ShareMediaType.VIDEO) {
                    // Non-premium users get the host's premium UI with a null callback, so the
                    // share is not replayed after an upgrade; other host types only log.
                    if (!AppPrefs.isUserPremium(context)) {
                        if (context instanceof FiltersActivity) {
                            ((FiltersActivity) context).showPremiumDialog(null);
                        } else if (context instanceof MainActivity) {
                            ((MainActivity) context).runOnBottomFragment(null);
                        }
                        Timber.d("context_instanceof %s", context.getClass().getSimpleName());
                        return;
                    }

                    SaveAndShareDialog.shareVideo(context, app, listener);
                    EventTracker.trackSaveOrShare3DMotion(context);
                }
            } catch (Exception e) {
                Timber.e(e);
                String appName = context.getString(app.getAppNameResId()) + ": " + e.getLocalizedMessage();
                Toast.makeText(context, appName, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
