/*
 * Shows an achievement list on top of GeneralMediaListFragment. The caller hands over the
 * achievements and a click listener through setters before the view exists. onCreateView then
 * builds an AchievementAdapter with a header titled from the instance's achievement settings, adds
 * the stored items and sets a single pagination page marked as last. onDestroy empties and drops
 * these references.
 */
package app.achievement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.GeneralMediaListFragment;

import com.telraren.eitvcloudapi.model.Achievement;
import com.telraren.eitvcloudapi.model.Pagination;
import com.telraren.eitvcloudapi.model.instance.TypeInfo;

import java.util.List;

/**
 * Class to show the achievement list fragment
 */
public class AchievementListFragment extends GeneralMediaListFragment {

    private AchievementAdapter adapter;
    private List<Achievement> achievements;
    private AchievementClickListener clickListener;


    /**
     * Non-achievement entries are skipped, and items go in through addUnique; the adapter must
     * already exist, so this only works after onCreateView.
     */
    @Override
    public void setItems(List<?> list) {
        for (Object obj : list) {
            if (obj instanceof Achievement) {
                adapter.addUnique(obj);
                // Hidden as soon as any achievement is added, so the no-data text stays visible
                // only when the list holds none.
                noDataTextView.setVisibility(View.GONE);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = rootView = super.onCreateView(inflater, container, savedInstanceState);

        String title = null;
        // With no achievement settings the header title stays null.
        TypeInfo achievementInfo = getInstance().instanceInfo.achievementInfo;

        if (achievementInfo != null) {
            title = achievementInfo.title;
        }

        adapter = new AchievementAdapter(getInstance(), getUser());
        adapter.setHeaderTitle(title);
        adapter.addHeader();

        noDataTextView.setVisibility(View.VISIBLE);
        // The listener is handed over only here, so a listener set after onCreateView never
        // reaches this adapter.
        adapter.setClickListener(clickListener);
        mediaRecyclerView.setAdapter(adapter);
        if (achievements != null)
            setItems(achievements);

        pagination = new Pagination();
        pagination.last = true;
        pagination.current = 1;

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This empties the very list given to setAchievements, because it is stored by reference,
        // so the caller's list is emptied too.
        if (achievements != null)
            achievements.clear();
        achievements = null;
        adapter = null;
        clickListener = null;
    }

    public void setAchievements(List<Achievement> achievements) {
        this.achievements = achievements;
    }

    public void setClickListener(AchievementClickListener listener) {
        this.clickListener = listener;
    }

}
