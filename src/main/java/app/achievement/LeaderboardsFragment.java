/*
 * Shows the users' achievement ranking as a list that grows as the user scrolls. The first page
 * comes in through setLeaderboards and is shown when the view is built. Reaching the last row
 * triggers reload, which asks the server for the next page. Each page that arrives through
 * onResponse is added to the adapter, and its pagination is stored for the request after it.
 */
package app.achievement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.telraren.eitvcloudapi.model.Leaderboards;
import com.telraren.eitvcloudapi.model.UserRank;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.instance.TypeInfo;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.netondaplay.R;

import java.util.List;
import java.util.Locale;

import app.base.GeneralMediaListFragment;
import app.list.MediaListAdapter;
import app.startup.ViewStyler;
import retrofit2.Call;
import retrofit2.Response;

/** The achievements' ranking of the users (BaseActivity.showLeaderboards), paged with requestLeaderboards. */
public class LeaderboardsFragment extends GeneralMediaListFragment {

    /**
     * Created only in onCreateView, so setItems and reload must not run before the view exists.
     */
    private RankAdapter rankAdapter;
    /**
     * The first page, set before the view is built. Its pagination is replaced by each later page,
     * so it always tells reload which page comes next.
     */
    private Leaderboards leaderboards;

    @Override
    public void setItems(List<?> newItems) {
        // Entries that are not UserRank are skipped. The "no data" text is hidden once at least
        // one rank is added, and an empty list leaves it showing.
        for (Object item : newItems)
            if (item instanceof UserRank) {
                rankAdapter.addUnique(item);
                noDataTextView.setVisibility(View.GONE);
            }
        rankAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        // The header title is the instance's leaderboard title, or null when the instance has no
        // leaderboard info.
        TypeInfo typeInfo = getInstance().instanceInfo.leaderboardInfo;
        rankAdapter = new RankAdapter(getInstance());
        rankAdapter.setHeaderTitle(typeInfo != null ? typeInfo.title : null);
        rankAdapter.addHeader();
        noDataTextView.setVisibility(View.VISIBLE);
        rankAdapter.setListener(this);
        mediaRecyclerView.setAdapter(rankAdapter);
        // Without a page from setLeaderboards the list keeps only its header and the "no data"
        // text, and reload will never request anything.
        if (leaderboards == null) {
            return rootView;
        }
        setItems(leaderboards.user_ranks);
        pagination = leaderboards.pagination;
        return rootView;
    }

    @Override
    public void reload() {
        // Nothing is requested on the last page or before setLeaderboards. For example, with
        // current 2 and last false, page 3 is requested.
        if (leaderboards != null && !leaderboards.pagination.last) {
            setMediaCall(HttpRequester.requestLeaderboards(this, leaderboards.pagination.current + 1));
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void setLeaderboards(Leaderboards leaderboards) {
        this.leaderboards = leaderboards;
    }

    @Override
    public void onResponse(Call call, Response response) {
        // A failed response, or a body of another type, leaves the pagination unchanged, so the
        // next reload asks for the same page again.
        if (response.isSuccessful() && response.body() instanceof Leaderboards) {
            Leaderboards page = (Leaderboards) response.body();
            setItems(page.user_ranks);
            leaderboards.pagination = page.pagination;
        }
        // Hidden whatever the outcome, because reload showed it before the request.
        progressBar.setVisibility(View.GONE);
    }

    /** One row per user: position, name and points. */
    static class RankAdapter extends MediaListAdapter {

        private final Instance instance;

        RankAdapter(Instance instance) {
            super(instance, null, false, false, null);
            this.instance = instance;
        }

        @Override
        public RecyclerView.ViewHolder createMediaViewHolder(ViewGroup parent) {
            return new RankHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.user_leaderboard_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            // Only item rows get a RankHolder, so the UserRank cast never reaches a header row.
            if (holder instanceof RankHolder) {
                RankHolder rankHolder = (RankHolder) holder;
                UserRank rank = (UserRank) items.get(position);
                // Formatted with the device locale, so rank 3 shows as "#3" and 1200 points as
                // "1200".
                rankHolder.position.setText(String.format(Locale.getDefault(), "#%d", rank.position));
                rankHolder.name.setText(rank.name);
                rankHolder.points.setText(String.format(Locale.getDefault(), "%d", rank.points));
                ViewStyler.styleText(rankHolder.position, instance);
                ViewStyler.styleText(rankHolder.name, instance);
                ViewStyler.styleHighlightText(rankHolder.points, instance);
            }
            // Binding the last row asks the fragment for the next page, which is what makes the
            // list grow on scroll.
            if (listener != null && position == items.size() - 1)
                listener.reload();
        }
    }

    static class RankHolder extends RecyclerView.ViewHolder {
        final AppCompatTextView position, name, points;

        RankHolder(View view) {
            super(view);
            position = view.findViewById(R.id.leaderboard_position);
            name = view.findViewById(R.id.leaderboard_name);
            points = view.findViewById(R.id.leaderboard_points);
        }
    }
}
