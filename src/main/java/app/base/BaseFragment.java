/*
 * Fragment base that holds a title, category, tag string and user for subclasses, and frees
 * resources when destroyed. onDestroy cancels any pending Retrofit call, walks the root view tree
 * to recycle images and strip backgrounds, and then drops its held references.
 * removeChildFragments clears all nested fragments in one transaction.
 */
package app.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvplay.EitvApplication;

import java.util.Date;
import java.util.List;

import app.image.ImageRecycler;
import retrofit2.Call;

public class BaseFragment extends Fragment {

    private String title = "";
    private String category = "";
    /**
     * Starts as the concrete class's canonical name, so subclasses get distinct tags by default.
     */
    private String tag = getClass().getCanonicalName();
    private Instance instance;
    private User user;
    /**
     * Subclasses store their in-flight request here so that onDestroy can cancel it.
     */
    protected Call pendingTask;
    protected View rootView;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The call is cancelled before the views are released, and the field is cleared so the
        // same call is not cancelled twice.
        if(pendingTask != null){
            pendingTask.cancel();
            pendingTask = null;
        }
        recycleViews(rootView);
        rootView = null;
        instance = null;
        user = null;
    }

    public void appendTimestampToTag(){
        // Appends the current epoch milliseconds, for example a tag ending in 1700000000000, so
        // that two fragments of the same class get different tags.
        tag += new Date().getTime();
    }
    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getFragmentTag() {
        return tag;
    }

    public Instance getInstance() {
        // Reads the application's current instance on each call rather than a stored value.
        return EitvApplication.getApplicationInstance().getCurrentInstance();
    }

    public User getUser() {
        return user;
    }

    public void removeChildFragments(){
        try {
            FragmentManager fragManager = getChildFragmentManager();
            FragmentTransaction fragTransaction = fragManager.beginTransaction();
            List<Fragment> frags = fragManager.getFragments();
            for (int i = 0; i < frags.size(); i++) {
                fragTransaction.remove(frags.get(i));
            }
            // Removals are batched into one commit, and it is allowed after state is saved, so it
            // does not throw when the activity is stopping.
            fragTransaction.commitAllowingStateLoss();
        }catch (Exception e){
            // getChildFragmentManager throws once the fragment is detached, and that case returns
            // silently while other failures are printed.
            if (!isAdded()) {
                return;
            }
            e.printStackTrace();
        }
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setInstance(Instance instance) {
        this.instance = instance;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void recycleViews(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ImageView) {
            ImageView recyclingImage = (ImageView) view;
            ImageRecycler.recycle(recyclingImage);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                recycleViews(child);
            }
            try {
                ((ViewGroup) view).removeAllViews();
            }catch (Exception e){

            }
            view.setBackgroundResource(0);
        }
        view.setBackground(null);
    }
}
