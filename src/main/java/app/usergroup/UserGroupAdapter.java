/*
 * Binds user group rows in a RecyclerView: each row shows the group's name and thumbnail, a
 * ViewPager of its plans with arrow buttons, a list of channel thumbnails and a subscribe button.
 * onBindViewHolder picks colors from the instance's custom colors or from resources, choosing the
 * primary palette for recommended groups and the body palette for the rest. It also attaches
 * per-row click listeners that read the pager's current page at click time and forward the group
 * and plan to the UserGroupActions listener. The view holder fetches channel thumbnails over HTTP
 * when the group carries none, pages further through reload(), and onViewRecycled cancels its
 * pending call. Subscriptions given through setSubscriptions decide whether the button reads edit
 * or is hidden, and binding the last row asks the inherited listener to load more rows.
 */
package app.usergroup;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.Pagination;
import com.telraren.eitvcloudapi.model.SubscriptionInfo;
import com.telraren.eitvcloudapi.model.Subscriptions;
import com.telraren.eitvcloudapi.model.UserGroup;
import com.telraren.eitvcloudapi.model.UserGroupInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import app.callbacks.Reloadable;
import app.list.ImageListAdapter;
import app.list.MediaListAdapter;
import app.startup.AppUtils;
import app.startup.ViewStyler;

import app.image.ImageLoader;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserGroupAdapter extends MediaListAdapter {

    /**
     * Built once from the application context, so inflation does not depend on any activity.
     */
    private LayoutInflater inflater;
    /**
     * Null until setActionsListener is called; while it is null, taps on the title, thumbnail and
     * subscribe button do nothing.
     */
    private UserGroupActions actionsListener;
    /**
     * Read on every bind, so rows bound before setSubscriptions is called need a rebind to show
     * the edit state.
     */
    private Subscriptions subscriptions;
    private Instance instance;
    /**
     * Written by every row's page change listener, so it holds the page last selected in any row,
     * not per row.
     */
    private int currentPage;
    /**
     * Drives the permission override of the subscribe button in onBindViewHolder; it is kept apart
     * from the user handed to the base class.
     */
    private User currentUser;

    UserGroupAdapter(Instance instance, User user) {
        super(instance, user, false, false, null);
        this.instance = instance;
        inflater = LayoutInflater.from(EitvApplication.getApplicationInstance());
    }

    public void setUser(User user) {
        this.currentUser = user;
    }

    @Override
    public RecyclerView.ViewHolder createMediaViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the item view itself; parent is
        // passed only so layout params resolve.
        View view = inflater.inflate(R.layout.user_group_list_item, parent, false);
        return new UserGroupViewHolder(view);
    }

    void setActionsListener(UserGroupActions listener) {
        this.actionsListener = listener;
    }

    void setSubscriptions(Subscriptions subscriptions) {
        this.subscriptions = subscriptions;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base adapter binds first; for holders that are not UserGroupViewHolder, only that
        // and the load-more check at the end run.
        super.onBindViewHolder(holder, position);
        if (holder instanceof UserGroupViewHolder) {
            Context context = EitvApplication.getApplicationInstance();
            UserGroupViewHolder groupHolder = (UserGroupViewHolder) holder;
            // Position indexes items directly, so every item reaching this branch must be a
            // UserGroupInfo or the cast throws.
            UserGroupInfo info = (UserGroupInfo) items.get(position);
            // bind() may start a network request for channels, so it runs before the styling and
            // can complete after it.
            groupHolder.bind(info);
            // Both color branches below set the title again, so this text is overwritten on every
            // bind.
            groupHolder.titleView.setText(info.name.toUpperCase());
            ImageLoader.load(context, info.thumb_url, groupHolder.thumbView);
            RelativeLayout.LayoutParams lp =
                    (RelativeLayout.LayoutParams) groupHolder.thumbView.getLayoutParams();
            // The top margin is converted from 70dp to pixels on each bind, e.g. 210px at a
            // density of 3.
            lp.setMargins(0, AppUtils.dpToPx(context, 70), 0, 0);
            groupHolder.thumbView.setLayoutParams(lp);

            /* Set body colors. */
            groupHolder.leftArrow.setImageResource(R.drawable.arrow_backward);
            groupHolder.rightArrow.setImageResource(R.drawable.arrow_forward);
            // Recommended groups get the primary palette, a full background color and a second
            // RECOMMENDED line in the title; other groups get the body palette and a single line.
            if (info.recommended) {
                int bgColor;
                int fontColor;
                int arrColor;
                int titleColor;

                // Custom colors are used only when an instance exists and ViewStyler reports them;
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
                if (instance != null && ViewStyler.hasCustomColors()) {
                    bgColor =
                            Color.parseColor(EitvApplication.instanceInfo.color_primary_bg);
                    titleColor =
                            Color.parseColor(EitvApplication.instanceInfo.color_primary_font);
                    arrColor = titleColor;
                    // The title background is derived from the row background through adjustColor
                    // rather than read from settings.
                    fontColor = ViewStyler.adjustColor(bgColor);

                    /* Apply only PRIMARY button style. */
                    ViewStyler.styleButton(groupHolder.subscribeButton, instance);

                } else {
                    bgColor =
                            context.getResources().getColor(
                                    R.color.square_recommended_usergroup_background);
                    fontColor = ViewStyler.adjustColor(bgColor);
                    titleColor =
                            context.getResources().getColor(
                                    R.color.square_recommended_usergroup_title_text_color);
                    arrColor =
                            context.getResources().getColor(
                                    R.color.square_recommended_usergroup_arrows_color);
                    int txtColor =
                            context.getResources().getColor(
                                    R.color.square_recommended_usergroup_btn_txt_color);
                    int btnColor =
                            context.getResources().getColor(
                                    R.color.square_recommended_usergroup_btn_color);
                    // Without custom colors the button is colored by hand here instead of by
                    // ViewStyler.
                    groupHolder.subscribeButton.setBackgroundColor(btnColor);
                    groupHolder.subscribeButton.setTextColor(txtColor);
                }
                // Only recommended rows set the main layout background.
                groupHolder.mainLayout.setBackgroundColor(bgColor);
                groupHolder.titleView.setBackgroundColor(fontColor);
                groupHolder.titleView.setTextColor(titleColor);
                groupHolder.leftArrow.setColorFilter(arrColor);
                groupHolder.rightArrow.setColorFilter(arrColor);

                String recommended = context.getResources().getString(R.string.recommended);
                recommended = recommended.toUpperCase();
                SpannableString name = new SpannableString(info.name.toUpperCase());
                SpannableString last = new SpannableString(recommended);
                // The name keeps full size while RECOMMENDED is drawn at 0.7 of it, e.g. a 20sp
                // title gives a 14sp second line.
                name.setSpan(new RelativeSizeSpan(1f), 0, name.length(), 0);
                last.setSpan(new RelativeSizeSpan(0.7f), 0, last.length(), 0);
                // TextUtils.concat keeps each part's spans, so the two sizes survive in one
                // two-line CharSequence.
                CharSequence bottomText = TextUtils.concat(name, "\n", last);
                groupHolder.titleView.setText(bottomText);

            } else {
                int fontColor;
                int themeColor;
                int arrColor;
                int titleColor;

                // Here the body background feeds the title background via adjustColor, and the
                // body font color is used for both the title text and the arrows.
                if (instance != null && ViewStyler.hasCustomColors()) {
                    titleColor =
                            Color.parseColor(EitvApplication.instanceInfo.color_body_bg);
                    arrColor =
                            Color.parseColor(EitvApplication.instanceInfo.color_body_font);
                    themeColor = arrColor;
                    fontColor = ViewStyler.adjustColor(titleColor);

                    /* Apply only BODY button style. */
                    ViewStyler.styleSecondaryButton(groupHolder.subscribeButton, instance);

                } else {
                    // The background resource is used only to derive the title background, not to
                    // color the row.
                    fontColor =
                            ViewStyler.adjustColor(
                                    context.getResources().getColor(R.color.square_usergroup_background));
                    themeColor =
                            context.getResources().getColor(R.color.square_usergroup_title_text_color);
                    arrColor =
                            context.getResources().getColor(R.color.square_usergroup_arrows_color);

                    int txtColor =
                            context.getResources().getColor(R.color.square_usergroup_btn_txt_color);
                    int btnColor =
                            context.getResources().getColor(R.color.square_usergroup_btn_color);
                    groupHolder.subscribeButton.setBackgroundColor(btnColor);
                    groupHolder.subscribeButton.setTextColor(txtColor);
                }
                groupHolder.titleView.setBackgroundColor(fontColor);
                groupHolder.titleView.setTextColor(themeColor);
                groupHolder.leftArrow.setColorFilter(arrColor);
                groupHolder.rightArrow.setColorFilter(arrColor);
                groupHolder.titleView.setText(info.name.toUpperCase());
            }

            // A new pager adapter and listeners are built on each bind, so they always point at
            // the group now in this holder.
            PlanPageChangeListener changeListener = new PlanPageChangeListener();
            changeListener.holder = groupHolder;
            PlanPagerAdapter planAdapter =
                    new PlanPagerAdapter(context, info, instance);
            groupHolder.plansPager.setAdapter(planAdapter);
            groupHolder.plansPager.addOnPageChangeListener(changeListener);

            // Tapping the title or thumbnail opens whichever plan the pager shows at the moment of
            // the tap.
            PlanOpenListener openListener = new PlanOpenListener();
            openListener.pagerAdapter = planAdapter;
            openListener.pager = groupHolder.plansPager;
            openListener.group = info;
            groupHolder.titleView.setOnClickListener(openListener);
            groupHolder.thumbView.setOnClickListener(openListener);

            /* Manage arrows visibility. */
            int pages = planAdapter.getCount();
            if (pages == 1) {
                groupHolder.leftArrow.setVisibility(View.GONE);
                groupHolder.rightArrow.setVisibility(View.GONE);
            } else if (pages > 1) {
                // A newly set adapter starts on the first page, so only the forward arrow is shown
                // until the page changes.
                groupHolder.leftArrow.setVisibility(View.GONE);
                groupHolder.rightArrow.setVisibility(View.VISIBLE);
                PrevPageClickListener prevPageClickListener = new PrevPageClickListener();
                prevPageClickListener.holder = groupHolder;
                groupHolder.leftArrow.setOnClickListener(prevPageClickListener);
                NextPageClickListener nextPageClickListener = new NextPageClickListener();
                // The page count is captured now; the next arrow stops at pageCount - 1 even if
                // the adapter changes later.
                nextPageClickListener.pageCount = pages;
                nextPageClickListener.holder = groupHolder;
                groupHolder.rightArrow.setOnClickListener(nextPageClickListener);
            }

            /* Show/hide subscribe button. */
            boolean subscribed = false;
            // A group counts as subscribed when any loaded subscription has a user_group_id equal
            // to info.id; without loaded subscriptions it never does.
            if (subscriptions != null) {
                for (SubscriptionInfo subscription : subscriptions.subscriptions) {
                    String key = subscription.user_group_id;
                    if (key.equals(info.id)) {
                        subscribed = true;
                        break;
                    }
                }
            }
            SubscribeClickListener subscribeListener = new SubscribeClickListener();
            subscribeListener.pagerAdapter = planAdapter;
            subscribeListener.pager = groupHolder.plansPager;
            subscribeListener.group = info;
            groupHolder.subscribeButton.setOnClickListener(subscribeListener);
            // info.subscribed with a matching subscription shows edit; info.subscribed without one
            // hides the button; otherwise the button offers to subscribe.
            if (info.subscribed) {
                if (subscribed) {
                    groupHolder.subscribeButton.setText(R.string.edit);
                    groupHolder.subscribeButton.setVisibility(View.VISIBLE);
                } else {
                    groupHolder.subscribeButton.setVisibility(View.GONE);
                }
            } else {
                groupHolder.subscribeButton.setText(R.string.subscribe_plan);
                groupHolder.subscribeButton.setVisibility(View.VISIBLE);
            }

            /* Show subscribe button if permission from user is publisher, admin or custom
               to disable the button clicking and change the text. */
            if (currentUser != null) {
                // This check runs after the state above, so for these permissions it overrides
                // both the text and the visibility.
                String permission = currentUser.userInfo.permission;
                if (permission.equals("publisher") || permission.equals("admin")
                        || permission.equals("custom")) {
                    groupHolder.subscribeButton.setText(
                            context.getResources().getString(R.string.usergroup_subscribed));
                    // This must come after setOnClickListener, which turns clicking back on for
                    // the view.
                    groupHolder.subscribeButton.setClickable(false);
                    groupHolder.subscribeButton.setVisibility(View.VISIBLE);
                }
            }
        }
        // Binding the last item, of any holder type, asks the inherited listener to fetch the next
        // page of rows.
        if (listener != null) {
            int lastIdx = items.size() - 1;
            if (position == lastIdx) {
                listener.reload();
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Every recycled holder is assumed to be a UserGroupViewHolder; any other type would throw
        // ClassCastException here.
        UserGroupViewHolder groupHolder = (UserGroupViewHolder) holder;
        groupHolder.thumbView.setImageDrawable(null);
        groupHolder.leftArrow.setImageDrawable(null);
        groupHolder.rightArrow.setImageDrawable(null);
        // Clearing pagination and the image adapter makes the next bind build a fresh channel list
        // instead of appending to this one.
        groupHolder.pagination = null;
        groupHolder.imageAdapter = null;
        groupHolder.channelsList.setAdapter(null);
        groupHolder.groupInfo = null;
        // Cancelling the request and nulling groupInfo keeps a late response from filling a row
        // that now shows another group.
        if (groupHolder.call != null) {
            groupHolder.call.cancel();
            groupHolder.call = null;
        }
    }

    /**
     * Moves the plans pager back one page and ignores taps on the first page.
     */
    class PrevPageClickListener implements View.OnClickListener {
        UserGroupViewHolder holder;

        @Override
        public void onClick(View v) {
            int next = holder.plansPager.getCurrentItem() - 1;
            if (next >= 0) {
                holder.plansPager.setCurrentItem(next);
            }
        }
    }

    /**
     * Moves the plans pager forward one page, stopping at pageCount - 1.
     */
    class NextPageClickListener implements View.OnClickListener {
        UserGroupViewHolder holder;
        int pageCount;

        @Override
        public void onClick(View v) {
            int next = holder.plansPager.getCurrentItem() + 1;
            if (next < pageCount) {
                holder.plansPager.setCurrentItem(next);
            }
        }
    }

    /**
     * Keeps the arrows in step with the selected plan page and records it in currentPage.
     */
    class PlanPageChangeListener implements ViewPager.OnPageChangeListener {

        UserGroupViewHolder holder;

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int position) {
            PagerAdapter adapter = holder.plansPager.getAdapter();
            if (adapter != null) {
                int pages = adapter.getCount();
                if (pages == 1) {
                    holder.leftArrow.setVisibility(View.GONE);
                    holder.rightArrow.setVisibility(View.GONE);
                } else if (pages > 1) {
                    // With 3 pages: position 2 shows only the left arrow, 0 only the right, and 1
                    // both.
                    if (position == pages - 1) {
                        holder.leftArrow.setVisibility(View.VISIBLE);
                        holder.rightArrow.setVisibility(View.GONE);
                    } else if (position == 0) {
                        holder.leftArrow.setVisibility(View.GONE);
                        holder.rightArrow.setVisibility(View.VISIBLE);
                    } else {
                        holder.leftArrow.setVisibility(View.VISIBLE);
                        holder.rightArrow.setVisibility(View.VISIBLE);
                    }
                }
            }
            currentPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }

    /**
     * A row holder that also serves as the Retrofit callback for its channel requests and as the
     * Reloadable that its channel image list calls to page further.
     */
    class UserGroupViewHolder extends RecyclerView.ViewHolder
            implements Callback, Reloadable {

        RelativeLayout mainLayout;
        AppCompatTextView titleView;
        AppCompatImageView thumbView;
        RecyclerView channelsList;
        ImageListAdapter imageAdapter;
        Call call;
        ViewPager plansPager;
        AppCompatButton subscribeButton;
        AppCompatImageView leftArrow;
        AppCompatImageView rightArrow;
        UserGroupInfo groupInfo;
        Pagination pagination;

        UserGroupViewHolder(View itemView) {
            super(itemView);
            mainLayout =
                    itemView.findViewById(R.id.usergroup_main_layout);
            titleView =
                    itemView.findViewById(R.id.usergroup_title);
            thumbView =
                    itemView.findViewById(R.id.usergroup_thumb);
            plansPager =
                    itemView.findViewById(R.id.usergroup_plans_pager);
            leftArrow =
                    itemView.findViewById(R.id.item_arrow_left);
            rightArrow =
                    itemView.findViewById(R.id.item_arrow_right);
            subscribeButton =
                    itemView.findViewById(R.id.usergroup_subscribe_btn);
            channelsList =
                    itemView.findViewById(R.id.usergroup_channels);
            // Both fields are still null during construction, so this always creates the image
            // adapter and registers the holder as its reload listener.
            if (imageAdapter == null) {
                imageAdapter = new ImageListAdapter();
                imageAdapter.setListener(this);
                channelsList.setAdapter(imageAdapter);
            }
            if (groupInfo != null && groupInfo.channelsInfo != null) {
                for (ChannelInfo channelInfo : groupInfo.channelsInfo) {
                    imageAdapter.addUnique(channelInfo.thumb_url);
                }
                imageAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Uses the group's embedded channels when it has any; otherwise it requests page 1 of the
         * group, and onResponse fills the list.
         */
        public void bind(UserGroupInfo groupInfo) {
            this.groupInfo = groupInfo;
            if (groupInfo != null) {
                if (groupInfo.channelsInfo != null
                        && !groupInfo.channelsInfo.isEmpty()) {

                    if (imageAdapter == null) {
                        imageAdapter = new ImageListAdapter();
                        imageAdapter.setListener(this);
                        channelsList.setAdapter(imageAdapter);
                    }
                    for (ChannelInfo channelInfo : this.groupInfo.channelsInfo) {
                        // addUnique keeps a thumbnail from being listed twice when the same group
                        // is bound again.
                        imageAdapter.addUnique(channelInfo.thumb_url);
                    }
                } else {
                    // The call is stored so onViewRecycled can cancel it.
                    call = HttpRequester.requestUserGroup(this, groupInfo.id, 1);
                }
            }
        }

        @Override
        public void reload() {
            // Pagination is set only by onResponse, so a group bound with embedded channels never
            // pages further; e.g. current 2 with last false requests page 3.
            if (pagination != null && !pagination.last) {
                call = HttpRequester.requestUserGroup(this,
                        groupInfo.id, pagination.current + 1);
            }
        }

        @Override
        public void onFailure(Call call, Throwable t) {
        }

        @Override
        public void onResponse(Call call, Response response) {
            // The body type is checked because the same callback shape serves other requests.
            if (response.isSuccessful() && response.body() instanceof UserGroup) {
                UserGroup userGroup = (UserGroup) response.body();
                // groupInfo is null once the holder is recycled, so a response for the old group
                // is dropped.
                if (groupInfo != null) {
                    // Replaces the group's channels with this page only; later binds of the same
                    // group then take the embedded path and skip the request.
                    groupInfo.channelsInfo = userGroup.channelsInfo;
                    pagination = userGroup.pagination;

                    if (imageAdapter == null) {
                        imageAdapter = new ImageListAdapter();
                        imageAdapter.setListener(this);
                        channelsList.setAdapter(imageAdapter);
                    }
                    // Pages are appended to the image list, with duplicates filtered by addUnique.
                    for (ChannelInfo channelInfo : userGroup.channelsInfo) {
                        imageAdapter.addUnique(channelInfo.thumb_url);
                    }
                    imageAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Opens the plan on the pager's current page, or passes null when there is no pager adapter.
     */
    class PlanOpenListener implements View.OnClickListener {
        PlanPagerAdapter pagerAdapter;
        ViewPager pager;
        UserGroupInfo group;

        @Override
        public void onClick(View view) {
            if (actionsListener != null) {
                UserGroupInfo.PlanItem planItem = null;
                if (pagerAdapter != null) {
                    // getPlanItemAt is read at tap time, so the plan matches the page the user is
                    // looking at.
                    planItem = (UserGroupInfo.PlanItem) pagerAdapter.getPlanItemAt(pager.getCurrentItem());
                }
                actionsListener.openPlan(group, planItem);
            }
        }
    }

    /**
     * Subscribes to the plan on the pager's current page; the fragment decides whether the
     * subscription is allowed.
     */
    class SubscribeClickListener implements View.OnClickListener {
        UserGroupInfo group;
        PlanPagerAdapter pagerAdapter;
        ViewPager pager;

        @Override
        public void onClick(View view) {
            if (actionsListener != null) {
                UserGroupInfo.PlanItem planItem = null;
                if (pagerAdapter != null) {
                    planItem = (UserGroupInfo.PlanItem) pagerAdapter.getPlanItemAt(pager.getCurrentItem());
                }
                actionsListener.subscribe(group, planItem);
            }
        }
    }
}
