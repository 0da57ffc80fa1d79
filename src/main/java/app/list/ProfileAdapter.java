/*
 * Shows user profiles from the inherited item list as a grid of named avatars, and reports a tap
 * on any profile other than the active one to the given listener. The constructor takes the
 * current instance from the application object for text styling, and onCreateViewHolder builds a
 * ProfileViewHolder that styles its name and wires the click. onBindViewHolder sets the name,
 * stores the profile as the layout's tag for the click handler, and optionally dims the row. It
 * then loads the avatar and highlights it when its id matches HttpRequester.USER_PROFILE_ID.
 */
package app.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telraren.eitvcloudapi.model.Profile;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;
import com.google.android.material.imageview.ShapeableImageView;

import app.startup.ViewStyler;

import app.callbacks.ItemSelectionListener;

import app.image.ImageLoader;

public class ProfileAdapter extends BaseListAdapter {
    private Instance instance;
    private User user;
    private ItemSelectionListener listener;
    private Context context;
    /**
     * When true, each bound row gets a half-transparent name and a narrower layout;
     * highlightCurrent restores full opacity only for the active profile.
     */
    private boolean dimmed;
    
    public ProfileAdapter(Context context, ItemSelectionListener itemSelectedListener, boolean dimmed) {
        this.context = context;
        this.instance = EitvApplication.getApplicationInstance().getCurrentInstance();
        this.user = EitvApplication.getApplicationInstance().getCurrentUser();
        this.listener = itemSelectedListener;
        this.dimmed = dimmed;
    }

    @Override
    public ProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.user_profile_list_item, parent, false);

        return new ProfileViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof ProfileViewHolder))
            return;

        Profile profile = (Profile) items.get(position);
        ProfileViewHolder profileHolder = (ProfileViewHolder) holder;

        profileHolder.nameText.setText(profile.name);
        // Set on every bind so onItemClick reads the profile for this row's current position.
        profileHolder.itemLayout.setTag(profile);

        if (this.dimmed) {
            profileHolder.nameText.setAlpha(0.5f);
            // The cast requires grid layout params; the width becomes 90 percent of its current
            // value, so 200 becomes 180, with the int cast dropping any fraction.
            GridLayoutManager.LayoutParams itemParams = (GridLayoutManager.LayoutParams) profileHolder.itemLayout.getLayoutParams();
            itemParams.width = (int) (itemParams.width * 0.9);
            profileHolder.itemLayout.setLayoutParams(itemParams);
        }

        // Cargamos la imagen para el avatar
        ImageLoader.loadAvatar(this.context, profile.avatar, profileHolder.avatarView);

        // Colocamos una marca si el perfil seleccionado es cargado 
        // por el usuario 
        profileHolder.highlightCurrent(profile.id, profileHolder.avatarView);
    }

    class ProfileViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView nameText;
        ShapeableImageView avatarView;
        ConstraintLayout itemLayout;

        public ProfileViewHolder(View profileView) {
            super(profileView);
            
            nameText = profileView.findViewById(R.id.profile_item_name);
            avatarView = profileView.findViewById(R.id.profile_item_icon);
            itemLayout = profileView.findViewById(R.id.profile_item_layout);

            ViewStyler.styleText(nameText, instance);

            // A single handler per holder; it finds the profile through the layout's tag.
            itemLayout.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            if (listener != null) {
                Profile selectedProfile = (Profile) view.getTag();
                // Si vuelve a seleccionar el mismo perfil activo no 
                // hacemos nada
                if (!HttpRequester.USER_PROFILE_ID.isEmpty() && HttpRequester.USER_PROFILE_ID.equals(selectedProfile.id))
                    return;

                listener.onItemSelected(selectedProfile);
            }
        }

        /**
         * Marca el icono de perfil
         */
        public void highlightCurrent(String profileId, ShapeableImageView avatarView) {
            // Si no hay un perfil activo
            if (HttpRequester.USER_PROFILE_ID.isEmpty())
                return;

            // Only the profile whose id equals the active one is marked; profileId must not be
            // null or equals would throw.
            if (!profileId.equals(HttpRequester.USER_PROFILE_ID))
                return;

            ViewStyler.applyHighlight(avatarView);

            // Undoes the 0.5 alpha that dimmed mode set on this row's name in onBindViewHolder.
            this.nameText.setAlpha(1f);
        }
    }
}
